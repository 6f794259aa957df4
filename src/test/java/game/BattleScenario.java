package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Battle jobs of issue 5, run frame by frame through GameManager with key events as MainCanvas sends them. */
public class BattleScenario {
	private static GameManager gm;
	private static GameWorld w;
	private static GamePlayer p;
	private static GameBattle b;
	private static Graphics g;

	/** A new game (GamePlayer.test) standing in scene/room at x, y. */
	private static void boot(int scene, int room, int x, int y) {
		CWACommon.setScreen((short) 240, (short) 320);
		CWADataManager.init();
		g = Image.createImage(240, 320).getGraphics();
		gm = GameManager.getInstance();
		w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
		b = GameBattle.getInstance();
		p.test();
		w.sceneId = (short) scene;
		w.roomId = (short) room;
		w.doorId = -1;
		w.playerX = (short) x;
		w.playerY = (short) y;
		gm.setState((byte) 9);
		frame();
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

	/** Walks up and down until the encounter counter runs out and the battle waits for a command. */
	private static void meet() {
		p.passometer = 3;
		for (int i = 0; i < 200 && gm.getState() != 13; i++) {
			gm.keyPressed(i / 20 % 2 == 0 ? -1 : -2);
			frame();
			gm.keyReleased(i / 20 % 2 == 0 ? -1 : -2);
		}
		check(gm.getState() == 13, "walking starts a battle");
		until(20, 200);
	}

	/** Runs frames until GameBattle is in state, at most max. */
	private static void until(int state, int max) {
		for (int i = 0; i < max && b.gamestate != state; i++)
			frame();
		check(b.gamestate == state, "battle state " + state);
	}

	/** From the command menu: skill, first skill, first target. */
	private static void attack() {
		b._gui.battleSelectIndex = 0;
		press(-5);
		check(b.gamestate == 3, "skill list");
		press(-5);
		check(b.gamestate == 6, "target choice");
		press(-5);
	}

	/** Fights with the first skill until the battle leaves state 20 for good or max frames pass. */
	private static void fight(int max) {
		for (int i = 0; i < max && gm.getState() == 13 && b.gamestate != 8 && b.gamestate != 9; i++) {
			if (b.gamestate == 20)
				attack();
			else
				frame();
		}
	}

	public static void encounter() {
		boot(1, 0, 198, 198);
		check(w.havePetEnemy(), "room 1/0 has encounters");
		meet();
		check(b.playMode == 0 && b.gamePet.length == 2 && b.gamePet[0].getActorEnemy() == 1, "single battle");
	}

	public static void skillHits() {
		boot(1, 0, 198, 198);
		meet();
		GamePet enemy = b.gamePet[0];
		enemy.setCurProp((byte) 1, (short) 999);
		enemy.setProp((byte) 1, (short) 999);
		enemy.setPreHp(999);
		attack();
		for (int i = 0; i < 300 && b.gamestate != 20; i++)
			frame();
		check(enemy.getCurProp((byte) 1) < 999, "the skill lowers HP");
		String bar = b._ui.getControl("/data/ui/battle1.ui").GetRefFromId(23).GetUiFrontData().Content;
		check(enemy.getPreHp() == enemy.getCurProp((byte) 1) && bar.equals("#P" + enemy.getHpPer()), "bar settles: " + bar);
	}

	public static void win() {
		boot(1, 0, 198, 198);
		meet();
		GamePet pet = b.gamePet[1];
		int level = pet.getLevel(), exp = pet.getExp();
		b.gamePet[0].setCurProp((byte) 1, (short) 1);
		fight(2000);
		check(b.gamestate == 8, "won");
		for (int i = 0; i < 2000 && gm.getState() == 13; i++) {
			if (i % 5 == 0)
				press(-5);
			else
				frame();
		}
		frame();
		check(pet.getLevel() > level || pet.getExp() > exp, "experience added");
		check(gm.getState() == 11 && p.passometer > 0 && p.getRoleState() == 0, "back in the world, counter reset");
		check(!w._ui.isContain("/data/ui/battle1.ui") && !w._ui.isContain("/data/ui/battleWin.ui"), "battle screens closed");
	}

	/** From the command menu: escape, then the frames until the world runs again. */
	private static void escape() {
		b._gui.battleSelectIndex = 0;
		press(-3);
		press(-5);
		check(b.gamestate == 10, "escape");
		for (int i = 0; i < 100 && gm.getState() == 13; i++)
			frame();
		frame();
	}

	public static void flee() {
		boot(1, 0, 198, 198);
		meet();
		escape();
		check(gm.getState() == 11 && p.passometer > 0, "back in the world");
	}

	public static void lose() {
		boot(1, 0, 198, 198);
		meet();
		GamePet pet = b.gamePet[1];
		pet.setCurProp((byte) 1, (short) 1);
		pet.setPreHp(1);
		p.pokPet[1].setCurProp((byte) 1, (short) 0);
		b.gamePet[0].setCurProp((byte) 1, (short) 999);
		b.gamePet[0].setProp((byte) 1, (short) 999);
		fight(3000);
		for (int i = 0; i < 10; i++)
			frame();
		check(gm.getState() == 11 && pet.getCurProp((byte) 1) == 1 && p.pokPet[1].getCurProp((byte) 1) == 1
				&& w._event.eventSms, "lost, revived at 1 HP");
	}

	public static void doubleRound() {
		boot(1, 1, 120, 150);
		meet();
		check(b.playMode == 1 && b.gamePet.length == 4 && b.gamePet[1].getActorEnemy() == 1, "double battle");
		// Both own pets get a command, then all four act and the next round opens the menu again.
		int picks = 0, acts = 0;
		for (int i = 0; i < 3000 && b.gamestate != 8 && b.gamestate != 9; i++) {
			if (b.gamestate == 20) {
				if (acts > 0)
					break;
				attack();
				picks++;
			}
			int s = b.gamestate;
			frame();
			if (s != 7 && b.gamestate == 7)
				acts++;
		}
		check(picks == 2 && (acts >= 3 && b.gamestate == 20 || b.gamestate == 8), "a round: " + picks + " commands, " + acts + " actions");
	}

	/** The console's pet tab: two pets down, confirm; the battle is against the pet shown. */
	private static void consoleBattle() {
		press(42);
		frame();
		check(gm.getState() == 20, "console");
		GameConsole.getInstance().index = 1;
		press(-5);
		press(-2);
		press(-2);
		int pet = GameConsole.getInstance().petIndex;
		press(-5);
		frame();
		check(gm.getState() == 13 && b.gamePet[0].getPetId() == pet, "console battle against pet " + pet);
		until(20, 200);
	}

	public static void console() {
		boot(1, 0, 198, 198);
		consoleBattle();
		escape();
		consoleBattle();
	}
}
