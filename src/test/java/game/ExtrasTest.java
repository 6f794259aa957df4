package game;

import org.junit.Test;

/** The battle jobs of issue 6, each run in a fresh game (ExtrasScenario). */
public class ExtrasTest {
	/**
	 * Each test runs one ExtrasScenario method by name through Emu.run, in its own game.
	 */
	@Test public void itemHealsThenRefusedOnFullHp() throws Throwable { Emu.run("game.ExtrasScenario", "item"); }
	@Test public void switchBringsInAnotherPet() throws Throwable { Emu.run("game.ExtrasScenario", "change"); }
	@Test public void ballZeroCatchesIntoParty() throws Throwable { Emu.run("game.ExtrasScenario", "capture"); }
	@Test public void shopSellsForGoldAndRefusesWithout() throws Throwable { Emu.run("game.ExtrasScenario", "shop"); }
}
