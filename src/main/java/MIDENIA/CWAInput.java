/*
 * Converts device key codes into bit flags that game code polls, and forwards every raw key and
 * pointer event to an optional CWAInputListener. Presses and releases build up in pending masks
 * under synchronization. Once per frame, flushKeys copies them into the held, down and up masks
 * read by isKeyHold, isKeyDown and isKeyUp. A pointer release stores a tap position, which
 * isPointerDown consumes the first time it falls inside a tested rectangle.
 */
package MIDENIA;

import javax.microedition.lcdui.Canvas;

public abstract class CWAInput implements CWAInputGlobal, CWAInputListener {

	/** 取键值: 将设备键码映射为按键位标志 */
    public int getKeyValue(int key) {
        // Both the named constants and the raw codes -21 and -22 map to confirm and back; unknown
        // codes give 0, which sets no bit.
        switch(key) {
	        case -22:
	        case KEY_SOFTKEY2:
	            return KEY_BACK;
	        case -21:
	        case KEY_SOFTKEY1:
	            return KEY_AFFIRM;
	        case KEY_SOFTKEY3:
	            return KEY_FIRE;
	        case KEY_RIGHT_ARROW:
	            return KEY_RIGHT;
	        case KEY_LEFT_ARROW:
	            return KEY_LEFT;
	        case KEY_DOWN_ARROW:
	            return KEY_DOWN;
	        case KEY_UP_ARROW:
	            return KEY_UP;
	        case Canvas.KEY_POUND:
	        case POUND:
	            return KEY_POUND;
	        case Canvas.KEY_STAR:
	        case STAR:
	            return KEY_STAR;
	        case Canvas.KEY_NUM0:
	        case NUM0:
	            return KEY_NUM0;
	        case Canvas.KEY_NUM1:
	        case NUM1:
	            return KEY_NUM1;
	        case Canvas.KEY_NUM2:
	        case NUM2:
	            return KEY_NUM2;
	        case Canvas.KEY_NUM3:
	        case NUM3:
	            return KEY_NUM3;
	        case Canvas.KEY_NUM4:
	        case NUM4:
	            return KEY_NUM4;
	        case Canvas.KEY_NUM5:
	        case NUM5:
	            return KEY_NUM5;
	        case Canvas.KEY_NUM6:
	        case NUM6:
	            return KEY_NUM6;
	        case Canvas.KEY_NUM7:
	        case NUM7:
	            return KEY_NUM7;
	        case Canvas.KEY_NUM8:
	        case NUM8:
	            return KEY_NUM8;
	        case Canvas.KEY_NUM9:
	        case NUM9:
	            return KEY_NUM9;
        }
        return 0;
    }
    

	/**
	 * 按指定键是否按下
	 * 
	 * @param key int
	 * @return boolean
	 */
	public boolean isKeyDown(int key) {
		// Reads the mask set by the last flushKeys, so a single press is seen for one frame only.
		if ((keyDown & key) != 0) {
			return true;
		}
		return false;
	}
    
    /**
     * 按指定位置是否按下
     * 
     * @param x int
     * @param y int
     * @param w int
     * @param h int
     * @return boolean
     */
    public boolean isPointerDown(int x, int y, int w, int h) {
        // Edges are inclusive. A hit copies the tap into pointX3 and pointY3 and resets pointX and
        // pointY to -1, so one tap satisfies only the first rectangle tested.
        if(pointX >= x && pointX <= x + w && pointY >= y && pointY <= y + h) {
            pointY3 = pointY;
            pointX3 = pointX;
            pointX = -1;
            pointY = -1;
            return true;
        }
        return false;
    }

	/**
	 * 按指定键是否放开
	 * 
	 * @param key int
	 * @return boolean
	 */
	public boolean isKeyUp(int key) {
		if ((keyUp & key) != 0) {
			return true;
		}
		return false;
	}
    
	/**
	 * 指针放开
     * 
     * @return boolean
	 */
	public boolean isPointerUp() {
        // pointerDownX and pointerDownY hold -1 except between a pointer press and its release.
        if(pointerDownX == -1 && pointerDownY == -1) {
            return true;
        }
        return false;
	}

