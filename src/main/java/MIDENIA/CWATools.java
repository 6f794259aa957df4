/*
 * Static helpers shared by the game cover several areas: big-endian conversion between numbers and
 * bytes, cursor-style readers over byte arrays and resource streams, integer square roots, random
 * numbers, rectangle and point hit tests, image loading, and text layout and drawing with colour
 * codes, wrapping, scrolling and paging. The cursor readers take an int[] whose element 0 is
 * advanced in place, so successive calls walk a packed record field by field. readPngToByte
 * rebuilds a PNG from a compact resource, writing zero CRCs first and patching them from
 * chunkSpans once the buffer is complete. Text drawing goes through the private LineLayout, which
 * splits a string into coloured segments with x and y offsets. getText feeds the same layout into
 * lineArray for paging, and PageLine must set pageLine before getPageStr or maxPage use it.
 */
package MIDENIA;

import MIDENIA.cwaEX.CWADebug;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOFonts;
import RENBEVO.CWAUIIBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static and shared by every caller: sqrt(square, type) builds squareTable from step
 * and maxValue, the getRandom methods share one lazily created Random, and the paging methods read
 * and write pageLine, totalLine, lineArray, heGap, curPage and prePage.
 */
public class CWATools {

	/** 开平方阈值数值每步长的大小 */
	private static int step = 5;
	/** 开平方阈值数值的范围 */
	private static int maxValue = 300;
	/** 开平方阈值数值 */
	private static int[] squareTable = null;
	/** 随机数生成器 */
	private static Random random;
	/** 解析图片临时存放数据 */
	public static int[][] chunkSpans = new int[20][2];
	/** crc32算法校验表 */
	private static int[] crcTable;
	/** 颜色 */
	public static int[] color = { 0x1c6c91, 0xef290c, 0xb821c0, 0xb25ff9,
			0xf9a12f, 0xff0000, 0x0000ff };

	/** 标点符号 */
	private static char[] punctuation = { 0xff0c, 0x3002, 0xff1f, 0xff01,
			0xff1a, 0xff1b, 0x2019, 0x201d, 0x3001 };

	/** 每页行数 */
	public static int pageLine = 0;
	/** 总行数 */
	public static int totalLine = 0;
	/** 大于每页行数的字符串总行数数组 */
	public static String[] lineArray;
	/** 行间间距（像素） */
	public static int heGap = 0;
	/** 当前页数 */
	public static int curPage = 1;
	/** 上一页页数 */
	public static int prePage = 0;
	/**
	 * Set to the text last passed to getLineString.
	 */
	public static String strP = null;

	/**
	 * 由byte数组转化为int
	 * 
	 * @return int
	 * @param byte 要转换的byte数组
	 */
	public static int byte2int(byte[] b) {
		// Big-endian, so b[0] is the most significant byte; masking each byte with 0xFF stops sign
		// extension, so {0x00, 0x00, 0x01, 0xFF} yields 511. Only the first four bytes are read.
		return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16
				| (b[0] & 0xFF) << 24;
	}

	/**
	 * 由int转换为byte[]
	 * 
	 * @return byte[]
	 * @param i 要转换的int类型参数
	 */
	public static byte[] int2byte(int i) {
		// Inverse of byte2int, with the most significant byte first, so 511 becomes {0, 0, 1, -1}.
		byte[] buf = new byte[4];
		buf[0] = (byte) (i >> 24);
		buf[1] = (byte) (i >> 16);
		buf[2] = (byte) (i >> 8);
		buf[3] = (byte) i;
		return buf;
	}

	/**
	 * 由byte[] 转化为short 短整型
	 * 
	 * @return short
	 * @param buf 要转换的byte数组
	 */
	public static short byte2short(byte buf[]) {
		// Big-endian pair cast back to short, so {0xFF, 0xFF} gives -1 and {0x01, 0x00} gives 256.
		return (short) (buf[1] & 0xFF | (buf[0] & 0xFF) << 8);
	}

	/**
	 * 由 short 转化为 byte[]
	 * 
	 * @return byte
	 * @param s 要转化的 short
	 */
	public static byte[] short2byte(short s) {
		byte buf[] = new byte[2];
		// High byte first, matching byte2short.
		buf[0] = (byte) (s >> 8);
		buf[1] = (byte) s;
		return buf;
	}

	/**
	 * 计算int数组连续的几个数字之和
	 * 
	 * @param array
	 *            计算int数组
	 * @param start
	 *            开始位置
	 * @param num
	 *            整个数量
	 * @return int 计算结果值
	 */
	public static int getSum(int array[], int start, int num) {
		// Adds array[start] through array[start + num - 1]; a num of zero or less skips the loop
		// and returns 0.
		int result = 0;
		for (int i = 0; i < num; i++)
			result += array[start + i];
		return result;
	}

	/**
	 * 短整形数组追加并返回追加后的数组
	 * 
	 * @param old
	 *            老数组
	 * @param append
	 *            追加数组
	 * @return 追加后的数组
	 */
	public static short[] arrayAppend(short[] old, short[] append) {
		// A null old array is treated as empty, so the result is a copy of append; append itself
		// must be non-null because its length is read.
		int start = 0;
		if (old != null)
			start = old.length;
		short[] newArray = new short[start + append.length];
		if (old != null)
			System.arraycopy(old, 0, newArray, 0, old.length);
		System.arraycopy(append, 0, newArray, start, append.length);
		return newArray;
	}

	/**
	 * 从资源中获得文件流
	 * 
	 * @param content
	 *            returns
	 * @param filename
	 *            文件名
	 * @param i
	 *            偏移量
	 */
	public static void getStream(byte[] content, String filename, int i) {
		try {
			// A name without a leading slash gets one prefixed, so "a.bin" and "/a.bin" open the
			// same resource.
			InputStream is = (new Object()).getClass().getResourceAsStream(
					filename.substring(0, 1).endsWith("/") ? filename : "/"
							+ filename);
			DataInputStream dis = new DataInputStream(is);
			// Skips i bytes of the resource before filling content; any exception is caught and
			// printed, leaving content partly or wholly unfilled.
			dis.skip(i);
			// Reads until content is full or the stream ends; a file shorter than content is fine.
			int n = 0, r;
			while (n < content.length && (r = dis.read(content, n, content.length - n)) > 0)
				n += r;
			dis.close();

		} catch (Exception e) {
			System.out.println("GameInf err at getStream()  :  " + e);
		}
	}

	/**
	 * 加载短整型数组
	 * 
	 * @param content
	 *            数据array
	 * @param array
	 *            短整型array
	 * @param index
	 *            当前字节array的坐标
	 * @return 返回短整型array的值
	 */
	public static short[] loadInfShort(byte content[], short array[],
			int index[]) {
		// Two big-endian shorts form the header, and length0 * length1 shorts follow. Example:
		// header 00 02 00 03 reads 6 shorts, moving index[0] forward by 4 + 12 = 16 bytes. A zero
		// length0 returns null after only the 4-byte header is consumed.
		int length0 = loadInfShort(content, index);
		int length1 = loadInfShort(content, index);
		if (length0 == 0)
			return null;

		// The array argument is replaced by a new array, so callers must use the return value.
		array = new short[length0 * length1];
		for (int i = 0; i < array.length; i++)
			array[i] = (short) (content[index[0]++] << 8 | content[index[0]++] & 0xFF);
		return array;
	}

