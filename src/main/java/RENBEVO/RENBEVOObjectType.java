/*
 * Five byte tags, 0 to 4, one per object kind; nullType is the highest.
 */
package RENBEVO;

//UI对象文件类型常量接口

public interface RENBEVOObjectType
{
	public final static byte moduleType = 0;
	public final static byte layerType  = 1;
	public final static byte frameType  = 2;
	public final static byte actionType = 3;
	public final static byte nullType   = 4;
}
