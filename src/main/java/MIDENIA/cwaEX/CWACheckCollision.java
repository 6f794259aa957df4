/*
 * The constructor only calls CWAMap.getInstance(), and checkCollMap ignores all its arguments and
 * returns -1.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAMap;

/**
 * 碰撞检测工具类
 * 提供各碰撞检测接口调用.
 */
public class CWACheckCollision
{
	public CWACheckCollision()
	{
		CWAMap.getInstance();
	}

	/**
	 * 地图碰撞检测<br>
	 * 目前未实现，总是返回-1.
	 */
	public static byte checkCollMap(int x, int y, int w, int h, 
			 int side, int align, int mapIndex, byte tmpType)
	{
				return -1;
	}
}
