package MIDENIA;

/**
 * CWA按键监听器接口.
 */
public interface CWAInputListener
{
	/**
	 * 重写框体接口。
	 * @param keycode
	 */
	public void keyPressed(int keycode);
	/**
	 * 重写框体接口。
	 */	
	public void keyReleased(int keycode);
	
	/**
	 * 得到逻辑key值。
	 * @param keycode
	 */	
	public int getKeyValue(int keycode);

	/**
	 * Turns asynchronous key listening on or off.
	 */
	public void onListen(boolean flag);  //异步按键监听方法
	
	/**
	 * Clears the key value held at this moment.
	 */
	public void clearKey();  				 //清除此时刻的按键值
	
	public void pointerPressed(int x, int y);  //重写框体接口。
	
	public void pointerReleased(int x, int y);  //重写框体接口。
	
	public void pointerDragged(int x, int y);  //重写框体接口。
}
