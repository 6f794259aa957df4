package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Battle jobs of issue 6 (item, switch, catch, shop), run frame by frame through GameManager. */
public class ExtrasScenario {
	private static GameManager gm;
	private static GamePlayer p;
	private static GameBattle b;
	private static Graphics g;

	/** A new game in scene 1 room 0, walked into a single battle that waits for a command. */
	private static void battle() {
		CWACommon.setScreen((short) 240, (short) 320);
		CWADataManager.init();
		// TEMP until the data gives door sprites attData (as BattleScenario)
		MIDENIA.cwabase2d.CWASpriteStruct d = MIDENIA.cwabase2d.CWASpDataManager.getSpriteData(4);
		d.attData = new short[16][];
		for (int i = 0; i < 16; i++)
			d.attData[i] = new short[] { -11, -11, 22, 14 };
		g = Image.createImage(240, 320).getGraphics();
		gm = GameManager.getInstance();
		GameWorld w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
		b = GameBattle.getInstance();
		p.test();
		w.sceneId = 1;
		w.roomId = 0;
		w.doorId = -1;
		w.playerX = 198;
		w.playerY = 198;
		gm.setState((byte) 9);
		frame();
		p.passometer = 3;
		for (int i = 0; i < 200 && gm.getState() != 13; i++) {
			gm.keyPressed(i / 20 % 2 == 0 ? -1 : -2);
			frame();
			gm.keyReleased(i / 20 % 2 == 0 ? -1 : -2);
		}
		until(20, 300);
	}

	private static void frame() {
		gm.update();
		gm.render(g);
	}

	private static void press(int key) {
		gm.keyPressed(key);
		gm.keyReleased(key);
		frame();
	}

	private static void check(boolean ok, String what) {
		if (!ok)
			throw new AssertionError(what + " (state " + gm.getState() + "/" + b.gamestate + ")");
	}

	private static void until(int state, int max) {
		for (int i = 0; i < max && b.gamestate != state; i++)
			frame();
		check(b.gamestate == state, "battle state " + state);
	}

	/** Picks command BAT_* in the command menu; the battle must then be in state. */
	private static void command(int index, int state) {
		b._gui.battleSelectIndex = index;
		press(-5);
		check(b.gamestate == state, "command " + index);
	}

	private static String text(String file, int id) {
		return b._ui.getControl(file).GetRefFromId(id).GetUiFrontData().Content;
	}

	/** Item 5 (heal 50%) on the pet out: HP and its bar go up, one item is used; on full HP it is refused. */
	public static void item() {
		battle();
		GamePet pet = b.gamePet[1];
		pet.setCurProp((byte) 1, (short) 1);
		pet.setPreHp(1);
		int count = p.getItemNum(5, (byte) 0);
		check(count > 0, "the bag holds item 5");
		command(2, 4);
		for (int i = 0; ((int[]) p.pokConsumable.elementAt(i))[0] != 5; i++)
			press(-2);
		press(-5);
		check(b.gamestate == 16, "pet list");
		press(-5);
		check(pet.getCurProp((byte) 1) > 1 && p.getItemNum(5, (byte) 0) == count - 1, "healed, item used");
		check(text("/data/ui/battle1.ui", 43).equals("#P" + pet.getHpPer()), "HUD shows the new HP");
		until(20, 1000);
		pet.setCurProp((byte) 1, pet.getProp((byte) 1));
		command(2, 4);
		for (int i = 0; ((int[]) p.pokConsumable.elementAt(i))[0] != 5; i++)
			press(-2);
		press(-5);
		press(-5);
		check(b.gamestate == 16 && p.getItemNum(5, (byte) 0) == count - 1, "refused on full HP");
		check(text("/data/ui/checkPet.ui", 110).length() > 0, "the reason is shown");
		press(-7);
		check(b.gamestate == 4, "back to the items");
	}

	/** The second pet of the party replaces the one out and walks in. */
	public static void change() {
		battle();
		GamePet first = b.gamePet[1], second = b.getBattlePokPet(1);
		command(3, 5);
		press(-5);
		check(b.gamestate == 5, "the pet out is refused");
		press(-2);
		press(-5);
		check(b.gamestate == 15 && b.gamePet[1] == second, "second pet comes in");
		for (int i = 0; i < 1000 && b.gamestate != 20; i++)
			frame();
		check(b.gamePet[1] == second && second.isBattle() && !first.isBattle(), "switched");
	}

	/** Ball 0 always catches: it leaves the bag, the wild pet joins the party and the battle ends. */
	public static void capture() {
		battle();
		int balls = p.getItemNum(0, (byte) 0), size = p.pokPetSize, id = b.gamePet[0].getPetId();
		check(balls > 0, "the bag holds ball 0");
		command(1, 21);
		press(-5);
		check(b.gamestate == 17 && GameBattle.ballId == 0 && p.getItemNum(0, (byte) 0) == balls - 1, "ball 0 thrown");
		for (int i = 0; i < 1000 && b._gui.isCloseItemTips(); i++)
			frame();
		check(b._gui.boxState == 1 && p.pokPetSize == size + 1 && p.pokPet[size].getPetId() == id, "caught into the party");
		press(-5);
		for (int i = 0; i < 50 && gm.getState() != 11; i++)
			frame();
		check(gm.getState() == 11, "back in the world");
	}

	/** The first shop row sells for gold; with no gold the purchase is refused (SMS gold offer). */
	public static void shop() throws Exception {
		battle();
		command(4, 11);
		int id = 0;
		while (CWADataManager.DataBase[4][id][1] <= 0)
			id++;
		check(CWADataManager.DataBase[4][id][4] == 0, "first row costs gold");
		int count = p.getItemNum(id, (byte) 0), purse = p.getGold();
		press(-5);
		check(b.gamestate == 11 && p.getItemNum(id, (byte) 0) == count + 1, "bought");
		check(p.getGold() == purse - CWADataManager.DataBase[4][id][1], "paid in gold");
		java.lang.reflect.Field gold = GamePlayer.class.getDeclaredField("gold");
		gold.setAccessible(true);
		gold.setInt(p, 0);
		press(-5);
		check(b.gamestate == 102 && p.getItemNum(id, (byte) 0) == count + 1, "refused without gold");
	}
}
