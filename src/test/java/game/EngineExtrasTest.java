/*
 * Runs each EngineExtrasScenario method by name through Emu.run, which builds a new class loader
 * for every call.
 */
package game;

import org.junit.Test;

/** The engine extras of issue 18, each run in a fresh class loader (EngineExtrasScenario). */
public class EngineExtrasTest {
	/**
	 * shortestPath reads CWAAStar's private pathCount by reflection, so renaming that field breaks
	 * this test.
	 */
	@Test public void pathFinderTakesShortestRoute() throws Throwable { Emu.run("game.EngineExtrasScenario", "shortestPath"); }
	@Test public void edgeFiltersKeepChannels() throws Throwable { Emu.run("game.EngineExtrasScenario", "edgeFilters"); }
	@Test public void volumeChangeStartsOnlyMusic() throws Throwable { Emu.run("game.EngineExtrasScenario", "volumeStartsOnlyMusic"); }
	@Test public void endedEffectAndStoppedMusicPlayAgain() throws Throwable { Emu.run("game.EngineExtrasScenario", "replay"); }
	@Test public void effectKeepsMusicIndex() throws Throwable { Emu.run("game.EngineExtrasScenario", "effectKeepsMusicIndex"); }
	@Test public void stopCodeThenShowResumesNothing() throws Throwable { Emu.run("game.EngineExtrasScenario", "stopThenShow"); }
	@Test public void trackSwitchClosesPrevious() throws Throwable { Emu.run("game.EngineExtrasScenario", "switchClosesTrack"); }
}
