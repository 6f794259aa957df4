/*
 * Full-screen game canvas that runs the frame loop on its own thread and passes input to the
 * GameManager. The constructor, reached through getCanvas, sets frame timing and screen size,
 * starts the manager, makes it the input listener and starts run(). run() updates, repaints and
 * sleeps out the rest of each frame while the manager's state is above 1, then destroys the
 * midlet. Touches in fixed rectangles also become soft-key codes.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputListener;
import MIDENIA.CWATools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
    private static MainCanvas instance = null;
    private static GameMIDLet midlet;
    private static Thread thread;
    private long startTime = 0L;
    private long endTime = 0L;
    private long elapsed = 0L;
    private int pressedKey = 0;
    private static CWAInputListener inputListener;
    private GameManager gameManager;

    /**
     * Lazy singleton: aMidlet only matters on the first call, and the check is not synchronized.
     */
    public static MainCanvas getCanvas(GameMIDLet aMidlet) {
        if (instance == null) {
            instance = new MainCanvas(aMidlet);
        }
        return instance;
    }

    public static MainCanvas getInstance() {
        return instance;
    }

    private MainCanvas(GameMIDLet aMidlet) {
        setFullScreenMode(true);
        midlet = aMidlet;
        CWACommon.setFPS(66);
        CWACommon.setScreen((short) getWidth(), (short) getHeight());
        gameManager = GameManager.getInstance();
        gameManager.start();
        setListener(gameManager);
        thread = new Thread(this);
        thread.start();
    }

    public GameMIDLet getMIDlet() {
        return midlet;
    }

    public void conWap(String aUrl) {
        try {
            midlet.platformRequest(aUrl);
        } catch (Exception e) {
            // platform request failures are ignored
        }
    }

    /**
     * The old listener gets onListen(false) before the new one gets onListen(true), so at most one
     * is active; passing null just clears it.
     */
    public static void setListener(CWAInputListener aListener) {
        if (inputListener != null) {
            inputListener.onListen(false);
            inputListener = null;
        }
        if (aListener != null) {
            aListener.onListen(true);
            inputListener = aListener;
        }
    }

    /**
     * Pauses when the canvas is hidden, except while CWACommon.isSmsSend is set.
     */
    protected void hideNotify() {
        if (!CWACommon.isSmsSend && gameManager.getState() > 1) {
            gameManager.pause();
        }

    }

    protected void paint(Graphics g) {
        if (gameManager.getState() > 1) {
            gameManager.render(g);
        }
    }

    public void run() {
        while (gameManager.getState() > 1) {
            startTime = System.currentTimeMillis();
            gameManager.update();
            repaint();
            // Blocks until paint finishes, so elapsed includes render time.
            serviceRepaints();
            endTime = System.currentTimeMillis();
            elapsed = endTime - startTime;

            // Clamping keeps the sleep argument from going negative. With a budget of 66, 80 ms of
            // work sleeps 0 and 20 ms sleeps 46.
            if (elapsed > CWACommon.getFPS()) {
                elapsed = CWACommon.getFPS();
            }
            try {
                Thread.sleep(CWACommon.getFPS() - elapsed);
            } catch (InterruptedException ie) {
            }
        }
        midlet.destroyApp(true);
    }

    protected void keyPressed(int aKeyCode) {
        if (gameManager != null)
            gameManager.keyPressed(aKeyCode);
    }

    protected void keyReleased(int aKeyCode) {
        if (gameManager != null)
            gameManager.keyReleased(aKeyCode);
    }

    protected void pointerPressed(int aX, int aY) {
        // Reset first, so a touch outside every rectangle sends keyPressed(0).
        pressedKey = 0;
        // touch areas are mapped to the soft keys (-6 left, -7 right)
        if (gameManager.getState() == CWAGlobal.GAMESTATE_RUN_BATTLE) {
            if (CWATools.isCollides(aX, aY, 38, 225, 50, 40)) {
                pressedKey = -6;
            } else if (CWATools.isCollides(aX, aY, 150, 225, 50, 40)) {
                pressedKey = -7;
            }
        } else if (CWATools.isCollides(aX, aY, 0, 280, 40, 40)) {
            pressedKey = -6;
        } else if (CWATools.isCollides(aX, aY, 200, 280, 40, 40)) {
            pressedKey = -7;
        }
        keyPressed(pressedKey);
        if (gameManager != null)
            gameManager.pointerPressed(aX, aY);
    }

    protected void pointerReleased(int aX, int aY) {
        // Releases whatever code the last pointerPressed sent, so press and release stay paired.
        keyReleased(pressedKey);
        if (gameManager != null)
            gameManager.pointerReleased(aX, aY);
    }
}
