package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MIDENIA.CWACommon;

import RENBEVO.RENBEVOManager;

/**
 * Shared scaffolding for scenarios (run through Emu.run): starts the game as the MIDlet does and
 * runs its frames one at a time on a worker thread that holds the GameManager lock, so
 * MainCanvas's own game thread waits on that lock at its first frame and never runs one.
 * Between calls nothing runs: a scenario may read and set game fields directly.
 * Scenarios use its members unqualified (import static game.GameScenario.*).
 */
public final class GameScenario {
	/** Screen size of the game in the scenarios (MainCanvas's touch zones assume 240x320). */
	public static final int WIDTH = 240, HEIGHT = 320;
	/**
	 * Set by start and newGame; each scenario starts its own game, so they always refer to the
	 * latest one.
	 */
	public static GameMIDLet midlet;
	public static MainCanvas canvas;
	public static GameManager manager;
	/** The world, player and battle of the game newGame started. */
	public static GameWorld world;
	public static GamePlayer player;
	public static GameBattle battle;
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
		// Daemon, because its loop never ends: it must not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		// startApp runs on the worker, so the GameManager lock is already held when MainCanvas's
		// thread reaches its first frame.
		call(new Runnable() {
			public void run() {
				midlet.startApp();
				canvas = MainCanvas.getInstance();
				// Set after startApp, so the 240x320 the touch zones assume is the size in use.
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
					// States 0 and 1 update but draw nothing, as in MainCanvas.
					if (manager.getState() > 1) {
						manager.render(graphics);
					}
				}
			}
		});
	}

	/** Runs one frame. */
	public static void frame() {
		frames(1);
	}

	/** Runs frames until the manager is in state, at most max; returns the frames run or fails. */
	public static int untilState(int state, int max) {
		// The state is checked before each frame, so a state already reached returns 0 with no
		// frame run.
		for (int i = 0; i < max; i++) {
			if (manager.getState() == state) {
				return i;
			}
			frames(1);
		}
		throw new AssertionError("state " + state + " not reached in " + max + " frames, state " + manager.getState());
	}

	/** Puts a raw key code down (-1..-4 arrows, -5 fire, -6/-7 soft keys, '0'..'9') through MainCanvas. */
	public static void keyDown(final int key) {
		call(new Runnable() {
			public void run() {
				canvas.keyPressed(key);
			}
		});
	}

	/** Lets a raw key code up through MainCanvas. */
	public static void keyUp(final int key) {
		call(new Runnable() {
			public void run() {
				canvas.keyReleased(key);
			}
		});
	}

	/** Puts a key down and up, then runs one frame: that frame sees the press but no hold. */
	public static void press(int key) {
		keyDown(key);
		keyUp(key);
		frame();
	}

	/** Puts a key down, runs one frame, lets it up and runs one more frame. */
	public static void tap(int key) {
		keyDown(key);
		frame();
		keyUp(key);
		frame();
	}

	/** Holds a key down for n frames, lets it up and runs one more frame. */
	public static void hold(int key, int n) {
		keyDown(key);
		frames(n);
		keyUp(key);
		frame();
	}

	/** Starts a new game, waits for the world after its opening, then loads scene/room with the player at x, y. */
	public static void newGame(int scene, int room, int x, int y) throws Exception {
		start();
		untilState(11, 400);
		world = GameWorld.getInstance();
		player = GamePlayer.getInstance();
		battle = GameBattle.getInstance();
		world.sceneId = (short) scene;
		world.roomId = (short) room;
		world.doorId = -1;
		world.playerX = (short) x;
		world.playerY = (short) y;
		// State 9 loads the room from sceneId, roomId and doorId; doorId -1 means no door, so the
		// player is placed at playerX, playerY.
		manager.setState((byte) 9);
		frame();
	}

	/** As newGame, but with the catch tutorial of a new game's first wild battle turned off. */
	public static void newGameNoTutorial(int scene, int room, int x, int y) throws Exception {
		newGame(scene, room, x, y);
		// Set after the load frame has run.
		CWACommon.teachId = -1;
	}

	/** Walks up and down until a wild battle starts and waits for a command (battle state 20). */
	public static void meet() {
		player.passometer = 3;
		for (int i = 0; i < 200 && manager.getState() != 13; i++)
			hold(i / 20 % 2 == 0 ? -1 : -2, 1);
		check(manager.getState() == 13, "walking starts a battle");
		untilBattle(20, 200);
	}

	/** Runs frames until GameBattle is in state, at most max; fails if it is not. */
	public static void untilBattle(int state, int max) {
		for (int i = 0; i < max && battle.gamestate != state; i++)
			frame();
		check(battle.gamestate == state, "battle state " + state);
	}

	/** Picks command index (BAT_*) in the battle's command menu; the battle must then be in state. */
	public static void command(int index, int state) {
		// The cursor is set directly rather than moved there with keys.
		battle._gui.battleSelectIndex = index;
		press(-5);
		check(battle.gamestate == state, "command " + index + " gives battle state " + state);
	}

	/** From the command menu: skill, first skill, first target. */
	public static void attack() {
		command(0, 3);
		press(-5);
		check(battle.gamestate == 6, "target choice");
		press(-5);
	}

	/** Fails with what and where the game is, unless ok. */
	public static void check(boolean ok, String what) {
		if (!ok) {
			String at = "state " + manager.getState();
			// Before newGame world is null and battle and player are unset, so only the manager
			// state is reported.
			if (world != null)
				at += ", battle " + battle.gamestate + ", teach " + CWACommon.teachId + "/" + CWACommon.teachStep + ", room "
						+ world.sceneId + "/" + world.roomId + ", player " + player.actorX + "," + player.actorY;
			throw new AssertionError(what + " (" + at + ")");
		}
	}

	/** The text of control id in the open UI file. */
	public static String text(String file, int id) {
		return RENBEVOManager.getInstance().getControl(file).GetRefFromId(id).GetUiFrontData().Content;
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
		// getRGB also returns alpha; masking to RGB makes black compare equal to 0.
		return rgb[0] & 0xFFFFFF;
	}

	/** Runs job on the worker thread and waits for it; rethrows what it threw. */
	private static void call(Runnable job) {
		// A checked throwable is rethrown as a RuntimeException carrying only its text.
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
			// Held for the thread's whole life: MainCanvas's thread blocks on it, so only the jobs
			// handed to call ever run frames.
			synchronized (manager) {
				while (true) {
					Runnable next;
					// The handoff uses the worker's own monitor; the manager lock stays held while
					// the worker waits.
					synchronized (this) {
						while (job == null) {
							try {
								// Interrupts are ignored; the loop checks job again.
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
						// error is set before job is cleared, so the waiting call reads this job's
						// result.
						error = thrown;
						job = null;
						notifyAll();
					}
				}
			}
		}

		/**
		 * Blocks until the worker clears job, so one job runs at a time and scenario code never
		 * overlaps a frame.
		 */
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
