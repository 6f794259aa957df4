package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOManager;

/** Issue 7: purchase offers, visible enemies, the catch tutorial, the menu cartoon; frame by frame through GameManager. */
public class Extras2Scenario {
	private static GameManager gm;
	private static GameWorld w;
	private static GamePlayer p;
	private static GameBattle b;

	/** A new game started as the MIDlet does, after its opening scene, moved to scene, room at x, y. */
	private static void world(int scene, int room, int x, int y) throws Exception {
		GameScenario.start();
		GameScenario.untilState(CWAGlobal.GAMESTATE_RUN_WORLD, 400);
		gm = GameScenario.manager;
		w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
		b = GameBattle.getInstance();
		w.sceneId = (short) scene;
		w.roomId = (short) room;
		w.doorId = -1;
		w.playerX = (short) x;
		w.playerY = (short) y;
		gm.setState(CWAGlobal.GAMESTATE_INIT_WORLD);
		frame();
	}

	/** A new game in scene 1 room 0, walked into a wild battle that waits for a command. */
	private static void battle() throws Exception {
		world(1, 0, 198, 198);
		p.passometer = 3;
		for (int i = 0; i < 300 && gm.getState() != 13; i++) {
			hold(i / 20 % 2 == 0 ? -1 : -2);
		}
		until(20, 300);
	}

	private static void frame() {
		GameScenario.frames(1);
	}

	private static void hold(int key) {
		GameScenario.press(key);
		frame();
		GameScenario.release(key);
	}

	private static void press(int key) {
		GameScenario.press(key);
		GameScenario.release(key);
		frame();
	}

	private static void check(boolean ok, String what) {
		if (!ok)
			throw new AssertionError(what + " (state " + gm.getState() + "/" + b.gamestate + ", teach " + CWACommon.teachId
					+ "/" + CWACommon.teachStep + ")");
	}

	private static void until(int state, int max) {
		for (int i = 0; i < max && b.gamestate != state; i++)
			frame();
		check(b.gamestate == state, "battle state " + state);
	}

	private static String text(String file, int id) {
		return RENBEVOManager.getInstance().getControl(file).GetRefFromId(id).GetUiFrontData().Content;
	}

	private static int balls(int id) {
		return p.getItemNum(id, (byte) 0);
	}

	/** No ball 0 left: its SMS offer opens from the ball list, the send fails, nothing is added, the ball list is back. */
	public static void ballOffer() throws Exception {
		battle();
		p.removeItem(0, balls(0), (byte) 0);
		int ball1 = balls(1);
		b._gui.battleSelectIndex = 1;
		press(-5);
		check(b.gamestate == 21, "ball list");
		press(-5);
		check(b.gamestate == 101 && b._ui.isContain("/data/ui/sms.ui"), "ball offer");
		press(-5);
		check(b.getSmsState() == CWACommon.SMS_STATE_READY, "ready");
		press(-5);
		// WMASender answers on its own thread.
		for (int i = 0; i < 100 && b.getSmsState() != CWACommon.SMS_STATE_FAILURE; i++) {
			Thread.yield();
			frame();
		}
		check(text("/data/ui/smsTip.ui", 2).equals(CWACommon.STR(516)), "failure text");
		press(-5);
		check(b.gamestate == 21 && !b._ui.isContain("/data/ui/sms.ui") && !b._ui.isContain("/data/ui/smsTip.ui"),
				"back to the ball list");
		check(balls(0) == 0 && balls(1) == ball1 && p.pokBall.size() == 2, "bag changed");
	}

