package game;

import static game.GameScenario.*;

import MIDENIA.cwabase2d.CWADataManager;

/** Battle jobs of issue 6 (item, switch, catch, shop), run frame by frame through GameManager. */
public class ExtrasScenario {
	/** Item 5 (heal 50%) on the pet out: HP and its bar go up, one item is used; on full HP it is refused. */
	public static void item() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		GamePet pet = battle.gamePet[1];
		// HP 1 leaves room to heal, and the bar's previous HP is set to match, so only the heal
		// moves it.
		pet.setCurProp((byte) 1, (short) 1);
		pet.setPreHp(1);
		int count = player.getItemNum(5, (byte) 0);
		check(count > 0, "the bag holds item 5");
		// Command 2 opens the items; each down press moves one bag entry. The count check above
		// guarantees the loop meets item 5 before the bag ends.
		command(2, 4);
		for (int i = 0; ((int[]) player.pokConsumable.elementAt(i))[0] != 5; i++)
			press(-2);
		press(-5);
		check(battle.gamestate == 16, "pet list");
		// The second fire uses the item on the pet chosen in the list (state 16).
		press(-5);
		check(pet.getCurProp((byte) 1) > 1 && player.getItemNum(5, (byte) 0) == count - 1, "healed, item used");
		check(text("/data/ui/battle1.ui", 43).equals("#P" + pet.getHpPer()), "HUD shows the new HP");
		// The turn has to play out back to the command menu before the item can be used again.
		untilBattle(20, 1000);
		// Full HP, so the same item is now refused.
		pet.setCurProp((byte) 1, pet.getProp((byte) 1));
		command(2, 4);
		for (int i = 0; ((int[]) player.pokConsumable.elementAt(i))[0] != 5; i++)
			press(-2);
		press(-5);
		// Refused: the battle stays in the pet list, and the item count is still the one from the
		// first use.
		press(-5);
		check(battle.gamestate == 16 && player.getItemNum(5, (byte) 0) == count - 1, "refused on full HP");
		check(text("/data/ui/checkPet.ui", 110).length() > 0, "the reason is shown");
		press(-7);
		check(battle.gamestate == 4, "back to the items");
	}

	/** The second pet of the party replaces the one out and walks in. */
	public static void change() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		// Index 1 of gamePet is the player's side; getBattlePokPet(1) is the party pet that should
		// replace it.
		GamePet first = battle.gamePet[1], second = battle.getBattlePokPet(1);
		command(3, 5);
		// The cursor starts on the pet already out, which cannot be chosen (state 5).
		press(-5);
		check(battle.gamestate == 5, "the pet out is refused");
		press(-2);
		press(-5);
		check(battle.gamestate == 15 && battle.gamePet[1] == second, "second pet comes in");
		for (int i = 0; i < 1000 && battle.gamestate != 20; i++)
			frame();
		check(battle.gamePet[1] == second && second.isBattle() && !first.isBattle(), "switched");
	}

	/** Ball 0 always catches: it leaves the bag, the wild pet joins the party and the battle ends. */
	public static void capture() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		// a new game holds no sure-hit ball: the one thrown here is the test's own
		player.addItem(0, 1, (byte) 0);
		// Bag, party size and wild pet id are taken before the throw so they can be compared
		// afterwards.
		int balls = player.getItemNum(0, (byte) 0), size = player.pokPetSize, id = battle.gamePet[0].getPetId();
		command(1, 21);
		press(-5);
		check(battle.gamestate == 17 && GameBattle.ballId == 0 && player.getItemNum(0, (byte) 0) == balls - 1, "ball 0 thrown");
		// Frames run until a tip opens; that tip is the catch box that boxState reports.
		for (int i = 0; i < 1000 && battle._gui.isCloseItemTips(); i++)
			frame();
		check(battle._gui.boxState == 1 && player.pokPetSize == size + 1 && player.pokPet[size].getPetId() == id, "caught into the party");
		// Confirming the catch box leaves the battle.
		press(-5);
		for (int i = 0; i < 50 && manager.getState() != 11; i++)
			frame();
		check(manager.getState() == 11, "back in the world");
	}

	/** The first shop row sells for gold; with no gold the purchase is refused (SMS gold offer). */
	public static void shop() throws Exception {
		newGameNoTutorial(1, 0, 198, 198);
		meet();
		command(4, 11);
		int id = 0;
		// Rows with no price in column 1 are skipped; the first priced row is the one the cursor
		// starts on.
		while (CWADataManager.DataBase[4][id][1] <= 0)
			id++;
		check(CWADataManager.DataBase[4][id][4] == 0, "first row costs gold");
		int count = player.getItemNum(id, (byte) 0), purse = player.getGold();
		press(-5);
		check(battle.gamestate == 11 && player.getItemNum(id, (byte) 0) == count + 1, "bought");
		check(player.getGold() == purse - CWADataManager.DataBase[4][id][1], "paid in gold");
		// Reflection zeroes the private gold field so the next purchase finds no gold.
		java.lang.reflect.Field gold = GamePlayer.class.getDeclaredField("gold");
		gold.setAccessible(true);
		gold.setInt(player, 0);
		press(-5);
		// State 102 is the offer shown instead of the sale; the bag keeps the one item bought.
		check(battle.gamestate == 102 && player.getItemNum(id, (byte) 0) == count + 1, "refused without gold");
	}
}
