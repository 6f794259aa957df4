package MIDENIA.cwabase2d;

public class CWASpriteStruct
{
	public int count;
	/**
	 * 5 shorts per module; module m starts at m * 5.
	 */
	public short[] modules;      //［图片索引,x,y,w,h］
	public short[][] frames;     //［模块ID,x,y,trans］帧的存储
	/**
	 * One row per action; the per-frame stride is set by isSpeedSprint.
	 */
	public short[][] actions;    //[间隔数,帧ID,间隔数,帧ID…]多段存储
	public boolean isSpeedSprint; //TRUE-动作数据每帧4项 FALSE-每帧2项
	public short[][] attData;    //攻击数据
	public short[][] beattData;  //被击数据
}
