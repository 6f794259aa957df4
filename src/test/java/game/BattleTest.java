/*
 * Maps each JUnit test to one BattleScenario method named as a string. Emu.run builds a new class
 * loader for each call and invokes that method. It rethrows the scenario's own error, so the
 * failure message is the one given to the failed check.
 */
package game;

import org.junit.Test;

/** The battle jobs of issue 5, each run in a fresh game (BattleScenario). */
public class BattleTest {
	/**
	 * The method is found by name at run time, so renaming a scenario method only fails here, with
	 * NoSuchMethodException.
	 */
	@Test public void walkingMeetsBattle() throws Throwable { Emu.run("game.BattleScenario", "encounter"); }
	@Test public void skillLowersHpAndBarSettles() throws Throwable { Emu.run("game.BattleScenario", "skillHits"); }
	@Test public void winAddsExpAndReturns() throws Throwable { Emu.run("game.BattleScenario", "win"); }
	@Test public void fleeReturns() throws Throwable { Emu.run("game.BattleScenario", "flee"); }
	@Test public void loseRevivesAtOneHp() throws Throwable { Emu.run("game.BattleScenario", "lose"); }
	@Test public void doubleBattleRound() throws Throwable { Emu.run("game.BattleScenario", "doubleRound"); }
	@Test public void winGivesBackLostHp() throws Throwable { Emu.run("game.BattleScenario", "winRecovers"); }
	/**
	 * speedOrder calls petAgileSort directly and runs no frames.
	 */
	@Test public void fasterPetsActFirst() throws Throwable { Emu.run("game.BattleScenario", "speedOrder"); }
	@Test public void linkedEffectRowsPlayOn() throws Throwable { Emu.run("game.BattleScenario", "linkedEffect"); }
	@Test public void skill52AddsNoBuff() throws Throwable { Emu.run("game.BattleScenario", "skill52"); }
	@Test public void consoleStartsBattle() throws Throwable { Emu.run("game.BattleScenario", "console"); }
}
