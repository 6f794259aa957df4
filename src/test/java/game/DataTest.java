package game;

import org.junit.Test;

/** Issue 2: the data loads through CWADataManager, and GamePet.init gives the stats of its table row. */
public class DataTest {
	@Test
	public void petStatsFollowTheTable() throws Throwable {
		// The scenario returns the names and HP of the built pets; the test fails only through the
		// scenario's checks.
		System.out.println("DataTest: " + Emu.run("game.DataScenario", "loadAndBuildPets"));
	}
}
