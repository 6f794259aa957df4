package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the game states. setState only records the state; the next update carries it out, because
 * GameBattle, GameNpc and GamePlayer ask for a new state from inside the object the change
 * releases. The state object that runs is the input listener, so key events reach it.
 *
 * Ownership: the manager releases the room before it loads one (state 9); GameConsole's own
 * release before that is then a second call, which GameWorld.release allows. A battle is released
 * on the return to the world (state 10, in GameWorld.setState) and by GameConsole before its
 * battle; GameBattle.release does nothing when no battle is loaded.
 */
public class GameManager extends CWACommon implements CWAGlobal {
	private static GameManager instance = null;
	/** The state object that runs and listens; null while a state loads (render draws black). */
	private CWACommon active = null;
	/** The state setState recorded and the next update carries out, -1 = none. */
	private byte request = -1;
	/** The state a pause interrupted. */
	private byte resumeState;

	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/**
	 * Runs before MainCanvas.getInstance() is set, so the data loads in the first update. The
	 * state must stay above 1 or MainCanvas ends the MIDlet at once.
	 */
	public void start() {
		setState(GAMESTATE_FIRSTINIT);
	}

	public byte getState() {
		return gamestate;
	}

	public void setState(byte state) {
		// prestate keeps the state that was left, for code that needs to know where it came from.
		prestate = gamestate;
		gamestate = state;
		// gamestate changes at once, so getState already reports the new state before the next
		// update carries it out.
		request = state;
	}

	/**
	 * Called on the LCDUI thread when the canvas is hidden. The game waits in state 2 until a key
	 * resumes the state that was running. Synchronized with update, so a state change in the
	 * frame that runs cannot overwrite the pause.
	 */
	public synchronized void pause() {
		// A second pause must not overwrite resumeState with the pause itself, or a key would
		// resume into the pause.
		if (gamestate == GAMESTATE_PAUSE) {
			return;
		}
		resumeState = gamestate;
		clearKey();
		gamestate = GAMESTATE_PAUSE;
	}

	public synchronized void update() {
		if (gamestate == GAMESTATE_PAUSE) {
			flushKeys();
			// -1: any key
			if (isKeyDown(-1)) {
				clearKey();
				// Only gamestate is restored; a request recorded before the pause still runs in
				// the next update.
				gamestate = resumeState;
			}
			return;
		}
		if (request != -1) {
			byte state = request;
			// Cleared before enter, because enter may record the following state (FIRSTINIT
			// records INIT_CG), which must wait for the next frame.
			request = -1;
			enter(state);
		}
		switch (gamestate) {
		case GAMESTATE_FIRSTINIT:
			// Until the data is loaded nothing runs, not even the screen change.
			return;
		case GAMESTATE_RUN_CG:
			updateCG();
			break;
		case GAMESTATE_RUN_WORLD:
		case GAMESTATE_RUN_BATTLE:
		case GAMESTATE_RUN_CONSOLE:
			active.update();
			break;
		}
		CWAScreenChange.getInstance().update();
	}

	/**
	 * Carries out a recorded state: releases and loads what it needs, attaches the new state as
	 * the listener and moves on to the running state.
	 */
	private void enter(byte state) {
		GameWorld world = GameWorld.getInstance();
		switch (state) {
		case GAMESTATE_FIRSTINIT:
			// The game thread can start before MainCanvas.getCanvas has stored the canvas.
			if (MainCanvas.getInstance() == null) {
				// Keep the request so the load is retried next frame.
				request = state;
				return;
			}
			// init also sizes CWAImageManager and CWASpDataManager from the data.
			CWADataManager.init();
			initQQSms();
			setState(GAMESTATE_INIT_CG);
			break;
		case GAMESTATE_INIT_CG:
			// CWAWorld.render reads the world's player, in the opening scene's world too.
			world.gameplayer = GamePlayer.getInstance();
			GameCG cg = GameCG.getInstance();
			cg.init();
			cg.setState(CG_STATE1);
			run(cg, GAMESTATE_RUN_CG);
			break;
		case GAMESTATE_INIT_WORLD:
			// Drop the running state first, so a render during the load draws black and no key
			// reaches the released world.
			run(null, GAMESTATE_INIT_WORLD);
			world.release();
			world.init();
			run(world, GAMESTATE_RUN_WORLD);
			break;
		case GAMESTATE_BACK_WORLD:
			world.setState(GAMEWORLD_RUN);
			run(world, GAMESTATE_RUN_WORLD);
			break;
		case GAMESTATE_INIT_BATTLE:
			GameBattle battle = GameBattle.getInstance();
			// As for the world: black screen and no listener while the battle loads.
			run(null, GAMESTATE_INIT_BATTLE);
			battle.init();
			battle.initUI();
			run(battle, GAMESTATE_RUN_BATTLE);
			break;
		case GAMESTATE_INIT_CONSOLE:
			GameConsole console = GameConsole.getInstance();
			console.init();
			// The console always opens at its state 0.
			console.setState((byte) 0);
			run(console, GAMESTATE_RUN_CONSOLE);
			break;
		}
	}

	/** Makes state the running object and listener (null: nothing runs) and sets the manager state. */
	private void run(CWACommon state, byte managerState) {
		active = state;
		// A null state also detaches key input.
		setListener(state);
		gamestate = managerState;
	}

	/**
	 * The opening scene: the bars close (CG state 1), the actor walks until cgOver (2), the bars
	 * open (3), then the world starts in scene 1, room 0.
	 */
	private void updateCG() {
		GameCG cg = GameCG.getInstance();
		cg.update();
		switch (cg.gamestate) {
		case CG_STATE1:
			// The CG leaves state 1 only once the screen change reports the screen open.
			if (CWAScreenChange.getInstance().isScreenOpen) {
				cg.setState(CG_STATE2);
			}
			break;
		case CG_STATE2:
			if (cg.cgOver) {
				cg.stop();
				cg.setState(CG_STATE3);
			}
			break;
		case CG_STATE3:
			if (CWAScreenChange.getInstance().isScreenOpen) {
				// Stop drawing and listening to the CG before it is released.
				run(null, GAMESTATE_RUN_CG);
				cg.release();
				GameWorld world = GameWorld.getInstance();
				world.sceneId = 1;
				world.roomId = 0;
				world.doorId = -1;
				// the console's start position for scene 1
				world.playerX = 198;
				world.playerY = 198;
				GameWorld.isPlayer = true;
				// a new game: the starting party, bag and quest
				GamePlayer.getInstance().newGame();
				// and its first wild battle teaches catching (GameBattle.updateTeach, teach 0)
				teachId = TEACH_CATCH;
				// The world loads in the next update, from the position set above.
				setState(GAMESTATE_INIT_WORLD);
			}
			break;
		}
	}

	public void render(Graphics g) {
		// Read once, so the null test and the draw see the same object even if the state changes
		// meanwhile.
		CWACommon state = active;
		if (state == null) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		// The console covers only the top of the screen; the world shows below it.
		if (state instanceof GameConsole) {
			GameWorld.getInstance().render(g);
		}
		state.render(g);
		CWAScreenChange.getInstance().render(g);
	}

	public boolean init() {
		return true;
	}

	public void release() {
	}
}
