package game;

import static game.GameScenario.*;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOManager;

/** Issue 7: purchase offers, visible enemies, the catch tutorial; frame by frame through GameManager. */
public class Extras2Scenario {
	private static int balls(int id) {
		return player.getItemNum(id, (byte) 0);
	}

	/** No ball 0 left: its SMS offer opens from the ball list, the send fails, nothing is added, the ball list is back. */
	public static void ballOffer() throws Exception {
		newGame(1, 0, 198, 198);
		meet();
		check(balls(0) == 0, "a new game holds no sure-hit ball");
		int ball1 = balls(1);
		command(1, 21);
		press(-5);
		check(battle.gamestate == 101 && battle._ui.isContain("/data/ui/sms.ui"), "ball offer");
		press(-5);
		check(battle.getSmsState() == CWACommon.SMS_STATE_READY, "ready");
		press(-5);
		// WMASender answers on its own thread.
		for (int i = 0; i < 100 && battle.getSmsState() != CWACommon.SMS_STATE_FAILURE; i++) {
			// The yield lets the sender's thread run between frames; after 100 frames the checks
			// below fail.
			Thread.yield();
			frame();
		}
		check(text("/data/ui/smsTip.ui", 2).equals(CWACommon.STR(516)), "failure text");
		press(-5);
		check(battle.gamestate == 21 && !battle._ui.isContain("/data/ui/sms.ui") && !battle._ui.isContain("/data/ui/smsTip.ui"),
				"back to the ball list");
		// Two ball kinds in the bag and unchanged counts: the failed send added nothing.
		check(balls(0) == 0 && balls(1) == ball1 && player.pokBall.size() == 2, "bag changed");
	}

	/** Walking into the trainer plays the trainer intro, then its battle; back in the world, the boss's wipe, then its battle. */
	public static void signEnemies() throws Exception {
		newGame(1, 2, 160, 200);
		// no wild encounters on the way
		GameConsole.openBattle = false;
		boolean intro = false;
		for (int i = 0; i < 200 && manager.getState() != 13; i++) {
			// Holds -4 one frame at a time and checks for the intro each step, since the intro has
			// closed before the battle starts.
			hold(-4, 1);
			intro |= RENBEVOManager.getInstance().isContain("/data/ui/npcEnemy.ui");
		}
		check(intro && manager.getState() == 13 && battle.battleType == CWAGlobal.BATTLETYPE_NPC && battle.getEnemyNum() == 2, "trainer battle after its intro");
		check(!RENBEVOManager.getInstance().isContain("/data/ui/npcEnemy.ui") && !world.npc[2].isVisible(), "intro closed");
		// Back to manager state 10 before walking on to the boss.
		manager.setState((byte) 10);
		frame();
		boolean wipe = false;
		for (int i = 0; i < 300 && manager.getState() != 13; i++) {
			hold(-3, 1);
			// The wipe is checked each step, since it is over by the time state 13 is reached.
			wipe |= CWAScreenChange.getInstance().screenType == CWAScreenChange.SCREEN_BATTLE_BOSS_OFF;
		}
		check(wipe && manager.getState() == 13 && battle.battleType == CWAGlobal.BATTLETYPE_BOSS && battle.getEnemyId(0) == 15,
				"boss battle after its wipe");
	}

	/** The catch tutorial of a new game's first wild battle: seal ball (fails), then sure-hit ball (its offer), to its end. */
	public static void catchTutorial() throws Exception {
		newGame(1, 0, 198, 198);
		meet();
		// fights with the first skill until the enemy is at half HP: a command menu that has run a
		// frame without the tip gets the attack
		for (int i = 0; i < 3000 && CWACommon.teachStep == 0; i++) {
			int state = battle.gamestate;
			frame();
			if (state == 20 && battle.gamestate == 20 && CWACommon.teachStep == 0)
				attack();
		}
		check(battle.gamePet[0].getHpPer() <= 50 && battle.gamePet[1].canBattle(), "the enemy at half HP first");
		check(CWACommon.teachStep == 1 && !battle._gui.isCloseTaskTips(), "tip at half HP");
		press(-5);
		frame();
		check(CWACommon.teachStep == 2 && battle._gui.battleSelectIndex == 1, "guided to catch");
		press(-5);
		// only catch is allowed
		command(0, 20);
		// The selection is set directly after the menu opens.
		battle._gui.battleSelectIndex = 1;
		press(-5);
		frame();
		check(battle.gamestate == 21 && CWACommon.teachStep == 4, "ball list, seal ball tip");
		press(-5);
		press(-5);
		check(battle.gamestate == 21, "only the seal ball is allowed");
		// -2 moves to the seal ball, ball id 1, checked below.
		press(-2);
		press(-5);
		check(battle.gamestate == 17 && GameBattle.ballId == 1 && CWACommon.teachStep == 5, "seal ball thrown");
		// Confirms until the tutorial reaches step 7, with at most 600 presses.
		for (int i = 0; i < 600 && CWACommon.teachStep < 7; i++) {
			press(-5);
		}
		check(battle.gamestate == 21 && CWACommon.teachStep == 7, "sure-hit ball step");
		// a new game has no sure-hit ball: choosing it opens the ball offer, which is declined
		press(-5);
		check(battle.gamestate == 101 && balls(0) == 0, "ball offer");
		// -7 declines the offer.
		press(-7);
		frame();
		check(battle.gamestate == 21 && CWACommon.teachId == -1 && CWACommon.teachStep == 0, "tutorial ended");
		press(-7);
		check(battle.gamestate == 20, "back to the command menu");
	}
}
