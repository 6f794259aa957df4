package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import java.io.DataInputStream;

/**
 * - 接口：
 *  1.init
 *  2.getSpriteData
 *  3.removeSpriteData
 *  4.releaseSpriteData
 * Sprite data is loaded lazily from /data/spr/spr_<id>.mid and shared per data id; count is the
 * number of sprites holding it. Callers free it by sprite Res index, which maps to the data id
 * through CWADataManager.objectSpriteIndex[sprIndex][0].
 * File: int length, then five loadInfShort blocks: modules, frames, actions, attData, beattData.
 */
public class CWASpDataManager
{
	private static CWASpriteStruct[] datas;

	public static void init(int maxNumber)
	{
		datas = new CWASpriteStruct[maxNumber];
	}

	public static CWASpriteStruct getSpriteData(int id)
	{
		if (datas[id] == null)
		{
			datas[id] = loadSpriteData(id);
		}
		// Every get adds one, the first included, so each get must be matched by one
		// removeSpriteData or releaseSpriteData.
		datas[id].count++;
		return datas[id];
	}

	/**
	 * 删除精灵数据：计数减一，数据保留
	 */
	public static void removeSpriteData(int sprIndex)
	{
		// A Res index is mapped to its data id here. The data stays loaded at count 0, so a later
		// get does not read the file again.
		CWASpriteStruct data = datas[CWADataManager.objectSpriteIndex[sprIndex][0]];
		if (data == null)
			return;
		data.count--;
		if (data.count <= 0)
			data.count = 0;
	}

	/**
	 * 释放精灵数据：计数为0时清除
	 */
	public static void releaseSpriteData(int sprIndex)
	{
		int id = CWADataManager.objectSpriteIndex[sprIndex][0];
		if (datas[id] == null)
			return;
		datas[id].count--;
		// At count 0 the slot is emptied, and the next get reloads the file.
		if (datas[id].count <= 0)
			datas[id] = null;
	}

	private static CWASpriteStruct loadSpriteData(int id)
	{
		CWASpriteStruct data = new CWASpriteStruct();
		try
		{
			DataInputStream dis = new DataInputStream(CWATools.getInputStream("/data/spr/spr_" + id + ".mid"));
			byte[] content = new byte[dis.readInt()];
			dis.readFully(content);
			dis.close();

			// One-element cursor shared by the five reads; their order must match the file.
			int[] index = new int[1];
			data.modules = CWATools.loadInfShort(content, data.modules, index);
			data.frames = CWATools.loadInfShort(content, data.frames, index);
			data.actions = CWATools.loadInfShort(content, data.actions, index);
			data.attData = CWATools.loadInfShort(content, data.attData, index);
			data.beattData = CWATools.loadInfShort(content, data.beattData, index);
		}
		catch (Exception e)
		{
			System.out.println("GameInf err at loadSpriteData()  :  " + e);
		}
		return data;
	}
}
