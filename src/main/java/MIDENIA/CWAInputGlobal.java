/*
 * Holds the input constants as interface fields, which Java makes public, static and final.
 * Softkeys and arrows use negative key codes. The NUM, STAR and POUND constants hold the character
 * codes of letters. The KEY_ state constants are single-bit flags, so several held keys can be
 * OR-ed into one int mask and tested with AND.
 */
package MIDENIA;

public interface CWAInputGlobal
{
	// Logical key code
	// 框体（虚拟键盘）按键标识
	public final int KEY_SOFTKEY1		= -6;
	public final int KEY_SOFTKEY2		= -7;
	public final int KEY_SOFTKEY3		= -5;
	public final int KEY_UP_ARROW		= -1;
	public final int KEY_DOWN_ARROW		= -2;
	public final int KEY_LEFT_ARROW		= -3;
	public final int KEY_RIGHT_ARROW	= -4;
	/**
	 * The values are letter characters, not digit characters, so a raw key code equals NUM0 only
	 * when it is the code of 'm'.
	 */
	public final int NUM0	= 'm';
	public final int NUM1	= 'r';
	public final int NUM2	= 't';
	public final int NUM3	= 'y';
	public final int NUM4	= 'f';
	public final int NUM5	= 'g';
	public final int NUM6	= 'h';
	public final int NUM7	= 'v';
	public final int NUM8	= 'b';
	public final int NUM9	= 'n';
	public final int STAR	= 'j';
	public final int POUND	= 'u';

	// 按键状态标识
	public final int KEY_NONE  		= 0;
	/**
	 * KEY_NUM0 through KEY_CANCEL take bits 0 to 19, one bit each, which gives the 20 flags that
	 * KEY_MAX counts.
	 */
	public final int KEY_NUM0  		= 1;
	public final int KEY_NUM1  		= (1<<1);
	public final int KEY_NUM2  		= (1<<2);
	public final int KEY_NUM3  		= (1<<3);
	public final int KEY_NUM4  		= (1<<4);
	public final int KEY_NUM5  		= (1<<5);
	public final int KEY_NUM6  		= (1<<6);
	public final int KEY_NUM7  		= (1<<7);
	public final int KEY_NUM8  		= (1<<8);
	public final int KEY_NUM9  		= (1<<9);
	public final int KEY_STAR  		= (1<<10);
	public final int KEY_POUND 		= (1<<11);
	public final int KEY_UP	   		= (1<<12);
	public final int KEY_DOWN  		= (1<<13);
	public final int KEY_LEFT  		= (1<<14);
	public final int KEY_RIGHT 		= (1<<15);
	public final int KEY_FIRE  		= (1<<16); 
	public final int KEY_AFFIRM		= (1<<17);
	public final int KEY_BACK  		= (1<<18);
	public final int KEY_CANCEL		= (1<<19);  
	/**
	 * ~(1<<20) sets every bit except bit 20, including the sign bit, so ANDing it with any mask of
	 * the flags above keeps all of them.
	 */
	public final int KEY_ANYKEY		= ~(1<<20);

	// 按键最大数量 
	public static final int KEY_MAX = 20;
}
