/*
 * Byte codes for the keys the UI handles: four directions, submit, KEY_LS and KEY_RS, the digits,
 * star and pound.
 */
package RENBEVO;

public interface RENBEVOKeyData
{
	public final static byte KEY_UP    = 0;
	public final static byte KEY_DOWN  = 1;
	public final static byte KEY_LEFT  = 2;
	public final static byte KEY_RIGHT = 3;
	/**
	 * Code 4 is skipped, as are 8 to 13.
	 */
	public final static byte KEY_SUBMIT = 5;
	public final static byte KEY_LS=6;
	public final static byte KEY_RS=7;
	/**
	 * Digits are consecutive, so digit n is KEY_NUM0 + n: 7 gives 21.
	 */
	public final static byte KEY_NUM0     = 14;
	public final static byte KEY_NUM1     = 15;
	public final static byte KEY_NUM2     = 16;
	public final static byte KEY_NUM3     = 17;
	public final static byte KEY_NUM4     = 18;
	public final static byte KEY_NUM5     = 19;
	public final static byte KEY_NUM6     = 20;
	public final static byte KEY_NUM7     = 21;
	public final static byte KEY_NUM8     = 22;
	public final static byte KEY_NUM9     = 23;
    public final static byte KEY_STAR   = 24;
    public final static byte KEY_POUND  = 25;
}
