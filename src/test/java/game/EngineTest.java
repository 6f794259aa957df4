package game;

import org.junit.Test;

/** The engine core and 2D base of issue 17, each run inside the emulator (EngineScenario). */
public class EngineTest {
	/**
	 * Each test runs its scenario in a new class loader, so static state such as
	 * CWATools.lineArray starts over.
	 */
	@Test public void textBoxGivesBackTheFullScreenClip() throws Throwable { Emu.run("game.EngineScenario", "clip"); }
	@Test public void slowDiagonalMoveArrives() throws Throwable { Emu.run("game.EngineScenario", "movePoint"); }
	@Test public void failedSaveReachesTheCaller() throws Throwable { Emu.run("game.EngineScenario", "save"); }
	@Test public void longTextKeepsItsFirstFiftyLines() throws Throwable { Emu.run("game.EngineScenario", "longText"); }
}
