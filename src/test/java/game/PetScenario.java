package game;

import MIDENIA.cwabase2d.CWADataManager;

/** Builds pets from the game data and checks their stats (run by PetTest). */
public class PetScenario {
	private static void check(boolean ok, String what) {
		if (!ok) throw new AssertionError(what);
	}

	private static GamePet pet(int id) {
		GamePet pet = new GamePet();
		// The 20 given here is the same 20 passed to getHpProp below.
		pet.init(id, 20, (short) 0, (byte) 0, (short) -1, (byte) 0);
		return pet;
	}

	/** With badge 1 on, max HP holds its bonus once: after a restore from saved data and after resetPet. */
	public static Object badgeBonusOnce() {
		CWADataManager.init();
		// Badge 1 is set before the pet is built, so init already applies the bonus.
		GamePlayer.getInstance().pokBadge[1][0] = 2;
		GamePlayer.getInstance().pokBadge[1][1] = 1;
		GamePet pet = pet(13);
		// Integer percent bonus, e.g. base 60 with DataBase[2][1][6] at 10 gives 60 + 600 / 100 =
		// 66.
		int base = GamePet.getHpProp(13, 20, pet.getProp((byte) 0)), hp = base + base * CWADataManager.DataBase[2][1][6] / 100;
		check(pet.getProp((byte) 1) == hp, "new pet hp " + pet.getProp((byte) 1) + ", want " + hp);
		GamePet saved = new GamePet();
		saved.init(pet.getBaseData());
		check(saved.getProp((byte) 1) == hp, "restored pet hp " + saved.getProp((byte) 1) + ", want " + hp);
		// Called twice: a bonus added again on every reset would show up as a larger max HP.
		pet.resetPet();
		pet.resetPet();
		check(pet.getProp((byte) 1) == hp && pet.getCurProp((byte) 1) == hp, "reset pet hp " + pet.getProp((byte) 1) + ", want " + hp);
		return null;
	}

	/** Buf 11 takes over the other pet's buf 4 with the skill that granted it (skill 3: 150% of defence). */
	public static Object absorbKeepsSkill() {
		CWADataManager.init();
		GamePet a = pet(13), b = pet(47);
		// Buf 11 finds the other pet through the battle's gamePet array.
		GameBattle.getInstance().gamePet = new GamePet[] {a, b};
		b.addBuf((byte) 4, -1, 3);
		a.addBuf((byte) 11, 1, 0);
		int def = a.getProp((byte) 3);
		// e.g. defence 40 with DataBase[1][3][8] at 150 expects 40 + 6000 / 100 = 100.
		check(a.getCurProp((byte) 3) == def + def * CWADataManager.DataBase[1][3][8] / 100, "defence " + a.getCurProp((byte) 3) + " of " + def);
		return null;
	}
}
