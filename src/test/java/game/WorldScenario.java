package game;

import static game.GameScenario.*;

import MIDENIA.CWACommon;

/** World jobs, played through the running game (GameScenario) from the new-game room on. */
public class WorldScenario {
	public static void walk() throws Exception {
		newGame(1, 0, 198, 198);
		// the 40 steps to the wall would meet a wild battle when the encounter count draws its least, 40
		GameConsole.openBattle = false;
		keyDown(-2);
		frame();
		// afterDir 0 is the held-down value seen here; -1 below is the released value.
		check(player.afterDir == 0 && player.actorY > 198, "down walks");
		// 80 frames is more than the walk to the wall needs.
		for (int i = 0; i < 80; i++)
			frame();
		int y = player.actorY;
		// One more frame with the key still held shows the wall stops the player.
		frame();
		check(y > 300 && y < 400 && player.actorY == y, "the wall stops");
		keyUp(-2);
		frame();
		check(player.afterDir == -1 && player.getRoleState() == 0, "release stops");
	}

	public static void door() throws Exception {
		newGame(1, 0, 260, 200);
		// 20 frames walking left reach the door; the extra frame completes the room load.
		hold(-4, 20);
		frame();
		check(world.sceneId == 1 && world.roomId == 1 && manager.getState() == 11 && player.actorX == 48, "door to room 1");
		hold(-3, 20);
		frame();
		check(world.roomId == 0 && player.actorX == 256 && player.faceDir == 3, "door back");
	}

	public static void chest() throws Exception {
		newGame(1, 0, 232, 232);
		hold(-2, 10);
		tap(-5);
		// Item 17 is counted in bag 2; npc 2's role state 1 is the open chest.
		check(player.getItemNum(17, (byte) 2) == 1 && world.npc[2].getRoleState() == 1, "chest gives the key");
		check(!world._gui.isCloseItemTips() && text("/data/ui/dialog.ui", 1).startsWith("获得: "), "tip shows");
		// Pressing down while the tip is open must not move the player past y 264.
		hold(-2, 3);
		check(player.actorY < 264, "tip holds the player");
		tap(-5);
		check(world._gui.isCloseItemTips(), "confirm closes the tip");
	}

	public static void talk() throws Exception {
		newGame(1, 0, 120, 150);
		hold(-1, 7);
		// Seven frames walking up stop the player within reach of npc 1.
		check(GameWorld.collNpc == 1 && world.bqSprActor != null, "bubble at the npc");
		tap(-5);
		check(GameEvent.eventTalk && text("/data/ui/dialog.ui", 1).equals(CWACommon.STR(world.npc[1].speakName)), "dialog opens");
		check(world._event.isEventRun(), "talk is an event");
		tap(-5);
		check(!GameEvent.eventTalk && !world._ui.isContain("/data/ui/dialog.ui"), "confirm closes it");
	}

	public static void console() throws Exception {
		newGame(1, 0, 198, 198);
		// 42 is the code of '*', the star key.
		tap(42);
		check(manager.getState() == 20, "star opens the console");
		tap(-5);
		tap(42);
		check(manager.getState() == 11, "star returns to the world");
		tap(42);
		tap(-5);
		tap(-2);
		tap(-4);
		tap(-2);
		tap(-2);
		tap(-5);
		check(manager.getState() == 11 && world.sceneId == 2 && world.roomId == 2 && player.actorX == 151 && player.actorY == 55,
				"console moves to scene 2 room 2");
	}

	/** With the bag full for their items, the free chest stays closed and the locked one keeps the key. */
	public static void fullBagChest() throws Exception {
		newGame(1, 0, 232, 232);
		// Enough of item 17 and item 1 that the bag counts as full for both chests.
		player.addItem(17, 99, (byte) 2);
		player.addItem(1, 99, (byte) 0);
		hold(-2, 10);
		tap(-5);
		check(world.npc[2].getRoleState() == 0 && text("/data/ui/dialog.ui", 1).equals("背包已满"), "free chest stays closed");
		tap(-5);
		// Left, then down, to the locked chest, npc 3.
		hold(-4, 8);
		hold(-2, 3);
		tap(-5);
		// The key count stays 99: the locked chest took no key.
		check(world.npc[3].getRoleState() == 0 && player.getItemNum(17, (byte) 2) == 99 && !world._gui.isCloseItemTips()
				&& text("/data/ui/dialog.ui", 1).equals("背包已满"), "locked chest keeps the key");
	}

	/** A scene with fewer rooms starts the room choice from 0 (scene 1 room 2, up to scene 0 with 2 rooms). */
	public static void consoleSceneResetsRoom() throws Exception {
		newGame(1, 2, 160, 300);
		tap(42);
		tap(-5);
		tap(-1);
		GameConsole console = GameConsole.getInstance();
		// Scene 0 has only two rooms, so room 2 cannot carry over.
		check(console.sceneIndex == 0 && console.roomIndex == 0, "room " + console.roomIndex + " of scene 0");
	}

	/** Walks from y onto the sand at (56, 120) of scene 9 room 2 with key; the jump lands in room 3 at (112, 256). */
	private static void walkOntoSand(int y, int key) throws Exception {
		newGame(9, 2, 56, y);
		keyDown(key);
		// Role state 5 is the jump; the sand must be reached within 40 frames.
		for (int i = 0; i < 40 && player.getRoleState() != 5; i++)
			frame();
		keyUp(key);
		check(player.getRoleState() == 5, "the sand starts the jump");
		// The loop waits for both room 3 and world state 11 before it checks where the player
		// landed.
		for (int i = 0; i < 100 && (world.roomId != 3 || manager.getState() != 11); i++)
			frame();
		check(world.sceneId == 9 && world.roomId == 3 && player.actorX == 112 && player.actorY == 256, "landed in room 3");
	}

	/** From above the walk ends on the sand box's top edge (y 113, the step from 109). */
	public static void sandFromAbove() throws Exception {
		walkOntoSand(89, -2);
	}

	public static void sandFromBelow() throws Exception {
		// From below, walking up from y 160 onto the same sand.
		walkOntoSand(160, -1);
	}

	public static void npcState() throws Exception {
		newGame(1, 0, 88, 260);
		// Badge 2 is set before the player reaches the obstacle and the rock.
		player.pokBadge[2][0] = 2;
		hold(-1, 10);
		tap(-5);
		hold(-3, 8);
		hold(-1, 10);
		tap(-5);
		// 12 frames let both break animations finish.
		for (int i = 0; i < 12; i++)
			frame();
		check(world.npc[4].getRoleState() == 2 && world.npc[5].getRoleState() == 2, "obstacle and rock break");
		// State 9 reloads the room: the obstacle's broken state is kept, the rock's is not.
		manager.setState((byte) 9);
		frame();
		check(world.npc[4].getRoleState() == 2 && world.npc[5].getRoleState() == 0, "obstacle stays broken, rock comes back");
	}
}