	/**
	 * 按指定键是否按住
	 * 
	 * @param key int
	 * @return boolean
	 */
	public boolean isKeyHold(int key) {
		if ((keyHold & key) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 清除键的按状态
	 */
	public void clearKey() {
		keyState = 0;
		keyDownPending = 0;
		keyUpPending = 0;
		keyHold = 0;
		keyDown = 0;
		keyUp = 0;
		// 清除监听类的键
		if (listener != null) {
			// The listener's keys are cleared as well, so neither side keeps a stale press.
			listener.clearKey();
		}
	}

	/**
	 * 刷新键
	 */
	protected final synchronized void flushKeys() {
		// keyHold copies the live state, while down and up take what arrived since the last flush;
		// clearing the pending masks afterwards makes each press visible for exactly one frame.
		keyHold = keyState;
		keyDown = keyDownPending;
		keyUp = keyUpPending;
		keyDownPending = 0;
		keyUpPending = 0;
	}

	/**
	 * 按键点击
	 * 
	 * @param key int
	 */
	public synchronized void keyPressed(int key) {
		int value = getKeyValue(key);
		// The pending bit keeps the press until the next flush even if the key is released first,
		// while keyState tracks whether it is still held.
		keyDownPending |= value;
		keyState |= value;
		// 把按键点击传给监听器
		if (listener != null) {
			listener.keyPressed(key);
		}
	}

	/**
	 * 按键弹出
	 * 
	 * @param key int
	 */
	public synchronized void keyReleased(int key) {
		int value = getKeyValue(key);
		keyUpPending |= value;
		// Clearing the bit in keyState ends the hold at the next flush.
		keyState &= ~value;
		// 把按键弹起传给监听器
		if (listener != null) {
			listener.keyReleased(key);
		}
	}

	/**
	 * 指针点击
	 * 
	 * @param x int
	 * @param y int
	 */
	public void pointerPressed(int x, int y) {
		pointerDownX = x;
		pointerDownY = y;
		// 把指针点击传给监听器
		if (listener != null) {
			listener.pointerPressed(x, y);
		}
	}

	/**
	 * 指针弹出
	 * 
	 * @param x int
	 * @param y int
	 */
	public void pointerReleased(int x, int y) {
        this.pointX = x;
		this.pointY = y;
		pointerDownX = -1;
		pointerDownY = -1;
		// 把指针弹起传给监听器
		if (listener != null) {
			listener.pointerReleased(x, y);
		}
	}

	/**
	 * pointerdragged
	 * 
	 * @param x int
	 * @param y int
	 */
	public void pointerDragged(int x, int y) {
		if (listener != null) {
			listener.pointerDragged(x, y);
		}
	}

	/**
	 * 监听开关
	 * 
	 * @param value boolean
	 */
	public void onListen(boolean value) {
		// 清除按键按状态
		clearKey();
		// Keys are cleared before switching, so input from before the change is not seen.
		this.listening = value;
	}

	/**
	 * The old listener is told to stop before the new one is told to start; from then on the new
	 * one receives every forwarded event.
	 */
	protected final void setListener(
            CWAInputListener newListener) {
		// 清除旧监听器
		if (this.listener != null) {
			this.listener.onListen(false);
			this.listener = null;
		}

		// 添加新监听器
		if (newListener != null) {
			newListener.onListen(true);
			this.listener = newListener;
		}
	}

	public void setKey(int key) {
		// Overwrites the down mask directly, so isKeyDown sees these bits until flushKeys replaces
		// them.
		this.keyDown = key;
	}

	private CWAInputListener listener;

	protected boolean listening;

	private int keyState;

	private int keyDownPending;

	private int keyUpPending;

	private int keyHold;// 被按住的键

	private int keyDown;// 被点击的键

	private int keyUp;// 被弹出的键

	public int pointX = -1; //点击或弹出的位置

	public int pointY = -1; //点击或弹出的位置

	private int pointerDownX = -1; //指针点击的位置

	private int pointerDownY = -1; //指针点击的位置

    public int pointY3 = 0;

    public int pointX3 = 0;

	public int getPointX(){
		return pointX;
	}
	
	public int getPointY(){
		return pointY;
	}
}
