package game;

import org.junit.Test;

/** The jobs of issue 7, each run in a fresh game (Extras2Scenario). */
public class Extras2Test {
	/**
	 * Each test names the scenario class and the static method to run; every method starts its own
	 * game.
	 */
	@Test public void ballPurchaseFailsAndBagUnchanged() throws Throwable { Emu.run("game.Extras2Scenario", "ballOffer"); }
	@Test public void visibleEnemiesStartBattlesAfterTheirWipe() throws Throwable { Emu.run("game.Extras2Scenario", "signEnemies"); }
	@Test public void catchTutorialReachesItsLastStep() throws Throwable { Emu.run("game.Extras2Scenario", "catchTutorial"); }
}