	/**
	 * 加载2维短整型数组
	 * 
	 * @param content
	 *            数据array
	 * @param array
	 *            短整型array
	 * @param index
	 *            当前字节array的坐标
	 * @return 返回短整型array的值
	 */
	public static short[][] loadInfShort(byte content[], short array[][],
			int index[]) {
		// The header is a row count and a per-row multiplier; each row then carries its own short
		// count and holds count * length1 shorts. Example: header {2, 2} with row counts 1 and 3
		// gives rows of 2 and 6 shorts.
		int length0 = loadInfShort(content, index);
		int length1 = loadInfShort(content, index);

		if (length0 == 0)
			return null;

		array = new short[length0][];
		for (int i = 0; i < length0; i++) {
			// The row's count is read before its data, so rows may differ in length.
			array[i] = new short[loadInfShort(content, index) * length1];
			for (int j = 0; j < array[i].length; j++)
				array[i][j] = (short) (content[index[0]++] << 8 | content[index[0]++] & 0xFF);
		}

		return array;
	}

	/**
	 * 加载短整型array
	 * 
	 * @param content
	 *            数据array
	 * @param index
	 *            当前array的坐标
	 * @return 返回短整型array的值
	 */
	public static short loadInfShort(byte content[], int index[]) {
		// Reads a big-endian short at index[0] and advances the shared cursor by two, so repeated
		// calls read consecutive fields.
		return (short) ((content[index[0]++] & 0xFF) << 8 | content[index[0]++] & 0xFF);
	}

