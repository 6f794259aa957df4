/*
 * Runs StartScenario's opening-to-world and hidden-canvas-pause jobs, each through Emu.run by
 * method name.
 */
package game;

import org.junit.Test;

public class StartTest {
	@Test
	public void openingReachesWorld() throws Throwable {
		Emu.run("game.StartScenario", "openingReachesWorld");
	}

	@Test
	public void hiddenCanvasPauses() throws Throwable {
		Emu.run("game.StartScenario", "hiddenCanvasPauses");
	}
}
