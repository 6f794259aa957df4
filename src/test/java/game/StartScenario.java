package game;

import static game.GameScenario.*;

import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAScreenChange;

/** The game's start: the opening scene, the world after it, pause and resume. */
public class StartScenario {

	/** The bars close, the actor walks until cgOver, the bars open, then the world runs in scene 1, room 0. */
	public static Object openingReachesWorld() throws Exception {
		start();
		// The opening must reach the CG state within 5 frames of start.
		untilState(CWAGlobal.GAMESTATE_RUN_CG, 5);
		GameCG cg = GameCG.getInstance();
		int walk = 0;
		for (int i = 0; i < 300 && cg.gamestate != CWAGlobal.CG_STATE3; i++) {
			frames(1);
			// The bars are checked on every walking frame, not just once.
			if (cg.gamestate == CWAGlobal.CG_STATE2) {
				walk++;
				// closed bars: black at the top and bottom, the map in between
				check(pixel(120, 10) == 0 && pixel(120, 310) == 0, "bars not closed");
				check(pixel(20, 160) != 0, "no map between the bars");
			}
		}
		// CG state 3 follows only on cgOver
		check(cg.gamestate == CWAGlobal.CG_STATE3 && walk > 10, "the actor did not walk to cgOver: " + walk);
		untilState(CWAGlobal.GAMESTATE_RUN_WORLD, 100);
		check(CWAScreenChange.getInstance().isScreenOpen, "bars did not open");
		// A different instance from getInstance shows the old GameCG was released.
		check(GameCG.getInstance() != cg, "GameCG not released");
		GameWorld world = GameWorld.getInstance();
		check(world.sceneId == 1 && world.roomId == 0, "world not in scene 1 room 0");
		GamePlayer player = GamePlayer.getInstance();
		check(player.pokPetSize == 2 && player.pokPet[0].getPetId() == 68 && player.pokPet[0].getLevel() == 7
				&& player.pokPet[1].getPetId() == 16 && player.getItemNum(0, (byte) 0) == 0
				&& player.getItemNum(5, (byte) 0) > 0, "new game: pets 68 Lv7 and 16, the bag, no sure-hit ball");
		// A few more frames show that the world state holds.
		frames(5);
		check(manager.getState() == CWAGlobal.GAMESTATE_RUN_WORLD, "world state left");
		return null;
	}

	/** A hidden canvas waits in state 2 with the opening frozen; a key resumes it. */
	public static Object hiddenCanvasPauses() throws Exception {
		start();
		untilState(CWAGlobal.GAMESTATE_RUN_CG, 5);
		GameCG cg = GameCG.getInstance();
		for (int i = 0; i < 20 && cg.gamestate != CWAGlobal.CG_STATE2; i++) {
			frames(1);
		}
		// Hidden in the middle of the walk, so a frozen scene stays in CG state 2.
		hide();
		check(manager.getState() == CWAGlobal.GAMESTATE_PAUSE, "not paused");
		// the walk takes about 60 frames
		frames(150);
		check(manager.getState() == CWAGlobal.GAMESTATE_PAUSE, "pause left without a key");
		check(cg.gamestate == CWAGlobal.CG_STATE2, "the scene ran while paused");
		tap(-5);
		check(manager.getState() == CWAGlobal.GAMESTATE_RUN_CG, "key did not resume");
		// The loop ends as soon as the walk moves on from state 2.
		for (int i = 0; i < 150 && cg.gamestate == CWAGlobal.CG_STATE2; i++) {
			frames(1);
		}
		check(cg.gamestate == CWAGlobal.CG_STATE3, "the scene did not go on");
		return null;
	}
}
