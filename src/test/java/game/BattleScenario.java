package game;

import static game.GameScenario.*;

/** Battle jobs of issue 5, run frame by frame through GameManager with key events as MainCanvas sends them. */
public class BattleScenario {
	/** Fights with the first skill until the battle leaves state 20 for good or max frames pass. */
	private static void fight(int max) {
		// Stops as soon as the manager leaves state 13 or the battle reaches 8 or 9, so no key
		// goes to a finished battle.
		for (int i = 0; i < max && manager.getState() == 13 && battle.gamestate != 8 && battle.gamestate != 9; i++) {
			if (battle.gamestate == 20)
				attack();
			else
				frame();
		}
	}

	public static void encounter() throws Exception {
		// Every single-battle job starts from the same room 1/0, which the encounter job shows has
		// encounters.
		newGameNoTutorial(1, 0, 198, 198);
		check(world.havePetEnemy(), "room 1/0 has encounters");
		meet();
		check(battle.playMode == 0 && battle.gamePet.length == 2 && battle.gamePet[0].getActorEnemy() == 1, "single battle");
	}

	public static void skillHits() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet enemy = battle.gamePet[0];
		// Current HP, maximum HP and the bar's previous HP are all 999, so one skill cannot end
		// the battle and the bar starts in step with HP.
		enemy.setCurProp((byte) 1, (short) 999);
		enemy.setProp((byte) 1, (short) 999);
		enemy.setPreHp(999);
		attack();
		// The menu state 20 coming back means the attack has played out.
		for (int i = 0; i < 300 && battle.gamestate != 20; i++)
			frame();
		check(enemy.getCurProp((byte) 1) < 999, "the skill lowers HP");
		String bar = text("/data/ui/battle1.ui", 23);
		// Element 23 of battle1.ui must show "#P" followed by the HP percentage once the previous
		// HP has caught up.
		check(enemy.getPreHp() == enemy.getCurProp((byte) 1) && bar.equals("#P" + enemy.getHpPer()), "bar settles: " + bar);
	}

	public static void win() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet pet = battle.gamePet[1];
		// Level and experience are both kept, so the check holds whether the win adds experience
		// or a level.
		int level = pet.getLevel(), exp = pet.getExp();
		fight(5000);
		check(battle.gamestate == 8, "won");
		// Presses -5 every fifth frame and runs plain frames between, for at most 2000 frames,
		// until the manager leaves state 13.
		for (int i = 0; i < 2000 && manager.getState() == 13; i++) {
			if (i % 5 == 0)
				press(-5);
			else
				frame();
		}
		// One more frame after leaving state 13, as in escape, before the world is checked.
		frame();
		check(pet.getLevel() > level || pet.getExp() > exp, "experience added");
		check(manager.getState() == 11 && player.passometer > 0 && player.getRoleState() == 0, "back in the world, counter reset");
		check(!world._ui.isContain("/data/ui/battle1.ui") && !world._ui.isContain("/data/ui/battleWin.ui"), "battle screens closed");
	}

	/** A won battle gives back half of the HP the pet lost in it. */
	public static void winRecovers() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet pet = battle.gamePet[1];
		// Takes 40 HP off and matches the bar's previous HP, so there is lost HP to give back.
		pet.setCurProp((byte) 1, (short) (pet.getCurProp((byte) 1) - 40));
		pet.setPreHp(pet.getCurProp((byte) 1));
		int hp = 0;
		for (int i = 0; i < 5000 && battle.gamestate != 8 && battle.gamestate != 9; i++) {
			// Taken before each step, so after the loop hp is the HP just before the frame that
			// won; the recovery must raise HP past it.
			hp = pet.getCurProp((byte) 1);
			if (battle.gamestate == 20)
				attack();
			else
				frame();
		}
		check(battle.gamestate == 8 && pet.getCurProp((byte) 1) > hp, "won, HP " + hp + " then " + pet.getCurProp((byte) 1));
	}

	/** Speeds 2, 1, 3, 0 in slot order act as slots 2, 0, 1, 3. */
	public static void speedOrder() throws Exception {
		newGameNoTutorial(1, 1, 120, 150);
		meet();
		// Prop 4 is the speed. Sorted fastest first: 3 (slot 2), 2 (slot 0), 1 (slot 1), 0 (slot
		// 3), so petPos must be 2, 0, 1, 3.
		for (int i = 0; i < 4; i++)
			battle.gamePet[i].setProp((byte) 4, (short) new int[] { 2, 1, 3, 0 }[i]);
		battle.petAgileSort();
		check(battle.petPos[0] == 2 && battle.petPos[1] == 0 && battle.petPos[2] == 1 && battle.petPos[3] == 3, "order by speed");
	}

	/** A skill of two effect rows, the first linking to the second at its frame 2, plays on to the next command. */
	public static void linkedEffect() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		// The static table is changed freely because each scenario runs in a fresh class loader,
		// so no other job sees this row.
		GameBattle.effects[battle.gamePet[1].skills[0]] = new byte[] { 1, 0, 20, 0, 2, -1, 0, 0, 0, 20, 0, -1, -1, 0, 0 };
		attack();
		// The linked rows may end the fight, so a win (8) also ends the wait.
		for (int i = 0; i < 500 && battle.gamestate != 20 && battle.gamestate != 8; i++)
			frame();
		check(battle.gamestate == 20 || battle.gamestate == 8, "the attack ends");
	}

	/** Skill 52 puts no status of its table row on the attacker. */
	public static void skill52() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet pet = battle.gamePet[1];
		pet.skills[0] = 52;
		// Row 52 is given status 3 so the check below tests this row's status; the static table
		// starts over in the next scenario's class loader.
		MIDENIA.cwabase2d.CWADataManager.DataBase[1][52][7] = 3;
		attack();
		untilBattle(20, 500);
		check(!pet.findBuf(3), "no buff 3");
	}

	/** From the command menu: escape, then the frames until the world runs again. */
	private static void escape() {
		// Selects the first menu entry before -3 and -5 are pressed.
		battle._gui.battleSelectIndex = 0;
		press(-3);
		press(-5);
		check(battle.gamestate == 10, "escape");
		for (int i = 0; i < 100 && manager.getState() == 13; i++)
			frame();
		frame();
	}

	public static void flee() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		escape();
		check(manager.getState() == 11 && player.passometer > 0, "back in the world");
	}

	public static void lose() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet pet = battle.gamePet[1];
		// Own pet at 1 HP, the other pet in the bag at 0 and the enemy at 999 HP, so the fight can
		// only end in a loss.
		pet.setCurProp((byte) 1, (short) 1);
		pet.setPreHp(1);
		player.pokPet[1].setCurProp((byte) 1, (short) 0);
		battle.gamePet[0].setCurProp((byte) 1, (short) 999);
		battle.gamePet[0].setProp((byte) 1, (short) 999);
		fight(3000);
		// Frames after the loss so the world is running again before the checks.
		for (int i = 0; i < 10; i++)
			frame();
		check(manager.getState() == 11 && pet.getCurProp((byte) 1) == 1 && player.pokPet[1].getCurProp((byte) 1) == 1
				&& world._event.eventSms, "lost, revived at 1 HP");
	}

	public static void doubleRound() throws Exception {
		newGameNoTutorial(1, 1, 120, 150);
		meet();
		check(battle.playMode == 1 && battle.gamePet.length == 4 && battle.gamePet[1].getActorEnemy() == 1, "double battle");
		// Both own pets get a command, then all four act and the next round opens the menu again.
		int picks = 0, acts = 0;
		for (int i = 0; i < 3000 && battle.gamestate != 8 && battle.gamestate != 9; i++) {
			if (battle.gamestate == 20) {
				if (acts > 0)
					break;
				attack();
				picks++;
			}
			int s = battle.gamestate;
			frame();
			// An action is counted on the frame that enters state 7, not on every frame spent in
			// it.
			if (s != 7 && battle.gamestate == 7)
				acts++;
		}
		// A win (8) can end the round before all four act, so then only the two commands are
		// checked.
		check(picks == 2 && (acts >= 3 && battle.gamestate == 20 || battle.gamestate == 8), "a round: " + picks + " commands, " + acts + " actions");
	}

	/** The console's pet tab: two pets down, confirm; the battle is against the pet shown. */
	private static void consoleBattle() {
		// Key 42 opens the console (manager state 20).
		press(42);
		frame();
		check(manager.getState() == 20, "console");
		// The pet tab is selected directly rather than by keys.
		GameConsole.getInstance().index = 1;
		press(-5);
		press(-2);
		press(-2);
		// The pet shown is read before confirming, so the battle can be matched to it.
		int pet = GameConsole.getInstance().petIndex;
		press(-5);
		frame();
		check(manager.getState() == 13 && battle.gamePet[0].getPetId() == pet, "console battle against pet " + pet);
		// Waits for the command menu so escape can start from it.
		untilBattle(20, 200);
	}

	public static void console() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		consoleBattle();
		// Escaping between the two brings the game back to the world, so the second console battle
		// starts as the first did.
		escape();
		consoleBattle();
	}
}
