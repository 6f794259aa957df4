package game;

import MIDENIA.CWACommon;

/** World jobs, played through the running game (GameScenario) from the new-game room on. */
public class WorldScenario {
	private static GameManager gm;
	private static GameWorld w;
	private static GamePlayer p;

	/** Starts the game, waits for the world after the opening and moves to scene, room at x, y. */
	private static void boot(int scene, int room, int x, int y) throws Exception {
		GameScenario.start();
		GameScenario.untilState(11, 400);
		gm = GameScenario.manager;
		w = GameWorld.getInstance();
		w.sceneId = (short) scene;
		w.roomId = (short) room;
		w.doorId = -1;
		w.playerX = (short) x;
		w.playerY = (short) y;
		gm.setState((byte) 9);
		frame();
		p = GamePlayer.getInstance();
	}

	private static void frame() {
		GameScenario.frames(1);
	}

	/** Holds a key for n frames, then releases it. */
	private static void hold(int key, int n) {
		GameScenario.press(key);
		GameScenario.frames(n);
		GameScenario.release(key);
		frame();
	}

	private static void press(int key) {
		GameScenario.tap(key);
	}

	private static void check(boolean ok, String what) {
		if (!ok)
			throw new AssertionError(what + " (player " + p.actorX + "," + p.actorY + " room " + w.sceneId + "/"
					+ w.roomId + " state " + gm.getState() + ")");
	}

	private static String dialogText() {
		return w._ui.getControl("/data/ui/dialog.ui").GetRefFromId(1).GetUiFrontData().Content;
	}

	public static void walk() throws Exception {
		boot(1, 0, 198, 198);
		gm.keyPressed(-2);
		frame();
		check(p.afterDir == 0 && p.actorY > 198, "down walks");
		for (int i = 0; i < 80; i++)
			frame();
		int y = p.actorY;
		frame();
		check(y > 300 && y < 400 && p.actorY == y, "the wall stops");
		gm.keyReleased(-2);
		frame();
		check(p.afterDir == -1 && p.getRoleState() == 0, "release stops");
	}

	public static void door() throws Exception {
		boot(1, 0, 260, 200);
		hold(-4, 20);
		frame();
		check(w.sceneId == 1 && w.roomId == 1 && gm.getState() == 11 && p.actorX == 48, "door to room 1");
		hold(-3, 20);
		frame();
		check(w.roomId == 0 && p.actorX == 256 && p.faceDir == 3, "door back");
	}

	public static void chest() throws Exception {
		boot(1, 0, 232, 232);
		hold(-2, 10);
		press(-5);
		check(p.getItemNum(17, (byte) 2) == 1 && w.npc[2].getRoleState() == 1, "chest gives the key");
		check(!w._gui.isCloseItemTips() && dialogText().startsWith("获得: "), "tip shows");
		hold(-2, 3);
		check(p.actorY < 264, "tip holds the player");
		press(-5);
		check(w._gui.isCloseItemTips(), "confirm closes the tip");
	}

	public static void talk() throws Exception {
		boot(1, 0, 120, 150);
		hold(-1, 7);
		check(GameWorld.collNpc == 1 && w.bqSprActor != null, "bubble at the npc");
		press(-5);
		check(GameEvent.eventTalk && dialogText().equals(CWACommon.STR(w.npc[1].speakName)), "dialog opens");
		check(w._event.isEventRun(), "talk is an event");
		press(-5);
		check(!GameEvent.eventTalk && !w._ui.isContain("/data/ui/dialog.ui"), "confirm closes it");
	}

	public static void console() throws Exception {
		boot(1, 0, 198, 198);
		press(42);
		check(gm.getState() == 20, "star opens the console");
		press(-5);
		press(42);
		check(gm.getState() == 11, "star returns to the world");
		press(42);
		press(-5);
		press(-2);
		press(-4);
		press(-2);
		press(-2);
		press(-5);
		check(gm.getState() == 11 && w.sceneId == 2 && w.roomId == 2 && p.actorX == 151 && p.actorY == 55,
				"console moves to scene 2 room 2");
	}

	public static void npcState() throws Exception {
		boot(1, 0, 88, 260);
		p.pokBadge[2][0] = 2;
		hold(-1, 10);
		press(-5);
		hold(-3, 8);
		hold(-1, 10);
		press(-5);
		for (int i = 0; i < 12; i++)
			frame();
		check(w.npc[4].getRoleState() == 2 && w.npc[5].getRoleState() == 2, "obstacle and rock break");
		gm.setState((byte) 9);
		frame();
		check(w.npc[4].getRoleState() == 2 && w.npc[5].getRoleState() == 0, "obstacle stays broken, rock comes back");
	}
}
