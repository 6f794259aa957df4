package game;

import org.junit.Test;

/** Pet stats outside a played battle: badge bonus, buf absorb (PetScenario). */
public class PetTest {
	/**
	 * Each test runs one PetScenario method by name through Emu.run.
	 */
	@Test public void badgeBonusAppliedOnce() throws Throwable { Emu.run("game.PetScenario", "badgeBonusOnce"); }
	@Test public void absorbedBufKeepsSkill() throws Throwable { Emu.run("game.PetScenario", "absorbKeepsSkill"); }
}
