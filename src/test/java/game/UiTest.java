package game;

import org.junit.Test;

/** The UI toolkit finds of issue 19, each run in a fresh emulator class loader (UiScenario). */
public class UiTest {
	/**
	 * Each test runs one UiScenario method by name in a fresh emulator class loader, so
	 * RENBEVOManager's singleton starts empty.
	 */
	@Test public void fontSkipsCharsBelowItsFirstGlyph() throws Throwable { Emu.run("game.UiScenario", "font"); }
	@Test public void spriteFrameWithoutSpriteUpdates() throws Throwable { Emu.run("game.UiScenario", "frame"); }
	@Test public void closedControlLeavesNoKey() throws Throwable { Emu.run("game.UiScenario", "keys"); }
	@Test public void singleIdContentsFillItems() throws Throwable { Emu.run("game.UiScenario", "contents"); }
	@Test public void tableHitCountsScrolledWindow() throws Throwable { Emu.run("game.UiScenario", "tableHit"); }
	@Test public void emptyGridCellsCloneSetAndRelease() throws Throwable { Emu.run("game.UiScenario", "gridCells"); }
}