	/** Walking into the trainer plays the trainer intro, then its battle; back in the world, the boss's wipe, then its battle. */
	public static void signEnemies() throws Exception {
		world(1, 2, 160, 200);
		// no wild encounters on the way
		GameConsole.openBattle = false;
		boolean intro = false;
		for (int i = 0; i < 200 && gm.getState() != 13; i++) {
			hold(-4);
			intro |= RENBEVOManager.getInstance().isContain("/data/ui/npcEnemy.ui");
		}
		check(intro && gm.getState() == 13 && b.battleType == CWAGlobal.BATTLETYPE_NPC && b.getEnemyNum() == 2, "trainer battle after its intro");
		check(!RENBEVOManager.getInstance().isContain("/data/ui/npcEnemy.ui") && !w.npc[2].isVisible(), "intro closed");
		gm.setState((byte) 10);
		frame();
		boolean wipe = false;
		for (int i = 0; i < 300 && gm.getState() != 13; i++) {
			hold(-3);
			wipe |= CWAScreenChange.getInstance().screenType == CWAScreenChange.SCREEN_BATTLE_BOSS_OFF;
		}
		check(wipe && gm.getState() == 13 && b.battleType == CWAGlobal.BATTLETYPE_BOSS && b.getEnemyId(0) == 15,
				"boss battle after its wipe");
	}

	/** The catch tutorial of a new game's first wild battle: seal ball (fails), then sure-hit ball, to its last step. */
	public static void catchTutorial() throws Exception {
		battle();
		b.gamePet[0].hurt(b.gamePet[0].getProp((byte) 1) / 2 + 1);
		frame();
		check(CWACommon.teachStep == 1 && !b._gui.isCloseTaskTips(), "tip at half HP");
		press(-5);
		frame();
		check(CWACommon.teachStep == 2 && b._gui.battleSelectIndex == 1, "guided to catch");
		press(-5);
		b._gui.battleSelectIndex = 0;
		press(-5);
		check(b.gamestate == 20, "only catch is allowed");
		b._gui.battleSelectIndex = 1;
		press(-5);
		frame();
		check(b.gamestate == 21 && CWACommon.teachStep == 4, "ball list, seal ball tip");
		press(-5);
		press(-5);
		check(b.gamestate == 21, "only the seal ball is allowed");
		press(-2);
		press(-5);
		check(b.gamestate == 17 && GameBattle.ballId == 1 && CWACommon.teachStep == 5, "seal ball thrown");
		for (int i = 0; i < 600 && CWACommon.teachStep < 7; i++) {
			press(-5);
		}
		check(b.gamestate == 21 && CWACommon.teachStep == 7, "sure-hit ball step");
		press(-5);
		check(b.gamestate == 17 && GameBattle.ballId == 0, "sure-hit ball thrown");
		int party = p.pokPetSize;
		for (int i = 0; i < 600 && gm.getState() == 13; i++) {
			press(-5);
		}
		frame();
		check(CWACommon.teachId == -1 && CWACommon.teachStep == 0 && gm.getState() == 11 && p.pokPetSize == party + 1,
				"caught, tutorial ended, back in the world");
	}

	/** CWAScreenChange's menu cartoon opens menu1.ui, grows its panel, slides its entries in and closes it. */
	public static void menuCartoon() throws Exception {
		world(1, 0, 198, 198);
		CWAScreenChange sc = CWAScreenChange.getInstance();
		sc.setMenuCartoon();
		sc.init(0, CWAScreenChange.SCREEN_MENU_CARTOON);
		RENBEVOManager ui = RENBEVOManager.getInstance();
		check(ui.isContain("/data/ui/menu1.ui"), "menu1.ui open");
		int height = 0;
		int x = 0;
		for (int i = 0; i < 200 && !sc.isScreenOver; i++) {
			frame();
			if (ui.isContain("/data/ui/menu1.ui")) {
				height = ui.getControl("/data/ui/menu1.ui").GetRefFromId(1).GetHeight();
				x = ui.getControl("/data/ui/menu1.ui").GetRefFromId(2).GetX();
			}
		}
		check(sc.isScreenOver && !ui.isContain("/data/ui/menu1.ui"), "menu1.ui closed");
		check(height == 320 && x == 0, "panel " + height + ", entries at " + x);
	}
}
