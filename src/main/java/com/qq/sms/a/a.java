/*
 * Decrypts hex-encoded strings with a block cipher on 16-bit words. The cipher runs eight rounds
 * that mix XOR, addition modulo 65536 and multiplication modulo 65537, using 52 subkeys expanded
 * from a 16-byte key. buildKey must run first to store the key that decrypt reads. decrypt turns
 * hex text into bytes, runs cipher in decrypt mode and trims the decoded text. cipher pads the
 * data, derives subkeys for every block, inverting them for decryption, and processes each 8-byte
 * block on its own.
 */
package com.qq.sms.a;

public class a
{	
	private byte[] key;
	/**
	 * Pads the text with '0' characters up to 16 or cuts it to 16, so "abc" becomes "abc" plus
	 * thirteen '0'. It then stores the bytes in the platform default charset, so non-ASCII
	 * characters can give more than 16 bytes.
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
	public String decrypt(String source) {
		// Any failure is caught and leaves this empty result: a null key because buildKey never
		// ran, odd-length or non-hex input, or decoded text shorter than six characters.
		String result = "";
		try{
			byte[] sourceArray = source.getBytes();
			sourceArray = hexToBytes(sourceArray);
			byte[] desArray = cipher(key, sourceArray, false);
			String text = new String(desArray);
			result = text.substring(0,text.length()-6);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads two bytes as one unsigned big-endian value from 0 to 65535. The masks stop sign
	 * extension, so bytes 0xFF and 0x01 give 65281.
	 */
	private static int readShort(byte bytes[], int offset) {
		return ((bytes[offset] << 8) & 65280) + (bytes[offset + 1] & 255);
	}

	/**
	 * Inverse of readShort: stores the low 16 bits of value with the high byte first and drops any
	 * higher bits.
	 */
	private static void writeShort(int value, byte bytes[], int offset) {
		bytes[offset] = (byte) (value >>> 8);
		bytes[offset + 1] = (byte) value;
	}

	/**
	 * Multiplies modulo 65537, with 0 standing for 65536, so results stay in 0..65535. A zero
	 * operand counts as -1, giving 65537 minus the other operand. Otherwise 2^16 ≡ -1 lets the
	 * product split into low minus high, plus 1 when that goes negative. For example, 2*32768 =
	 * 65536 gives low 0 and high 1, so the result is 0, meaning 65536.
	 */
	private static int mulMod(int a, int b) {
		if (a == 0)
			return (65537 - b) & 65535;
		if (b == 0)
			return (65537 - a) & 65535;
		// The product can pass Integer.MAX_VALUE (65535*65535), but the mask and the unsigned
		// shift read its 32 bits as unsigned, so the split still holds.
		int product = a * b;
		int low = product & 65535;
		int high = product >>> 16;
		return (low - high + (low >= high ? 0 : 1)) & 65535;
	}

	/**
	 * Expands a key into 52 subkeys of 16 bits. Shorter keys are left-padded with zero bytes, and
	 * only the first 16 bytes are read.
	 */
	private int[] expandKey(byte key[]) {
		int subkeys[] = new int[52];
		if (key.length < 16) {
			byte padded[] = new byte[16];
			System.arraycopy(key, 0, padded, padded.length - key.length,
					key.length);
			key = padded;
		}
		for (int i = 0; i < 8; i++)
			subkeys[i] = readShort(key, i << 1);

		// Each later subkey joins the low 7 bits of one earlier subkey, shifted up 9, with the
		// high 9 bits of another. This rotates the 128-bit key left by 25 bits for each new group
		// of eight. The offsets change at positions 6 and 7 of a group, where the window wraps
		// past the group's last word.
		for (int j = 8; j < 52; j++)
			if ((j & 7) < 6)
				subkeys[j] = ((subkeys[j - 7] & 127) << 9 | subkeys[j - 6] >> 7) & 65535;
			else if ((j & 7) == 6)
				subkeys[j] = ((subkeys[j - 7] & 127) << 9 | subkeys[j - 14] >> 7) & 65535;
			else
				subkeys[j] = ((subkeys[j - 15] & 127) << 9 | subkeys[j - 14] >> 7) & 65535;

		return subkeys;
	}

	/**
	 * Finds the multiplicative inverse modulo 65537 with the extended Euclidean algorithm,
	 * alternating between two remainders and their coefficients. 0 (meaning 65536, its own
	 * inverse) and 1 come back unchanged. Example: value 2 gives coefB 32768 and rest 1, so it
	 * returns 32769, and 2*32769 = 65538 ≡ 1.
	 */
	private static int mulInverse(int value) {
		if (value < 2)
			return value;
		int coefA = 1;
		int coefB = 65537 / value;
		int rest = 65537 % value;
		do {
			if (rest == 1)
				return (1 - coefB) & 65535;
			int quotient = value / rest;
			value %= rest;
			coefA = (coefA + coefB * quotient) & 65535;
			if (value == 1)
				return coefA;
			quotient = rest / value;
			rest %= value;
			coefB = (coefB + coefA * quotient) & 65535;
		} while (true);
	}

	/**
	 * Appends 1 to blockSize bytes, each holding the count added, so an exact multiple still grows
	 * by a full block. With blockSize 8, five bytes gain three bytes of 3, and eight bytes gain
	 * eight bytes of 8.
	 */
	private static byte[] pad(byte data[], int blockSize) {
		int length = data.length;
		int count = blockSize - length % blockSize;
		byte padded[] = new byte[length + count];
		System.arraycopy(data, 0, padded, 0, length);
		for (int i = length; i < length + count; i++)
			padded[i] = (byte) count;

		return padded;
	}

