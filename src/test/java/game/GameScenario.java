package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MIDENIA.CWACommon;

/**
 * Shared scaffolding for scenarios (run through Emu.run): starts the game as the MIDlet does and
 * runs its frames one at a time on a worker thread that holds the GameManager lock, so
 * MainCanvas's own game thread waits on that lock at its first frame and never runs one.
 * Between calls nothing runs: a scenario may read and set game fields directly.
 */
public final class GameScenario {
	/** Screen size of the game in the scenarios (MainCanvas's touch zones assume 240x320). */
	public static final int WIDTH = 240, HEIGHT = 320;
	public static GameMIDLet midlet;
	public static MainCanvas canvas;
	public static GameManager manager;
	/** What the last frame drew. */
	public static Image screen;
	private static Graphics graphics;
	private static Worker worker;

	private GameScenario() {
	}

	/** Starts the game as GameMIDLet.startApp does, on a 240x320 screen; no frame has run yet. */
	public static void start() throws Exception {
		// Made here, the MIDlet gives the worker thread its MIDlet context.
		midlet = new GameMIDLet();
		manager = GameManager.getInstance();
		worker = new Worker();
		Thread t = new Thread(worker);
		t.setDaemon(true);
		t.start();
		call(new Runnable() {
			public void run() {
				midlet.startApp();
				canvas = MainCanvas.getInstance();
				CWACommon.setScreen((short) WIDTH, (short) HEIGHT);
				screen = Image.createImage(WIDTH, HEIGHT);
				graphics = screen.getGraphics();
			}
		});
	}

	/** Runs n frames: GameManager.update, then render into screen (as MainCanvas.run and paint do). */
	public static void frames(final int n) {
		call(new Runnable() {
			public void run() {
				for (int i = 0; i < n; i++) {
					manager.update();
					if (manager.getState() > 1) {
						manager.render(graphics);
					}
				}
			}
		});
	}

	/** Runs frames until the manager is in state, at most max; returns the frames run or fails. */
	public static int untilState(int state, int max) {
		for (int i = 0; i < max; i++) {
			if (manager.getState() == state) {
				return i;
			}
			frames(1);
		}
		throw new AssertionError("state " + state + " not reached in " + max + " frames, state " + manager.getState());
	}

	/** Presses a raw key code (-1..-4 arrows, -5 fire, -6/-7 soft keys, '0'..'9') through MainCanvas. */
	public static void press(final int key) {
		call(new Runnable() {
			public void run() {
				canvas.keyPressed(key);
			}
		});
	}

	/** Releases a raw key code through MainCanvas. */
	public static void release(final int key) {
		call(new Runnable() {
			public void run() {
				canvas.keyReleased(key);
			}
		});
	}

	/** Presses a key, runs one frame, releases it and runs one more frame. */
	public static void tap(int key) {
		press(key);
		frames(1);
		release(key);
		frames(1);
	}

	/** Hides the canvas as the phone does (MainCanvas.hideNotify). */
	public static void hide() {
		call(new Runnable() {
			public void run() {
				canvas.hideNotify();
			}
		});
	}

	/** The colour (0xRRGGBB) the last frame drew at x, y. */
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Runs job on the worker thread and waits for it; rethrows what it threw. */
	private static void call(Runnable job) {
		Throwable error = worker.call(job);
		if (error instanceof RuntimeException) {
			throw (RuntimeException) error;
		}
		if (error instanceof Error) {
			throw (Error) error;
		}
		if (error != null) {
			throw new RuntimeException(error.toString());
		}
	}

	/** Holds the GameManager lock for good and runs the jobs handed to it. */
	private static final class Worker implements Runnable {
		private Runnable job;
		private Throwable error;

		public void run() {
			synchronized (manager) {
				while (true) {
					Runnable next;
					synchronized (this) {
						while (job == null) {
							try {
								wait();
							} catch (InterruptedException e) {
							}
						}
						next = job;
					}
					Throwable thrown = null;
					try {
						next.run();
					} catch (Throwable t) {
						thrown = t;
					}
					synchronized (this) {
						error = thrown;
						job = null;
						notifyAll();
					}
				}
			}
		}

		synchronized Throwable call(Runnable next) {
			job = next;
			notifyAll();
			while (job != null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			return error;
		}
	}
}
