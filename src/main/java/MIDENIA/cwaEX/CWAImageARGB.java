/*
 * Stores an ARGB pixel array with its width, height, screen draw position and element count. init
 * keeps the given array by reference, while copy builds a new array and duplicates every field.
 */
package MIDENIA.cwaEX;

/**
 * 保存ARGB像素数据的工具类，便于对图像做变换处理.
 */
public class CWAImageARGB
{
	public int [] argb;
	public int w;
	public int h;
	
	/**
	 * 绘制位置对应屏左上角
	 */
	public int x;
	public int y;
	
	public int length;
	
	public CWAImageARGB()
	{
	}
	
	public void init( int [] rgb, int width, int hight )
	{
		argb = rgb;
		w = width;
		h = hight;
		length = rgb.length;
	}
	
	public void release()
	{
		argb = null;
	}
	
	/**
	 * 全拷贝，不是引用
	 */
	public CWAImageARGB copy()
	{
		CWAImageARGB img = new CWAImageARGB();
		img.argb = new int[argb.length];
		System.arraycopy( argb, 0, img.argb, 0, img.argb.length );
		img.w = w;
		img.h = h;
		img.length = argb.length;
		img.x = x;
		img.y = y;
		return img;
	}
}