	// works on 8-byte blocks with a 16-byte key; encrypt true encrypts, false decrypts with the inverted subkeys
	public byte[] cipher(byte key[], byte data[], boolean encrypt) {
		// The key is padded to at least 32 bytes, but only its first 16 are copied below. A
		// 10-byte key therefore ends in six bytes of 6, and a longer key is cut to 16. The data
		// always gains 1 to 8 bytes, so a length that is already a multiple of 8 comes out one
		// block longer.
		byte paddedKey[] = pad(key, 16);
		byte paddedData[] = pad(data, 8);
		byte result[] = new byte[paddedData.length];
		for (int blk = 0; blk < paddedData.length / 8; blk++) {
			byte blockKey[] = new byte[16];
			byte block[] = new byte[8];
			System.arraycopy(paddedKey, 0, blockKey, 0, 16);
			System.arraycopy(paddedData, blk << 3, block, 0, 8);
			byte out[] = new byte[8];
			int subkeys[];
			// Decryption reverses the encryption subkeys group by group, filling decKeys from the
			// end. Multiplicative keys become their inverses modulo 65537, and additive keys
			// become their negations modulo 65536, so 1 becomes 65535.
			if (!encrypt) {
				int encKeys[] = expandKey(blockKey);
				int decKeys[] = new int[52];
				int from = 0;
				int to = 52;
				int mul1 = mulInverse(encKeys[from++]);
				int add1 = -encKeys[from++] & '\uFFFF';
				int add2 = -encKeys[from++] & '\uFFFF';
				int mul2 = mulInverse(encKeys[from++]);
				decKeys[--to] = mul2;
				decKeys[--to] = add2;
				decKeys[--to] = add1;
				decKeys[--to] = mul1;
				for (int round = 1; round < 8; round++) {
					// The two mixing keys of each round carry over unchanged, because the mixing
					// step undoes itself when given the same keys.
					int mixKey1 = encKeys[from++];
					int mixKey2 = encKeys[from++];
					decKeys[--to] = mixKey2;
					decKeys[--to] = mixKey1;
					mul1 = mulInverse(encKeys[from++]);
					add1 = -encKeys[from++] & '\uFFFF';
					add2 = -encKeys[from++] & '\uFFFF';
					mul2 = mulInverse(encKeys[from++]);
					// In the middle groups the two additive keys are stored swapped, to match the
					// x2/x3 swap each round makes. The first and last groups keep their order.
					decKeys[--to] = mul2;
					decKeys[--to] = add1;
					decKeys[--to] = add2;
					decKeys[--to] = mul1;
				}

				int mixKey1 = encKeys[from++];
				int mixKey2 = encKeys[from++];
				decKeys[--to] = mixKey2;
				decKeys[--to] = mixKey1;
				mul1 = mulInverse(encKeys[from++]);
				add1 = -encKeys[from++] & '\uFFFF';
				add2 = -encKeys[from++] & '\uFFFF';
				mul2 = mulInverse(encKeys[from]);
				decKeys[--to] = mul2;
				decKeys[--to] = add2;
				decKeys[--to] = add1;
				decKeys[--to] = mul1;
				subkeys = decKeys;
			} else {
				subkeys = expandKey(blockKey);
			}
			// Each round uses six subkeys, four for the input step and two for mixing, 48 in all.
			// The last four go to the output step, so all 52 are used.
			int k = 0;
			int x1 = readShort(block, 0);
			int x2 = readShort(block, 2);
			int x3 = readShort(block, 4);
			int x4 = readShort(block, 6);
			for (int round = 0; round < 8; round++) {
				int p1 = mulMod(x1, subkeys[k++]);
				// Addition binds tighter than &, so this is (x2 + subkey) mod 65536.
				int p2 = x2 + subkeys[k++] & 65535;
				int p3 = x3 + subkeys[k++] & 65535;
				int p4 = mulMod(x4, subkeys[k++]);
				int q1 = p3 ^ p1;
				int q2 = p2 ^ p4;
				int r1 = mulMod(q1, subkeys[k++]);
				int r2 = q2 + r1 & 65535;
				int mixB = mulMod(r2, subkeys[k++]);
				int mixA = r1 + mixB & 65535;
				x1 = p1 ^ mixB;
				x4 = p4 ^ mixA;
				x2 = p3 ^ mixB;
				x3 = mixA ^ p2;
			}
			int y1 = mulMod(x1, subkeys[k++]);
			// x2 and x3 swap here to undo the swap made by the last round.
			int y2 = x3 + subkeys[k++] & 65535;
			int y3 = x2 + subkeys[k++] & 65535;
			int y4 = mulMod(x4, subkeys[k]);
			writeShort(y1, out, 0);
			writeShort(y2, out, 2);
			writeShort(y3, out, 4);
			writeShort(y4, out, 6);
			// Each output block goes to the same offset, blk*8, that its input block was read
			// from.
			System.arraycopy(out, 0, result, blk << 3, 8);
		}

		return result;
	}

	/**
	 * Turns ASCII hex text into bytes, two characters per byte, so "ff" parses to 255 and is
	 * stored as -1. Odd lengths throw IllegalArgumentException, and non-hex pairs throw
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(byte source[]) {
		if (source.length % 2 != 0)
			throw new IllegalArgumentException("Length Not Double Num");
		byte bytes[] = new byte[source.length / 2];
		for (int i = 0; i < source.length; i += 2) {
			bytes[i / 2] = (byte) Integer.parseInt(new String(source, i, 2), 16);
		}
		return bytes;
	}

}
