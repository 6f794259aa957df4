package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * - 接口：
 *  1.init
 *  2.getDataBase
 * Game tables, loaded once by init before any sprite, map, pet or STR use:
 *  /data/script/database.mid  9 short tables back to back: DataBase[0..8]
 *  /data/script/index.mid     short tables: {imageCount, spriteDataCount}, objectSpriteIndex, modImageIndex
 *  /data/script/texdata.mid   int table: texData
 *  /data/script/chs.mid       string table (row 0): chs
 *  /data/tex/bk.mid           overlay image: bk
 */
public class CWADataManager
{
	private static final byte TABLE_NUM = 9;

	public static short[][][] DataBase;       //[表][行][列]
	public static short[][] objectSpriteIndex; //[精灵Res索引] = {精灵数据ID,图片ID,图片ID…}
	public static short[][] modImageIndex;     //[模块组ID] = {图片ID…}
	public static int[][] texData;             //16*16 ARGB纹理
	public static String[] chs;                //字符串表
	public static Image bk;                    //覆盖图

	public static void init()
	{
		InputStream is = CWATools.getInputStream("/data/script/database.mid");
		DataBase = new short[TABLE_NUM][][];
		// All nine tables come from one stream in file order; each read starts where the previous
		// one stopped.
		for (int i = 0; i < TABLE_NUM; i++)
			DataBase[i] = CWATools.getShort2DArray(is);
		close(is);

		is = CWATools.getInputStream("/data/script/index.mid");
		// Row 0 of index.mid's first table holds the two counts: [0] image slots, [1] sprite data
		// slots.
		short[] sizes = CWATools.getShort2DArray(is)[0];
		objectSpriteIndex = CWATools.getShort2DArray(is);
		modImageIndex = CWATools.getShort2DArray(is);
		close(is);

		is = CWATools.getInputStream("/data/script/texdata.mid");
		texData = CWATools.getInt2DArray(is);
		close(is);

		is = CWATools.getInputStream("/data/script/chs.mid");
		chs = CWATools.get2DStrings(is)[0];
		close(is);

		bk = CWATools.createImage("/data/tex/", "bk");

		// The two managers are sized only here, after every table is read, so nothing may load an
		// image or sprite before init returns.
		CWAImageManager.init(sizes[0]);
		CWASpDataManager.init(sizes[1]);
	}

	/**
	 * Errors on close are ignored, since every table has already been read by then.
	 */
	private static void close(InputStream is)
	{
		try
		{
			is.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * There is no range check: a bad table, row or column throws ArrayIndexOutOfBoundsException.
	 */
	public static short getDataBase(byte table, short row, byte col)
	{
		return DataBase[table][row][col];
	}
}
