/*
 * Hands each scenario to Emu.run by class and method name as strings, so a renamed WorldScenario
 * method needs its string here changed too.
 */
package game;

import org.junit.Test;

/** The world jobs of issue 4, each run in a fresh game (WorldScenario). */
public class WorldTest {
	@Test public void keyWalksAndWallStops() throws Throwable { Emu.run("game.WorldScenario", "walk"); }
	@Test public void doorChangesRoom() throws Throwable { Emu.run("game.WorldScenario", "door"); }
	@Test public void chestGivesItemAndTip() throws Throwable { Emu.run("game.WorldScenario", "chest"); }
	@Test public void fullBagLeavesChestsClosed() throws Throwable { Emu.run("game.WorldScenario", "fullBagChest"); }
	@Test public void consoleSceneResetsRoom() throws Throwable { Emu.run("game.WorldScenario", "consoleSceneResetsRoom"); }
	@Test public void talkOpensDialog() throws Throwable { Emu.run("game.WorldScenario", "talk"); }
	@Test public void consoleMovesPlayer() throws Throwable { Emu.run("game.WorldScenario", "console"); }
	/**
	 * Starts at y 89 walking down; both sand tests must land in room 3 at (112, 256).
	 */
	@Test public void sandFromAboveJumpsToRoom3() throws Throwable { Emu.run("game.WorldScenario", "sandFromAbove"); }
	@Test public void sandFromBelowJumpsToRoom3() throws Throwable { Emu.run("game.WorldScenario", "sandFromBelow"); }
	/**
	 * Checks that after a reload the broken obstacle stays broken while the rock comes back.
	 */
	@Test public void npcStateSurvivesReload() throws Throwable { Emu.run("game.WorldScenario", "npcState"); }
}