	/**
	 * 返回InputStream。
	 * 
	 * @param path
	 *            路径
	 * @return 加载InputStream
	 */
	public static InputStream getInputStream(String path) {
		try {
			// Returns null rather than throwing when the resource cannot be opened.
			return "".getClass().getResourceAsStream(path);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 返回2维的int[][]数组。
	 * 
	 * @param name
	 *            输入流
	 * @return 加载int[][]数组
	 */
	public static int[][] getInt2DArray(InputStream name) {
		// Layout: a short row count, then for each row a short length followed by that many
		// big-endian ints. A null stream returns null. If a read fails part way, the exception is
		// swallowed and the partly filled array is returned, with later rows still null.
		int[][] array = null;
		if (name == null)
			return array;

		try {
			DataInputStream is = new DataInputStream(name);
			short rows = is.readShort();
			if (rows >= 0)
				array = new int[rows][];

			for (int i = 0; i < array.length; i++) {
				array[i] = new int[is.readShort()];
				for (int j = 0; j < array[i].length; j++)
					array[i][j] = is.readInt();
			}
		} catch (Exception e) {
		}

		return array;

	}

	/**
	 * 返回2维的short[][]数组。
	 * 
	 * @param name
	 *            输入流
	 * @return 加载short[][]数组
	 */
	public static short[][] getShort2DArray(InputStream name) {
		// Same layout as getInt2DArray, but each element is a two-byte short.
		short[][] array = null;
		if (name == null)
			return array;

		try {
			DataInputStream is = new DataInputStream(name);
			short rows = is.readShort();
			if (rows >= 0)
				array = new short[rows][];

			for (int i = 0; i < array.length; i++) {
				array[i] = new short[is.readShort()];
				for (int j = 0; j < array[i].length; j++)
					array[i][j] = is.readShort();
			}
		} catch (Exception e) {
		}

		return array;

	}

	/**
	 * 返回2维的byte[][]数组。
	 * 
	 * @param name
	 *            输入流
	 * @return 加载byte[][]数组
	 */
	public static byte[][] getByte2DArray(InputStream name) {
		// Same layout as getInt2DArray, but each element is a single signed byte.
		byte[][] array = null;
		if (name == null)
			return array;

		try {
			DataInputStream is = new DataInputStream(name);
			short rows = is.readShort();
			if (rows >= 0)
				array = new byte[rows][];

			for (int i = 0; i < array.length; i++) {
				array[i] = new byte[is.readShort()];
				for (int j = 0; j < array[i].length; j++)
					array[i][j] = is.readByte();
			}
		} catch (Exception e) {
		}

		return array;

	}

	/**
	 * Reads a table of strings: a short row count, then for each row a short string count followed
	 * by that many strings in the format given below.
	 */
	public static String[][] get2DStrings(InputStream fname) {
		String[][] name = null;

		StringBuffer sb = new StringBuffer();

		try {
			DataInputStream dis = new DataInputStream(fname);

			// Each string is a one-byte unsigned character count followed by that many UTF-16
			// chars, each stored as a short. A row count of 0 returns null.
			int row = dis.readShort();

			if (row == 0) {
				return name;
			}
			if (row > 0)
				name = new String[row][];

			// A negative row count leaves name null, so this loop throws, the catch prints the
			// trace, and null is returned.
			for (int i = 0; i < name.length; i++) {
				name[i] = new String[dis.readShort()];
				for (int j = 0; j < name[i].length; j++) {

					int size = dis.readUnsignedByte();

					for (int k = 0; k < size; k++)
						sb.append((char) dis.readShort());

					name[i][j] = sb.toString();
					// A fresh buffer per string keeps each entry to its own characters.
					sb = new StringBuffer();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * 求绝对值
	 */
	public static int Abs(int num) {
		// Integer.MIN_VALUE has no positive counterpart in int and comes back unchanged.
		return num >= 0 ? num : -num;
	}

	/**
	 * 开平方
	 */
	public static int distance(int x0, int y0, int x1, int y1) {
		/* 快速开平方算法 */
		int p, res, temp;
		// Squares the coordinate differences, then runs a bit-by-bit integer square root: p steps
		// down through powers of four from 2^30 while res builds the floor of the root. Example:
		// (0,0) to (3,4) gives temp 25, then res becomes 16, 8 and finally 5.
		temp = (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
		res = 0;
		p = 1 << 30;
		while (p > 0) {
			if (temp >= res + p) {
				temp -= res + p;
				res = (res >> 1) + p;
			} else {
				res >>= 1;
			}
			p >>= 2;

		}
		return res;
	}

	/**
	 * 开平方根
	 */
	public static int hypotenuse(int x0, int y0) {
		/* 快速开平方算法 */
		int p, res, temp;
		// Same digit-by-digit root as distance, applied to x0² + y0². Example: (6, 8) gives temp
		// 100, and res goes 64, 32, 20, 10.
		temp = x0 * x0 + y0 * y0;
		res = 0;
		p = 1 << 30;
		while (p > 0) {
			if (temp >= res + p) {
				temp -= res + p;
				res = (res >> 1) + p;
			} else {
				res >>= 1;
			}
			p >>= 2;

		}
		return res;
	}

	/**
	 * 取两个整型数最小值
	 * 
	 * @param num0
	 * @param num1
	 * @return
	 */
	public static int min(int num0, int num1) {
		// 判断最小值
		return num0 > num1 ? num1 : num0;
	}

	/**
	 * 取两个整型数最大值
	 * 
	 * @param num0
	 * @param num1
	 * @return
	 */
	public static int max(int num0, int num1) {
		// 判断最大值
		return num0 < num1 ? num1 : num0;
	}

	/** 计算开根号 */
	public static int sqrt(int value) {
		// Non-positive input returns 0 without iterating.
		if (value <= 0)
			return 0;

		// Newton steps start from a guess of 2 and stop when a step no longer lowers the guess, or
		// after 25 steps. Example: 100 gives 26, 14, 10, 10, so 10 is returned.
		int guess = 2, guessLast = 0;
		for (int i = 0; i < 25; i++) {
			guess = (guess + value / guess) / 2;
			if (guessLast > guess || i == 0) {
				guessLast = guess;
			} else
				break;

		}
		return guess;
	}

	/** 计算开根号 */
	public static int sqrt(int square, int type) {

		// match stays -1 unless a candidate root in the chosen bucket reaches square and type is 0
		// or 1.
		int sq = -1, match = -1;

		// Built once on the first call and reused after that; entry i is (i * step)², so with the
		// defaults entry 60 is 90000.
		if (squareTable == null) {
			squareTable = new int[maxValue / step + 1];

			int stepSq = step * step;
			for (int i = squareTable.length - 1; i >= 0; i--)
				squareTable[i] = i * i * stepSq;
		}

		// Negative squares return -1 before any lookup.
		if (square < 0)
			return -1;

		// 按阈值表分段查找
		if (square <= squareTable[30]) {
			// The nested ifs narrow the search to a five-entry bucket. A linear scan then stops at
			// the first sq whose table value is at least square, which is the smallest multiple of
			// step whose square reaches it.
			if (square <= squareTable[15]) {
				if (square <= squareTable[5]) {
					// 不包括0
					for (sq = 1; sq <= 5; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else
				// 10
				if (square <= squareTable[10]) {
					// 不包括5

					for (sq = 6; sq <= 10; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else {
					// 不包括10
					for (sq = 11; sq <= 15; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				}
			} else {
				if (square <= squareTable[20]) {
					// 不包括15
					for (sq = 16; sq <= 20; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else
				// 25
				if (square <= squareTable[25]) {
					// 不包括20

					for (sq = 21; sq <= 25; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else {
					// 不包括25

					for (sq = 26; sq <= 30; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;
					}
				}
			}
		} else {
			// 45
			if (square <= squareTable[45]) {

				if (square <= squareTable[35]) {
					// 不包括30

					for (sq = 31; sq <= 35; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else
				// 40
				if (square <= squareTable[40]) {
					// 不包括35

					for (sq = 36; sq <= 40; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else {
					// 不包括40

					for (sq = 41; sq <= 45; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				}
			} else {
				// 50
				if (square <= squareTable[50]) {
					// 不包括45

					for (sq = 46; sq <= 50; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else
				// 55
				if (square <= squareTable[55]) {
					// 不包括50

					for (sq = 51; sq <= 55; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				} else {
					// 不包括55

					for (sq = 56; sq <= 60; sq++) {
						if (square > squareTable[sq])
							continue;
						else
							break;

					}
				}
			}
		}

		// Converts the bucket index back into a root range: the first root whose square reaches
		// square lies in (sq - step, sq], so at most step values are tried. Example: square 50
		// stops at sq 2 (table value 100), so i runs from 6 to 10 and the first i with i * i >= 50
		// is 8.
		sq *= step;
		int mi = sq - step + 1;

		for (int i = mi; i <= sq; i++) {
			if (i * i >= square) {
				// Type 0 returns that first i (8 in the example above), and type 1 returns i - 1
				// (7).
				if (type == 0) {
					match = i;
					break;
				} else if (type == 1) {
					match = i - 1;
					break;
				}

			}
		}

		return match;
	}

	/**
	 * 执行一个浮点型除以另一个浮点型，并取大于1的整数。
	 * 
	 * @param f
	 * @param f0
	 * @return
	 */
	public static int getInt4Float(int f, int f0) {
		// Ceiling division of positive ints: 7 and 3 give 3, while 6 and 3 give 2. A zero or
		// negative operand throws IllegalArgumentException.
		if (f > 0 && f0 > 0)
			return f / f0 + (f % f0 == 0 ? 0 : 1);
		else
			throw new IllegalArgumentException();
	}

	/** 取得当前时间 */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** 返回一个0 到  i 之间的随机数。 */
	public static int getRandom(int i) {
		// The shared generator is created on first use, seeded with the clock. The result lies in
		// [0, i), and Random.nextInt throws when i is not positive.
		if (random == null)
			random = new Random(getTime());

		return random.nextInt(i);
	}

	/** 返回一个-i 到 i 之间的随机数。 */
	public static int getSignedRandom(int i) {
		if (random == null)
			random = new Random(getTime());

		// nextInt(2i) lies in [0, 2i), so the result lies in [-i, i): -i can occur but i cannot.
		// Example: i = 3 gives -3 to 2.
		return -i + random.nextInt(i * 2);
	}

	/** 返回一个mis 到 max 之间的随机数。 */
	public static int getRandom(int mis, int max) {
		if (random == null)
			random = new Random(getTime());

		// The unsigned shift clears the sign bit so the remainder is non-negative, and the result
		// falls in [mis, max] inclusive. Example: mis 2 and max 5 take the value modulo 4 and add
		// 2, giving 2 to 5.
		return (random.nextInt() >>> 1) % (max - mis + 1) + mis;
	}

	/** 随机取得 数组的某个坐标 */
	public static int getRandomIndex(int array[], int probability) {
		int i;
		// Returns the first index whose value is not greater than probability, or array.length if
		// every entry exceeds it. Example: {80, 50, 10} with probability 60 stops at index 1.
		for (i = 0; i < array.length && probability < array[i]; i++)
			;

		return i;
	}

	/**
	 * 判断两个物体是否碰撞
	 * 
	 * @param x0
	 * @param y0
	 * @param width0
	 * @param height0
	 * @param x1
	 * @param y1
	 * @param width1
	 * @param height1
	 * @param angle
	 * @return
	 */
	public static boolean isCollide(int x0, int y0, int width0, int height0,
			int x1, int y1, int width1, int height1, int angle) {
		// An odd angle swaps width0 and height0 before the test; the second rectangle is never
		// swapped.
		boolean isCollide = true;
		// 检查是否需要调换位置
		if (angle % 2 != 0) {
			int temp = width0;
			width0 = height0;
			height0 = temp;
		}
		// 判断是否碰撞
		if ((x0 + width0 < x1) || (x1 + width1 < x0) || (y0 + height0 <= y1)
				|| (y1 + height1 <= y0)) {
			// Horizontal edges that touch count as a hit because the test uses strict <, while
			// vertical edges that touch do not because it uses <=. Example: boxes at x 0 width 10
			// and at x 10 collide, but boxes at y 0 height 10 and at y 10 do not.
			isCollide = false;
		}
		return isCollide;
	}

	/**
	 * 判断一个点是否在一个矩形内
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param width1
	 * @param height1
	 * @return
	 */
	public static boolean isCollides(int x0, int y0, int x1, int y1,
			int width1, int height1) {
		boolean isCollide = true;

		// All four edges are inclusive, so a point at exactly x1 + width1 or y1 + height1 still
		// counts as inside.
		if (x0 < x1 || x0 > x1 + width1 || y0 < y1 || y0 > y1 + height1)
			isCollide = false;
		return isCollide;
	}

	/**
	 * Each box is given as {dx, dy, w, h} relative to its own origin (x0, y0) or (x1, y1). The
	 * strict comparisons make boxes that touch on an edge count as colliding.
	 */
	public static boolean isCollides(int x0, int y0, int x1, int y1,
			short[] tr0, short[] tr1) {
		boolean isCollide = true;
		if (x0 + tr0[0] + tr0[2] < x1 + tr1[0] || x0 + tr0[0] > x1 + tr1[0]
				+ tr1[2] || y0 + tr0[1] > y1 + tr1[1] + tr1[3]
				|| y0 + tr0[1] + tr0[3] < y1 + tr1[1])
			isCollide = false;
		return isCollide;
	}

	/**
	 * Like the previous overload, but the first box is given directly by x0, y0, width0 and
	 * height0, while the second is still an origin plus the offset box tr1.
	 */
	public static boolean isCollides(int x0, int y0, int width0, int height0,
			int x1, int y1, short[] tr1) {
		boolean isCollide = true;
		if (x0 + width0 < x1 + tr1[0] || x0 > x1 + tr1[0] + tr1[2] || y0 > y1
				+ tr1[1] + tr1[3] || y0 + height0 < y1 + tr1[1])
			isCollide = false;
		return isCollide;
	}

	/**
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param tr1
	 *            针对图片区域裁剪
	 * @return
	 */
	public static boolean isCollides(int x0, int y0, int x1, int y1, short[] tr1) {
		boolean isCollide = true;

		// Point test against the box tr1 offset from (x1, y1), with inclusive edges.
		if (x0 < x1 + tr1[0] || x0 > x1 + tr1[0] + tr1[2] || y0 > y1 + tr1[1]
				+ tr1[3] || y0 < y1 + tr1[1])
			isCollide = false;
		return isCollide;
	}

	/**
	 * 从首目录直接读取PNG图片文件。
	 * 
	 * @param dir
	 *            目录
	 * @return 加载到的图片
	 */
	public static Image loadNormalImg(String dir, String fileName) {
		// On failure the error is reported through CWADebug and null is returned.
		try {
			// 加载图片
			return Image.createImage(dir + fileName + ".png");

		} catch (Exception e) {
			CWADebug.setErrorMsg(e, dir + fileName + ".png error!!");
		}
		return null;
	}

	/**
	 * 读取PNG图片文件。
	 * 
	 * @param dir
	 *            目录
	 * @return 加载到的图片
	 */
	public static Image createImage(String dir, String fileName) {

		// 加载图片
		String fn = dir + fileName + ".mid";
		// The ".mid" resource holds the compact layout read by readPngToByte, not a plain PNG; the
		// rebuilt bytes are then decoded by the platform.
		byte[] data = readPngToByte(fn);
		return Image.createImage(data, 0, data.length);

	}

	/**
	 * 读取压缩的图片数据并还原为PNG字节数组。
	 * 
	 * @param fn
	 *            文件路径
	 * @return PNG数据
	 */
	public static byte[] readPngToByte(String fn) {

		// Input order is: int width, int height, a bit-depth byte and a colour-type byte. Colour
		// type 3 then has an int palette length, the palette bytes and an optional transparency
		// entry. Next comes an int image-data length followed by that many bytes.
		byte[] result = null;
		try {
			// Rebuilds a PNG from a stripped resource. The output is the 8-byte signature, then
			// chunks laid out as 4-byte length, 4-byte type, data and a 4-byte CRC. Every CRC is
			// first written as zero and patched at the end from the positions kept in chunkSpans.
			long header = 0x89504E470D0A1A0AL; // 第1-8字节,PNG的文件头
			long IENDID = 0x49454E44;
			long IHDRID = 0x49484452;
			long IDATID = 0x49444154;
			long PLTEID = 0x504C5445;
			long tRNSID = 0x74524E53;
			int length = 0;// 数据长度
			int chunkCount = 0;
			// -----------------------------------
			InputStream is = "".getClass().getResourceAsStream(fn);
			DataInputStream dis = new DataInputStream(is);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(getBytes(header >>> 32, 4));// 头
			baos.write(getBytes(header, 4)); // 第5-8字节,PNG的文件头
			// IHDR's data is always 13 bytes: width, height, depth, colour type and three more
			// single-byte fields.
			baos.write(getBytes(13, 4)); // 13字节
			baos.write(getBytes(IHDRID, 4));

			baos.write(getBytes(dis.readInt(), 4));// 图片宽度,4字节 第 17- 20 字节
			baos.write(getBytes(dis.readInt(), 4));// 图片高度，4字节 第 21- 24 字节
			baos.write(dis.readByte());// 色彩深度,1字节
			int ct = dis.readByte();// 颜色类型
			// chunkSpans is replaced on every call. Each row holds {offset of the chunk's length
			// field, data length}, so the CRC covers offset+4 for len+4 bytes (type plus data) and
			// is stored at offset+8+len.
			chunkSpans = new int[20][2];

			// [0][1]代表数据长度,[0][0]代表起始坐标
			baos.write(ct);// 颜色类型，1字节
			// Three zero bytes fill IHDR's compression, filter and interlace fields.
			baos.write(getBytes(0, 3));
			// Zero placeholder for the IHDR CRC, patched at the end.
			baos.write(getBytes(0, 4));

			// IHDR's length field starts right after the 8-byte signature.
			chunkSpans[chunkCount][0] = 8;// 块起始坐标
			chunkSpans[chunkCount][1] = 13;// 块数据长度
			// Each chunk takes 12 bytes beyond its data (length, type and CRC), so the next chunk
			// starts at 8 + 13 + 12 = 33.
			int bitMapPos = 8 + (chunkSpans[chunkCount][1] + 12);

			chunkCount = chunkCount + 1;// 指向下一个空的

			if (ct == 3) {
				// 调色板类型的图片需要PLTE块
				int plte = dis.readInt();
				// The palette length read from the resource becomes PLTE's length field.
				baos.write(getBytes(plte, 4));

				baos.write(getBytes(PLTEID, 4));// PLTE
				byte[] plteData = new byte[plte];
				for (int i = 0; i < plteData.length; i++) {
					plteData[i] = (byte) dis.read();
				}

				baos.write(plteData);

				baos.write(getBytes(0, 4));

				chunkSpans[chunkCount][0] = bitMapPos;// 块起始坐标
				chunkSpans[chunkCount][1] = plte;// 块数据长度
				bitMapPos = bitMapPos + (chunkSpans[chunkCount][1] + 12);

				chunkCount = chunkCount + 1;// 指向下一个空的

				// 判断是否有tRNS块
				int tempLength = dis.readInt();
				// The next int is either the tRNS type code, which signals a transparency entry,
				// or, when there is none, the image-data length itself.
				if (tempLength == tRNSID) {// 如果有tRNS结构，那么就先读取
					// 透明度长度

					int realLength = dis.read();

					// A stored count of 0 stands for 256 entries, since one byte holds only 0 to
					// 255.
					if (realLength == 0)
						realLength = 256;

					baos.write(getBytes(realLength, 4));
					// 写入tRNS
					baos.write(getBytes(tRNSID, 4));// tRNS

					// 得到一个透明像素的数据:
					int data = dis.read();
					// Only the palette index named by the data byte gets alpha 0; every other
					// entry gets 255. Example: count 4 with index 2 writes 255, 255, 0, 255.
					for (int i = 0; i < realLength; i++) {
						if (i == data)
							baos.write(0);
						else
							baos.write(255);
					}
					// 写入块尾
					baos.write(getBytes(0, 4));

					// -----------------------------------------------
					chunkSpans[chunkCount][0] = bitMapPos;// 块起始坐标
					chunkSpans[chunkCount][1] = realLength;// 块数据长度
					bitMapPos = bitMapPos + (chunkSpans[chunkCount][1] + 12);

					chunkCount = chunkCount + 1;// 指向下一个空的
					// After the transparency entry comes the image-data length.
					length = dis.readInt(); // 数据长度
				} else {
					chunkSpans[chunkCount][0] = bitMapPos;
					chunkSpans[chunkCount][1] = tempLength;
					chunkCount = chunkCount + 1;
					length = tempLength;
				}
			} else if (ct == 6) {

				// Colour type 6 has no palette, so the data length follows the IHDR fields
				// directly.
				length = dis.readInt(); // 数据长度

			}

			baos.write(getBytes(length, 4));// 数据长度
			baos.write(getBytes(IDATID, 4));// IDAT
			byte[] imgData = new byte[length];
			for (int i = 0; i < imgData.length; i++) {
				imgData[i] = (byte) dis.read();
			}
			baos.write(imgData);
			baos.write(getBytes(0, 4));// CRC占位，稍后计算

			chunkSpans[chunkCount][0] = bitMapPos;// 块起始坐标
			chunkSpans[chunkCount][1] = length;// 块数据长度

			chunkCount = chunkCount + 1;// 指向下一个空的

			// IEND has no data, so its CRC is a fixed value and it is not queued in chunkSpans for
			// patching.
			baos.write(getBytes(0, 4));// 数据长度为0
			baos.write(getBytes(IENDID, 4));// IEND
			baos.write(getBytes(0xAE426082, 4));// CRC32
			result = baos.toByteArray();
			is.close();
			baos.close();

			for (int i = 0; i < chunkCount; i++) {

				int index = chunkSpans[i][0];
				int len = chunkSpans[i][1];
				// The CRC covers the 4-byte type plus the data, starting 4 bytes past the length
				// field. crc32 returns the register without its final inversion, so it is inverted
				// here.
				int crc = ~crc32(result, index + 4, len + 4);
				// Stored big-endian right after the data, at offset + 8 + len, replacing the zero
				// placeholder.
				result[index + 8 + len] = (byte) (crc >>> 24);
				result[index + 8 + len + 1] = (byte) (crc >> 16);
				result[index + 8 + len + 2] = (byte) (crc >> 8);
				result[index + 8 + len + 3] = (byte) crc;

			}

		} catch (Exception e) {
			// A failure before the buffer is converted leaves result null, and null is returned
			// after the error is reported.
			CWADebug.setErrorMsg(e, fn + " error!!");
		}
		return result;
	}

	/**
	 * Writes the low parameters bytes of value, most significant first. Example: getBytes(0x1234,
	 * 4) gives {0, 0, 0x12, 0x34}, so header >>> 32 yields the signature's first four bytes.
	 */
	public static byte[] getBytes(long value, int parameters) {
		byte[] result = new byte[parameters];
		for (int i = 0, pos = parameters - 1; pos >= 0; i++, pos--) {
			result[i] = (byte) (value >> (pos << 3) & 0xFF);
		}
		return result;
	}

	/**
	 * Table-driven CRC-32 over data[startPos, startPos + length), starting from all ones with the
	 * reflected polynomial 0xEDB88320. The 256-entry table is built on the first call and kept in
	 * crcTable.
	 */
	private static int crc32(byte[] data, int startPos, int length) {
		int result = 0xFFFFFFFF;
		if (crcTable == null) {
			crcTable = new int[256];
			int temp;
			for (int i = 0; i < 256; i++) {
				temp = i;
				for (int j = 0; j < 8; j++) {
					if ((temp & 1) == 1) {
						temp = (temp >>> 1) ^ 0xEDB88320;
					} else {
						temp = temp >>> 1;
					}
				}
				crcTable[i] = temp;

			}

		}
		for (int i = startPos; i < startPos + length; i++) {
			// data[i] is sign-extended, but the & 0xFF after the xor keeps the table index within
			// 0 to 255.
			result = crcTable[(result ^ data[i]) & 0xFF] ^ (result >>> 8);
		}
		return result;
	}

	/** 加载图片 */
	public static boolean loadImage(String path, String name, Image[] images) {
		// The .bin resource packs encoded images back to back, each as a 4-byte big-endian length
		// followed by that many bytes, one image per slot of images.
		DataInputStream inws = new DataInputStream("".getClass().getResourceAsStream(
				path + name + ".bin"));

		int i = 0;
		try {
			for (i = 0; i < images.length; i++) {

				byte[] jpgData = null;

				// 图片长度
				int dataLen = (inws.read() & 0xFF) << 24
						| (inws.read() & 0xFF) << 16 | (inws.read() & 0xFF) << 8
						| inws.read() & 0xFF;
				jpgData = new byte[dataLen];
				// 读取图片
				inws.readFully(jpgData);

				// A decode or read failure ends the loop; the error message names the slot index
				// i, and later slots keep their earlier values.
				images[i] = CWATools.createImage(jpgData, 0, jpgData.length);

			}
			inws.close();
			System.gc();
		} catch (OutOfMemoryError e) {
			CWADebug.setErrorMsg(e, (path + name)
					+ ".png OutOfMemoryError at index " + i);
		} catch (Exception e) {
			CWADebug.setErrorMsg(e, (path + name) + ".png error at index " + i);
		}

		// Returns true even when loading stopped early; errors are only reported through CWADebug.
		return true;
	}

	public static Image createImage(byte[] imageData, int imageOffset,
			int imageLength) {
		return Image.createImage(imageData, imageOffset, imageLength);
	}

	/**
	 * 取得图片像素
	 * 
	 * @param img
	 * @return
	 */
	public static int[] getPixels(Image img) {
		// One ARGB int per pixel, row by row, with the scan length equal to the width.
		int width = img.getWidth(), height = img.getHeight();
		int pixel[] = new int[width * height];
		img.getRGB(pixel, 0, width, 0, 0, width, height);
		return pixel;
	}

	/**
	 * With processAlpha false, createRGBImage treats every pixel as fully opaque.
	 */
	public static Image drawPixels(int[] rgb, int width, int height,
			boolean processAlpha) {
		return Image.createRGBImage(rgb, width, height, processAlpha);
	}

	/**
	 * 检测模拟器环境（结果始终为false）
	 * 
	 * @return
	 */
	public static boolean checkIsSimulate() {

		Runtime.getRuntime().totalMemory();
		try {
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");
		} catch (Exception e) {
		}
		String platform = System.getProperty("microedition.platform");
		platform.toLowerCase().indexOf("wtk");
		platform.toLowerCase().indexOf("javasdk");
		platform.toLowerCase().indexOf("j2me");
		return false;
	}

	/** 返回数组真实的长度 */
	public static int GetArrayRealLength(int[] array) {
		// Returns the index of the first -1 marker, for example 2 for {4, 7, -1, -1}; when no -1
		// is present the result stays 0.
		int realLength = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == -1) {
				realLength = i;
				break;
			}
		}
		return realLength;
	}

	/** 根据Id获取UI基类的实例引用 */
	public static CWAUIIBase GetRefFromId(CWAUIIBase mainContainer, int refId) {

		// 返回当前容器的引用
		if (mainContainer.GetId() == refId) {
			// Depth-first search that returns the first match in child order. Children after the
			// first null slot are not visited.
			return mainContainer;
		}
		// 遍历所有子对象
		for (int i = 0; i < mainContainer.GetChildUI().length
				&& (mainContainer.GetChildUI()[i] != null); i++) {
			// 类型0为容器控件
			if (mainContainer.GetChildUI()[i].GetType() == 0) {
				// Children reporting type 0 must be RENBEVOContainer instances, since they are
				// cast before the recursive call, which checks the child's own id first.
				CWAUIIBase found = GetRefFromId((RENBEVOContainer) mainContainer
						.GetChildUI()[i], refId);
				// 返回要寻找的引用
				if (found != null) {
					return found;
				}
			} else {
				if (mainContainer.GetChildUI()[i].GetId() == refId) {
					return mainContainer.GetChildUI()[i];
				}
			}
		}
		return null;

	}

	/** 初始化数组 */
	public static int[] InitArray(int[] array, int arrLength) {
		// The argument is replaced, so callers must keep the returned array, which is filled with
		// the -1 empty marker used by GetArrayRealLength and InsertArray.
		array = new int[arrLength];
		for (int i = 0; i < array.length; i++) {
			array[i] = -1;
		}
		return array;
	}

	/** 在数组中插入元素 */
	public static void InsertArray(int[] array, int startIndex, int value) {
		// 判断是否越界
		if (startIndex >= array.length || startIndex < 0) {
			// Out-of-range indexes are ignored and leave the array unchanged.
			return;
		}
		// 先把从index到array.lenth的数据都顺序向尾部移动一位
		// 找到数组的EndIndex
		int endIndex = array.length;
		// 找到第一个为-1的索引值
		for (int i = startIndex; i < array.length; i++) {
			if (array[i] == -1) {
				endIndex = i;
				break;
			}
		}
		// 向后移位
		for (int i = endIndex - 1; i >= startIndex; i--) {
			// Shifts the used part right by one slot. When no -1 is found from startIndex on, the
			// last element falls off the end. Example: {5, 9, -1} with 7 inserted at 0 becomes {7,
			// 5, 9}, while {1, 2, 3} with 0 inserted at 0 becomes {0, 1, 2}.
			if ((i + 1) < array.length) {
				array[i + 1] = array[i];
			}
		}
		// 插入元素
		array[startIndex] = value;
	}

	/**
	 * 从资源中获得文件流并将其存入byte数组
	 * 
	 * @param content
	 *            returns
	 * @param filename
	 *            文件名
	 * @param i
	 *            偏移量
	 */
	public static void GetStreamToByteArray(byte[] content, String filename,
			int i) {
		try {
			// 获取/
			int pos = 0;
			// Strips every leading slash and adds exactly one back, so "//a.bin" and "a.bin" both
			// open "/a.bin". A name made only of slashes leaves pos at 0 and keeps them all.
			for (int j = 0; j < filename.length(); j++) {
				if (filename.charAt(j) != '/') {
					pos = j;
					break;
				}
			}
			String path = "/" + filename.substring(pos);
			InputStream is = (new Object()).getClass().getResourceAsStream(
					path);
			DataInputStream dis = new DataInputStream(is);
			dis.skip(i);
			// Reads until content is full or the stream ends; a file shorter than content is fine.
			int n = 0, r;
			while (n < content.length && (r = dis.read(content, n, content.length - n)) > 0)
				n += r;
			dis.close();

		} catch (Exception e) {
			System.out.println("GameInf err at getStream()  :  " + e);
		}

	}

	/** 从byte数组读取一个byte */
	public static byte LoadByteFromByteArray(byte[] array, int[] index) {
		// Each Load* reader reads at index[0] and advances it by the bytes it consumed, most
		// significant byte first for multi-byte values.
		return array[index[0]++];
	}

	/** 从byte数组读取一个short */
	public static short LoadShortFromByteArray(byte[] array, int[] index) {
		return (short) ((array[index[0]++] & 0xFF) << 8 | array[index[0]++] & 0xFF);
	}

	/** 从byte数组读取一个int */
	public static int LoadIntFromByteArray(byte[] array, int[] index) {
		// Four bytes, most significant first, with index[0] advanced by 4.
		return ((array[index[0]++] & 0xFF) << 24
				| (array[index[0]++] & 0xFF) << 16
				| (array[index[0]++] & 0xFF) << 8 | array[index[0]++]
				& 0xFF);
	}

	/**
	 * 将包含中文字的byte数组转化为String
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String bytesToString(byte[] bytes) {
		// Each char comes from a big-endian byte pair, so bytes.length must be even for the read
		// of bytes[i + 1]. Example: {0x00, 0x41} becomes "A".
		char[] chars = new char[bytes.length >> 1];
		for (int i = 0; i < bytes.length; i += 2)
			chars[i >> 1] = (char) (bytes[i] << 8 | bytes[i + 1] & 0xFF);
		return new String(chars);
	}

	/** 移动所有子dui */
	public static void BaseUIMove(CWAUIIBase baseUI, int moveX, int moveY,
			CWAUIIBase centerDui) {
		// 移动当前baseui
		baseUI.SetX(baseUI.GetX() + moveX, centerDui);
		baseUI.SetY(baseUI.GetY() + moveY, centerDui);

		// 如果是容器控件（类型0）则：
		if (baseUI.GetType() != 1) {
			// Only containers (type 0) are recursed into, so the whole subtree shifts by the same
			// amount; the loop stops at the first null child slot.
			if (baseUI.GetType() == 0) {
				// 遍历所有子对象
				for (int i = 0; i < baseUI.GetChildUI().length
						&& (baseUI.GetChildUI()[i] != null); i++) {
					BaseUIMove(baseUI.GetChildUI()[i], moveX, moveY, centerDui);
				}
			}
		}

	}

	/**
	 * 在指定区域内绘制带颜色标记（#0-#7）和换行标记（#n）的文字，支持滚动
	 * 
	 * @param g
	 * @param height
	 *            行高
	 * @param width
	 *            显示宽度
	 * @param height0
	 *            显示高度
	 * @param align
	 *            对齐方式0-8
	 */
	public static void drawString(Graphics g, String str, int rgb, int x0,
			int y0, int height, int width, int height0, Font defaultFont,
			boolean isWrap, int align, int[] strOffset, int moveRate,
			byte UIIndex, RENBEVOFonts uiFonts, byte id, boolean[] isEnd) {

		// 使用自定义字体时取字体行高
		if (UIIndex != -1 && uiFonts != null) {
			// A custom font replaces the caller's line height with its own, and that height drives
			// both layout and overflow.
			height = uiFonts.stringHeight();
		}

		// 颜色
		int[] palette = new int[color.length + 1];
		// palette[0] is the caller's colour, used for text before any #k code; #1 to #7 index the
		// color table.
		palette[0] = rgb;
		for (int i = 1; i < palette.length; i++) {
			palette[i] = color[i - 1];
		}
		// 2.进行文字布局

		LineLayout layout = LineLayout.layoutText(str, height, width, isWrap,
				defaultFont, UIIndex, uiFonts);

		// 首尾部判断：
		int strLength = 0;
		// In wrap mode strOffset[1] is the vertical scroll, and otherwise strOffset[0] is the
		// horizontal one. Each call advances the offset by moveRate while the content overflows,
		// then resets it to minus the box size once it passes the end, so the text re-enters from
		// the far edge.
		if (layout.lineCount > 0) {
			if (isWrap) {
				// Overflow is the last row's y plus one line height against the box height.
				// Example: rows at y 0, 13 and 26 with height 12 reach 38, which overflows a
				// 30-pixel box.
				if (layout.lines[layout.lineCount - 1][3] + height > height0) {
					isEnd[0] = true;
					if (layout.lines[layout.lineCount - 1][3] + height > strOffset[1]) {
						strOffset[1] += moveRate;
					} else {
						strOffset[1] = -height0;

						isEnd[1] = true;
					}
				} else {
					isEnd[1] = true;
					isEnd[0] = true;
					strOffset[1] = 0;
				}
			} else {
				// Width comes from the default font unless the custom font is in use.
				strLength = defaultFont.stringWidth(str);
				if (UIIndex != -1 && uiFonts != null)
					strLength = uiFonts.stringLength(str);

				if (strLength > width) {
					isEnd[1] = true;
					if (strLength > strOffset[0]) {
						strOffset[0] += moveRate;
						// isEnd[0] becomes true once the text's right end has scrolled into view,
						// that is when offset >= strLength - width.
						if (strOffset[0] >= strLength - width)
							isEnd[0] = true;
					} else {
						strOffset[0] = -width;
					}
				} else {
					isEnd[0] = true;
					isEnd[1] = true;
					strOffset[0] = 0;
				}
			}
		}

		for (int i0 = 0; i0 < layout.lineCount; i0++) {
			if (isWrap) {
				// Clips each segment to the box, then resets the clip to the full screen size from
				// CWACommon so that later drawing is not clipped.
				g.clipRect(x0, y0, width, height0);
				drawString(g, str.substring(layout.lines[i0][0],
						layout.lines[i0][1]), palette[layout.lines[i0][4]],
						x0 + layout.lines[i0][2], y0 + layout.lines[i0][3]
								- strOffset[1],
						Graphics.LEFT | Graphics.TOP, UIIndex, uiFonts, id);
				g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			} else {
				int startX = 0;
				int startY = 0;
				// align forms a 3x3 grid: align % 3 picks left, centre or right, and align / 3
				// picks top, middle or bottom. Centre and right placements take totalWidth +
				// charWidth as the text width.
				switch (align) {
				// 左边
				case 0:
					startX = x0;
					startY = y0;
					break;
				// 居中
				case 1:
					// Example: width 100, totalWidth 40 and charWidth 20 place the text at x0 +
					// 20.
					startX = x0 + (width - (layout.totalWidth + layout.charWidth))
							/ 2;
					startY = y0;
					break;
				case 2:
					startX = x0 + (width - (layout.totalWidth + layout.charWidth));
					startY = y0;
					break;

				// 上下居中
				case 3:
					startX = x0;
					// (height0 - height) / 2 centres one line vertically; a 40-pixel box with a
					// 12-pixel line gives y0 + 14.
					startY = y0 + (height0 - height) / 2;
					break;
				// 上下居中
				case 4:
					// Cases 4 and 7 keep the text at the left edge when it is wider than the box,
					// instead of centring it.
					if (strLength > width) {
						startX = x0;
					} else
						startX = x0 + (width - (layout.totalWidth + layout.charWidth))
								/ 2;

					startY = y0 + (height0 - height) / 2;
					break;

				// 上下居中
				case 5:
					startX = x0 + (width - (layout.totalWidth + layout.charWidth));
					startY = y0 + (height0 - height) / 2;
					break;

				// 下面
				case 6:
					startX = x0;
					startY = y0 + (height0 - height);
					break;
				// 居中
				case 7:
					if (strLength > width) {
						startX = x0;
					} else
						startX = x0 + (width - (layout.totalWidth + layout.charWidth))
								/ 2;

					startY = y0 + (height0 - height);
					break;
				case 8:
					startX = x0 + (width - (layout.totalWidth + layout.charWidth));
					startY = y0 + (height0 - height);
					break;

				}

				g.clipRect(x0, y0, width, height0);

				drawString(g, str.substring(layout.lines[i0][0],
						layout.lines[i0][1]), palette[layout.lines[i0][4]],
						startX + layout.lines[i0][2] - strOffset[0], startY
								+ layout.lines[i0][3], Graphics.LEFT
								| Graphics.TOP, UIIndex, uiFonts, id);
				g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			}

		}

	}

	/** 文字布局类。 */
	private static class LineLayout {

		/** 宽度长度 */
		public int totalWidth;
		/** 当前字宽度 */
		public int charWidth;
		/** 文本换行信息表 */
		public int lines[][];
		/** 当前文本换行个数 */
		public int lineCount = 0;
		/**
		 * 布局文本。
		 * 
		 * @param text
		 *            需要布局的文本
		 * @param lineHeight
		 *            文本行高
		 * @param width
		 *            显示宽度
		 * @return 文字布局类
		 */
		private static LineLayout layoutText(String text, int lineHeight,
				int width, boolean isWrap, Font defaultFont, byte UIIndex,
				RENBEVOFonts uiFonts) {

			// 最多显示的行数
			LineLayout layoutTemp = new LineLayout();
			// Up to 256 segments; each row is {start, end exclusive, x offset, y offset, colour
			// index}, and drawString feeds start and end to substring.
			layoutTemp.lines = new int[256][];

			// 起始点,字符宽度，字符总宽度,y坐标
			int start = 0;
			// totalWidth is the x where the current segment starts on its row, and charHeight is
			// the running y, which grows by lineHeight + 1 per new row.
			int totalWidth = 0;
			int charHeight = 0;
			int currColor = 0;
			for (int i = 0; i < text.length(); i++) {

				// 顺序判断特殊符号
				if (text.charAt(i) == '#' && i != text.length() - 1) {
					// 新行#n
					if (text.charAt(i + 1) == 'n') {
						// #n closes the current segment at the '#', and the next segment starts
						// after the 'n' on a new row at x 0.
						layoutTemp.lines[layoutTemp.lineCount++] = new int[] {
								start, i, totalWidth, charHeight, currColor };
						totalWidth = 0;
						charHeight += lineHeight + 1;
						i = i + 1;
						start = i + 1;
					} else if (text.charAt(i + 1) >= '0'
							&& text.charAt(i + 1) <= '7') {
						// charWidth still holds the width of the run measured so far, and it is
						// added to the layout's totalWidth used for alignment, which is separate
						// from the local totalWidth.
						layoutTemp.totalWidth += layoutTemp.charWidth;
						// 新的颜色段
						layoutTemp.lines[layoutTemp.lineCount++] = new int[] {
								start, i, totalWidth, charHeight, currColor };

						// 读出起至i之间的文本的宽度
						int currWidth = defaultFont.charsWidth(text
								.substring(start, i).toCharArray(), 0,
								i - start);
						if (UIIndex != -1 && uiFonts != null) {
							currWidth = uiFonts.substringWidth(text.substring(
									start, i), 0, i - start);
						}

						// The next segment's x moves right by the width of the text before the
						// code, so colour runs on one row sit end to end.
						totalWidth += currWidth;
						// 用当前颜色

						currColor = text.charAt(i + 1) - '0';
						// start skips the two-character code, and i += 1 below skips the digit.
						start = i + 2;

						i += 1;
					}
				} else {

					// 判断是否换行
					if (i - start >= 0) {
						// charWidth measures the whole run from start through i, not one
						// character. The row breaks when the x offset plus that run reaches width,
						// and the character at i begins the next row.
						int currWidth = defaultFont.charsWidth(text.substring(
								start, i + 1).toCharArray(), 0, i - start + 1);
						if (UIIndex != -1 && uiFonts != null) {
							currWidth = uiFonts.substringWidth(text.substring(
									start, i + 1), 0, i - start + 1);
						}
						layoutTemp.charWidth = currWidth;
						// 说明超出范围
						if (isWrap && totalWidth + layoutTemp.charWidth >= width) {
							layoutTemp.lines[layoutTemp.lineCount++] = new int[] {
									start, i, totalWidth, charHeight, currColor };
							totalWidth = 0;
							charHeight += lineHeight + 1;
							// 新行
							start = i;
						}

					}
				}

				// At the last character the open segment is closed. A lone final character found
				// in punctuation is appended to the previous segment instead of forming its own
				// row.
				if (i == text.length() - 1) {
					// 仅剩一个项
					if (i == start) {

						// 判断一下最后是否为标点符号，是则并入上一段

						int len = 0;
						for (len = 0; len < punctuation.length; len++) {
							if (text.charAt(i) == punctuation[len]
									&& layoutTemp.lineCount > 0) {
								layoutTemp.lines[layoutTemp.lineCount - 1][1] = i + 1;
								break;
							}
						}

						// len reaches punctuation.length only when no listed mark matched (or
						// there is no earlier segment), so the final character gets a segment of
						// its own.
						if (len >= punctuation.length) {
							layoutTemp.lines[layoutTemp.lineCount++] = new int[] {
									start, i + 1, totalWidth, charHeight,
									currColor };
						}
					} else {
						// 存在一个串
						if (i + 1 - start > 0) {
							layoutTemp.lines[layoutTemp.lineCount++] = new int[] {
									start, i + 1, totalWidth, charHeight,
									currColor };
						}
					}
				}
			}
			return layoutTemp;

		}
	}

	/**
	 * Joins consecutive segments sharing the same y (lines[i][3]) into one line string, keeping up to
	 * 50 lines. It also resets the page counters.
	 */
	public static String[] getLineString(String text, int lines[][], int lineCount) {
		// Segments are grouped by y, and when y changes, the raw text from the group's start up to
		// the new segment's start becomes one string, so any #k or #n markers inside stay in it.
		// Example: [0,5) and [5,9) at y 0 plus [9,14) at y 13 give text[0,9) and text[9,14).
		// lineCount must be at least 1 because lines[0] is read.
		strP = text;
		curPage = 1;
		prePage = 0;
		// Only the first 50 rows are kept, and later segments are dropped.
		String[] joined = new String[50];
		int count = 0;
		int lineY = lines[0][3];
		int start = 0;
		for (int i = 0; i < lineCount && count < joined.length; i++) {
			if (lineY != lines[i][3]) {
				lineY = lines[i][3];
				joined[count++] = text.substring(start, lines[i][0]);
				start = lines[i][0];
			}
			// The last segment closes the final row using its own end index.
			if (i == lineCount - 1 && count < joined.length) {
				joined[count++] = text.substring(start, lines[i][1]);
				break;
			}
		}
		String result[] = new String[count];
		System.arraycopy(joined, 0, result, 0, result.length);
		return result;
	}

	public static void drawString(Graphics g, String str, int rgb, int x0,
			int y0, int anchor, int UIIndex, RENBEVOFonts uiFonts, int id) {
		// The custom font is used only when UIIndex is not -1 and uiFonts is non-null; the same
		// test chooses the font in every drawing method here.
		if (UIIndex != -1 && uiFonts != null) {
			uiFonts.drawString(str, x0, y0, anchor, rgb, g);
		} else {
			g.setColor(rgb);
			g.drawString(str, x0, y0, anchor);
		}

	}

	/**
	 * 描绘字符串边框
	 * 
	 * @param g
	 * @param str
	 * @param rgb
	 * @param x0
	 * @param y0
	 * @param anchor
	 * @param UIIndex
	 * @param uiFonts
	 */
	public static void drawStringBorder(Graphics g, String str, int rgb, int x0,
			int y0, int anchor, int UIIndex, RENBEVOFonts uiFonts, int id) {

		// 描绘边框
		switch (id) {
		// Outline copies are drawn first in one fixed colour, and the main text is drawn last on
		// top; any other id draws the text without an outline.
		case 0:// 描绘在文字的左右两侧
			if (UIIndex != -1 && uiFonts != null) {
				uiFonts.drawString(str, x0 - 1, y0, anchor, 0x835639, g);
				uiFonts.drawString(str, x0 + 1, y0, anchor, 0x835639, g);
			} else {
				g.setColor(0x835639);
				g.drawString(str, x0 - 1, y0, anchor);
				g.drawString(str, x0 + 1, y0, anchor);
			}
			break;
		case 1:// 描绘在文字的上下两侧
			if (UIIndex != -1 && uiFonts != null) {
				uiFonts.drawString(str, x0, y0 - 1, anchor, 0x835639, g);
				uiFonts.drawString(str, x0, y0 + 1, anchor, 0x835639, g);
			} else {
				g.setColor(0x835639);
				g.drawString(str, x0, y0 - 1, anchor);
				g.drawString(str, x0, y0 + 1, anchor);
			}

			break;
		// Four copies, each offset by one pixel up, down, left and right.
		case 2:// 描边框
			if (UIIndex != -1 && uiFonts != null) {

				uiFonts.drawString(str, x0, y0 - 1, anchor, 0x835639, g);
				uiFonts.drawString(str, x0, y0 + 1, anchor, 0x835639, g);
				uiFonts.drawString(str, x0 - 1, y0, anchor, 0x835639, g);
				uiFonts.drawString(str, x0 + 1, y0, anchor, 0x835639, g);
			} else {
				g.setColor(0x835639);
				g.drawString(str, x0, y0 - 1, anchor);
				g.drawString(str, x0, y0 + 1, anchor);
				g.drawString(str, x0 - 1, y0, anchor);
				g.drawString(str, x0 + 1, y0, anchor);
			}

			break;
		}

		// 描绘文字
		if (UIIndex != -1 && uiFonts != null) {
			uiFonts.drawString(str, x0, y0, anchor, rgb, g);
		} else {
			g.setColor(rgb);
			g.drawString(str, x0, y0, anchor);
		}

	}

	/**
	 * Lays out str the same way drawString does and stores the joined rows in lineArray;
	 * getLineString also resets the page counters. Run it before totalLine, maxPage and
	 * getPageStr.
	 */
	public static void getText(String str, int height, int width,
			Font defaultFont, boolean isWrap, byte UIIndex, RENBEVOFonts uiFonts) {
		if (UIIndex != -1 && uiFonts != null) {
			height = uiFonts.stringHeight();
		}
		LineLayout layout = LineLayout.layoutText(str, height, width, isWrap,
				defaultFont, UIIndex, uiFonts);
		lineArray = getLineString(str, layout.lines, layout.lineCount);
	}

	public static void totalLine() {
		// Needs getText to have filled lineArray first.
		totalLine = lineArray.length;
	}

	public static void PageLine(int size) {
		// Counts the rows that fit in size pixels, with each row taking the font height plus
		// heGap. Example: 120 pixels with a 16-pixel font and a gap of 4 give 6 rows.
		pageLine = size / (CWACommon.getFontHeight() + heGap);
	}

	public static String getPageStr(int preSize) {
		StringBuffer sb = new StringBuffer();
		// Concatenates rows from pageLine * prePage up to preSize * pageLine, capped at the row
		// count, then stores preSize as prePage so the next call continues from there. Example:
		// pageLine 6, prePage 1 and preSize 2 return rows 6 to 11.
		for (int i = pageLine * prePage; i < (preSize * pageLine > lineArray.length ? lineArray.length
				: preSize * pageLine); i++) {
			sb.append(lineArray[i]);
		}
		prePage = preSize;
		return sb.toString();
	}

	public static int maxPage() {
		// Ceiling of rows over pageLine, so 13 rows at 6 per page give 3; pageLine must be
		// non-zero, so PageLine has to run first.
		if (lineArray.length % pageLine == 0) {
			return lineArray.length / pageLine;
		} else
			return lineArray.length / pageLine + 1;
	}

	public static void addPage() {
		curPage++;
	}

	public static void reducePage() {
		curPage--;
	}

	/**
	 * 分析字符串，返回字符串数组。
	 * 
	 * @param str
	 *            需要分析的字符串
	 * @param token
	 *            分隔符
	 * @return 分析后的字符串数组
	 */
	public static String[] split(String str, char token) {
		// The string is trimmed and split on every token, and the parts themselves are not
		// trimmed. Adjacent tokens give empty parts, and a trailing token gives a final empty
		// part. Example: " 1,,2, " yields {"1", "", "2", ""}.
		Vector parts = new Vector();
		int curpos = 0, beginpos = 0;
		String part = null;
		while (curpos != -1 && ((curpos = str.trim().indexOf(token, beginpos)) != -1)) {
			part = str.trim().substring(beginpos, curpos);
			beginpos = curpos + 1;
			parts.addElement(part);
		}
		parts.addElement(str.trim().substring(beginpos));

		String[] result = new String[parts.size()];
		parts.copyInto(result);

		return result;
	}

	/**
	 * 类型转换。
	 * 
	 * @param str
	 * @return
	 */
	public static int getInteger(String str) {

		// Integer.parseInt throws NumberFormatException for anything that is not a plain decimal
		// integer, including text with surrounding spaces.
		return Integer.parseInt(str);
	}

	/**
	 * 类型转换。
	 * 
	 * @param str
	 * @return
	 */
	public static short getShort(String str) {

		return Short.parseShort(str);
	}

	/**
	 * 类型转换。
	 * 
	 * @param str
	 * @return
	 */
	public static byte getByte(String str) {
		// Byte.parseByte accepts only -128 to 127 and throws NumberFormatException otherwise.
		return Byte.parseByte(str);
	}

	public static byte[] getByteArray(String str) {
		// Parts from split keep any spaces, so "1,2" parses but "1, 2" fails on " 2".
		String[] arrayStr = split(str, ',');
		byte[] array = new byte[arrayStr.length];
		for (int j = 0; j < array.length; j++)
			array[j] = getByte(arrayStr[j]);

		return array;
	}

	/**
	 * 把总共的毫秒的时间转化为与小时，分，秒
	 * 
	 * @param totalTime
	 *            总共毫秒的时间
	 * @return 单位为小时，分，秒的数组{小时，分，秒}
	 */
	public static long[] getTime(long totalTime) {
		long[] time = new long[3];
		time[0] = totalTime / 1000 / 3600; // 小时
		time[1] = totalTime / 1000 / 60; // 分钟
		time[2] = totalTime / 1000; // 秒
		return time;
	}
}
