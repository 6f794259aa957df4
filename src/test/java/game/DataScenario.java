/*
 * Loads all data tables and checks their sizes, then builds two sprites and four pets. For each
 * pet it recomputes every stat from the raw table row and compares it with what GamePet.init
 * produced, both base and current. It returns a line of names and HP for DataTest to print.
 */
package game;

import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

/** Loads the game data through CWADataManager and builds pets from it (run by DataTest). */
public class DataScenario {
	private static void check(boolean ok, String what) {
		if (!ok) throw new AssertionError(what);
	}

	public static Object loadAndBuildPets() {
		CWADataManager.init();
		check(CWADataManager.DataBase.length == 9 && CWADataManager.DataBase[0].length >= 100
				&& CWADataManager.DataBase[1].length >= 70, "DataBase tables");
		check(CWADataManager.chs.length >= 634 && CWADataManager.chs[513].indexOf("%s") >= 0, "string table");
		check(CWADataManager.objectSpriteIndex.length >= 344 && CWADataManager.texData[0].length == 256
				&& CWADataManager.bk != null, "indexes, textures, bk");
		// the player sprite and a second sprite of the same data share one struct
		CWASprite a = new CWASprite();
		a.initSprite(0, false);
		CWASprite b = new CWASprite();
		b.initSprite(5, false);
		check(a.getFrameImgWH(0, (byte) 0)[2] == 16 && a.getActionImgWH(3, (byte) 0) != null, "player sprite");
		a.releaseSprite();
		b.releaseSprite();

		StringBuffer sb = new StringBuffer();
		int[] ids = {0, 13, 47, 99};
		for (int i = 0; i < ids.length; i++) {
			short[] row = CWADataManager.DataBase[0][ids[i]];
			GamePet pet = new GamePet();
			// The level passed here, 20, is the 20 used in the expected-stat formula below; change
			// both together.
			pet.init(ids[i], 20, (short) 0, (byte) 0, (short) -1, (byte) 0);
			int rank = row[3];
			// RESTAR is indexed by rank - 1, so each row's rank in column 3 must be at least 1.
			int f = GamePet.RESTAR[rank - 1];
			// Each stat is base plus growth times level plus extra, scaled by the rank factor in
			// percent. For example, 10 + 2 * 20 + 5 = 55, and at factor 100 that gives 55. For
			// props 3 and 4 the growth term is divided by 10 first, with integer division.
			int[] want = {rank, (row[5] + row[6] * 20 + row[7]) * f / 100, (row[8] + row[9] * 20 + row[10]) * f / 100,
					(row[11] + row[12] * 20 / 10 + row[13]) * f / 100, (row[14] + row[15] * 20 / 10 + row[16]) * f / 100};
			for (int p = 0; p < want.length; p++) {
				check(pet.getProp((byte) p) == want[p] && pet.getCurProp((byte) p) == want[p],
						"pet " + ids[i] + " prop " + p + " = " + pet.getProp((byte) p) + ", table gives " + want[p]);
			}
			pet.start();
			check(pet.sprite.getActionImgWH(1, (byte) 0) != null, "pet sprite");
			// Column 0 of the row indexes the chs string table.
			sb.append(CWADataManager.chs[row[0]] + " hp " + want[1] + "; ");
		}
		return sb.toString();
	}
}
