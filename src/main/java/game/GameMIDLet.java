package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas, which starts GameManager and the game loop.
 */
public class GameMIDLet extends MIDlet {

	public GameMIDLet() {
	}

	protected void startApp() {
		// getCanvas keeps one canvas, so a resume shows the same game again.
		Display.getDisplay(this).setCurrent(MainCanvas.getCanvas(this));
	}

	/**
	 * Nothing to do here; GameManager.pause handles hiding through the canvas.
	 */
	protected void pauseApp() {
	}

	/**
	 * Called by MainCanvas.run outside any try block once the state drops to 1 or below, so it
	 * declares no exception.
	 */
	protected void destroyApp(boolean unconditional) {
		// notifyDestroyed does not call destroyApp again.
		notifyDestroyed();
	}
}
