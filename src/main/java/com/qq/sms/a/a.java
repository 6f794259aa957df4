package com.qq.sms.a;

public class a
{	
	private byte[] key;
	/**
	 * Pads the key text with '0' up to 16 characters or cuts it to 16, e.g. "abc" becomes
	 * "abc0000000000000"; the bytes use the platform default charset, so non-ASCII text can give
	 * more than 16 bytes.
	 */
	public byte[] buildKey(String key){
		int leng = key.length();
		if(leng < 16)
			for(int i=0;i<16-leng;i++){
				key+="0";
			}
		else
			key = key.substring(0,16);
		this.key = key.getBytes();
		return this.key;
	}
	/**
	 * Expects hex text and uses the key set by buildKey; the last 6 characters of the decrypted
	 * text are dropped, and any exception yields "".
	 */
	public String decrypt(String source) {
		String result = "";
		try{
			byte[] sourceArray = source.getBytes();
			sourceArray = hexToBytes(sourceArray);
			byte[] desArray = cipher(key, sourceArray, false);
			String text = new String(desArray);
			// Throws when the decrypted text is shorter than 6 characters, which the catch turns
			// into "".
			result = text.substring(0,text.length()-6);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private static int readShort(byte abyte0[], int i) {
		// Big-endian unsigned 16-bit read, e.g. bytes 0x12,0x34 give 4660.
		return ((abyte0[i] << 8) & 65280) + (abyte0[i + 1] & 255);
	}

	private static void writeShort(int i, byte abyte0[], int j) {
		abyte0[j] = (byte) (i >>> 8);
		abyte0[j + 1] = (byte) i;
	}

	/**
	 * Multiplication modulo 65537, where the 16-bit value 0 stands for 65536.
	 */
	private static int mulMod(int i, int j) {
		if (i == 0)
			return (65537 - j) & 65535;
		if (j == 0)
			return (65537 - i) & 65535;
		int k = i * j;
		int l = k & 65535;
		int i1 = k >>> 16;
		// Since 65536 is -1 modulo 65537, low half minus high half gives the remainder; the +1
		// corrects a negative difference.
		i1 = l - i1 + (l >= i1 ? 0 : 1);
		return i1 & 65535;
	}

	/**
	 * Builds 52 16-bit subkeys: 8 read straight from the key, each later group of 8 taken from the
	 * 128-bit key rotated left 25 bits. A shorter key is right-aligned with zero bytes in front.
	 */
	private int[] expandKey(byte abyte0[]) {
		int ai[] = new int[52];
		if (abyte0.length < 16) {
			byte abyte1[] = new byte[16];
			System.arraycopy(abyte0, 0, abyte1, abyte1.length - abyte0.length,
					abyte0.length);
			abyte0 = abyte1;
		}
		for (int i = 0; i < 8; i++)
			ai[i] = readShort(abyte0, i << 1);

		for (int j = 8; j < 52; j++)
			if ((j & 7) < 6)
				ai[j] = ((ai[j - 7] & 127) << 9 | ai[j - 6] >> 7) & 65535;
			else if ((j & 7) == 6)
				ai[j] = ((ai[j - 7] & 127) << 9 | ai[j - 14] >> 7) & 65535;
			else
				ai[j] = ((ai[j - 15] & 127) << 9 | ai[j - 14] >> 7) & 65535;

		return ai;
	}

	/**
	 * Multiplicative inverse modulo 65537 by the extended Euclidean method; 0 and 1 are their own
	 * inverses.
	 */
	private static int mulInverse(int i) {
		if (i < 2)
			return i;
		int j = 1;
		int k = 65537 / i;
		int i1 = 65537 % i;
		do {
			if (i1 == 1)
				return (1 - k) & 65535;
			int l = i / i1;
			i %= i1;
			j = (j + k * l) & 65535;
			if (i == 1)
				return j;
			int j1 = i1 / i;
			i1 %= i;
			k = (k + j * j1) & 65535;
		} while (true);
	}

	/**
	 * Always adds 1 to i bytes, each holding the pad count, so a length already a multiple of i
	 * gains a whole block, e.g. 8 bytes padded to 8 become 16.
	 */
	private static byte[] pad(byte abyte0[], int i) {
		int j = abyte0.length;
		int k = i - j % i;
		byte abyte1[] = new byte[j + k];
		System.arraycopy(abyte0, 0, abyte1, 0, j);
		for (int l = j; l < j + k; l++)
			abyte1[l] = (byte) k;

		return abyte1;
	}

	// works on 8-byte blocks with a 16-byte key; flag true encrypts, false decrypts with the inverted subkeys
	public byte[] cipher(byte abyte0[], byte abyte2[], boolean flag) {
		byte abyte1[] = pad(abyte0, 16);
		byte abyte3[] = pad(abyte2, 8);
		byte abyte4[] = new byte[abyte3.length];
		for (int blk = 0; blk < abyte3.length / 8; blk++) {
			byte abyte5[] = new byte[16];
			byte abyte6[] = new byte[8];
			System.arraycopy(abyte1, 0, abyte5, 0, 16);
			System.arraycopy(abyte3, blk << 3, abyte6, 0, 8);
			abyte0 = abyte5;
			abyte2 = abyte6;
			byte abyte7[] = new byte[8];
			int ai[];
			// Decryption subkeys come in reverse order, with multiplicative inverses and additive
			// negations; in the middle rounds the two additive keys swap places.
			if (!flag) {
				int ai1[] = expandKey(abyte0);
				int ai2[] = new int[52];
				int k = 0;
				int k2 = 52;
				int t1 = mulInverse(ai1[k++]);
				int t2 = -ai1[k++] & '\uFFFF';
				int t3 = -ai1[k++] & '\uFFFF';
				int t4 = mulInverse(ai1[k++]);
				ai2[--k2] = t4;
				ai2[--k2] = t3;
				ai2[--k2] = t2;
				ai2[--k2] = t1;
				for (int k1 = 1; k1 < 8; k1++) {
					int l1 = ai1[k++];
					int l2 = ai1[k++];
					ai2[--k2] = l2;
					ai2[--k2] = l1;
					l1 = mulInverse(ai1[k++]);
					l2 = -ai1[k++] & '\uFFFF';
					int i3 = -ai1[k++] & '\uFFFF';
					int j3 = mulInverse(ai1[k++]);
					ai2[--k2] = j3;
					ai2[--k2] = l2;
					ai2[--k2] = i3;
					ai2[--k2] = l1;
				}

				int j2 = ai1[k++];
				int i1 = ai1[k++];
				ai2[--k2] = i1;
				ai2[--k2] = j2;
				j2 = mulInverse(ai1[k++]);
				i1 = -ai1[k++] & '\uFFFF';
				int i2 = -ai1[k++] & '\uFFFF';
				int k3 = mulInverse(ai1[k]);
				ai2[--k2] = k3;
				ai2[--k2] = i2;
				ai2[--k2] = i1;
				ai2[--k2] = j2;
				ai = ai2;
			} else {
				ai = expandKey(abyte0);
			}
			int ai3[] = ai;
			int j1 = 0;
			int l = readShort(abyte2, 0);
			int j = readShort(abyte2, 2);
			int i = readShort(abyte2, 4);
			int l3 = readShort(abyte2, 6);
			// Eight rounds of 6 subkeys each, then 4 for the output step: 52 in all.
			for (int j4 = 0; j4 < 8; j4++) {
				int k5 = mulMod(l, ai3[j1++]);
				int l4 = j + ai3[j1++] & 65535;
				int k4 = i + ai3[j1++] & 65535;
				int i5 = mulMod(l3, ai3[j1++]);
				int j5 = k4 ^ k5;
				int i4 = l4 ^ i5;
				int j6 = mulMod(j5, ai3[j1++]);
				int l5 = i4 + j6 & 65535;
				int k6 = mulMod(l5, ai3[j1++]);
				int j7 = j6 + k6 & 65535;
				l = k5 ^ k6;
				l3 = i5 ^ j7;
				j = k4 ^ k6;
				i = j7 ^ l4;
			}
			int i7 = mulMod(l, ai3[j1++]);
			// i and j swap here to undo the swap made by the last round.
			int k7 = i + ai3[j1++] & 65535;
			int l6 = j + ai3[j1++] & 65535;
			int i8 = mulMod(l3, ai3[j1]);
			abyte0 = abyte7;
			writeShort(i7, abyte0, 0);
			writeShort(k7, abyte0, 2);
			writeShort(l6, abyte0, 4);
			writeShort(i8, abyte0, 6);
			System.arraycopy(abyte0, 0, abyte4, blk << 3, 8);
		}

		return abyte4;
	}

	/**
	 * Two hex digits per byte; odd length is rejected and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(byte source[]) {
		if (source.length % 2 != 0)
			throw new IllegalArgumentException("Length Not Double Num");
		byte bytes[] = new byte[source.length / 2];
		for (int i = 0; i < source.length; i += 2) {
			String sTemp =  new String(source, i, 2);
			bytes[(i / 2)] = ((byte) Integer.parseInt(sTemp, 16));
		}
		return bytes;
	}

}
