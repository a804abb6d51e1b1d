/*
 * Checks collision physics by scripting panzers in a fresh Battle each time. It covers shot damage
 * depending on which side of a panzer is hit, mine blast damage by distance, the arena boundary,
 * and contact between hulls. Hull corners are rebuilt here from the panzer's position, its
 * orientation and the sizes in Constants, and overlap uses MotionTargetPanzer.covers to test
 * whether a corner lies inside a hull.
 */
package belriria.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScriptedPilot;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class CollisionTest {

	@Test
	public void projectileDamagesByTheSideItHitsAndIsGone() throws Exception {
		// the target's orientation, and the damage a shot flying along +x does to it
		double[][] cases = { { 0, 0.32 }, { 180, 0.13 }, { 90, 0.19 }, { -90, 0.19 } };
		// The shooter at (-30, 0) fires once along +x at a target at the origin. At 0° the target
		// faces away and is hit on its rear, at 180° it is hit on its front, and at ±90° on a
		// flank.
		for (double[] hit : cases) {
			Battle battle = new Battle(2.0);
			ScriptedPilot shooter = Battle.script(battle.addScripted(-30, 0, 0));
			Panzer target = battle.addScripted(0, 0, hit[0]);
			shooter.ammunition = Pilot.LauncherAmmunition.PROJECTILE_AP;
			shooter.cannonDirection = new Angle(0, "d");
			battle.run(1.0);
			// Health starts at 1.0, so the expected health is 1 minus the listed damage.
			assertEquals("orientation " + hit[0], 1.0 - hit[1], target.getHealth(), 1e-9);
			assertTrue(battle.state.getProjectiles().isEmpty());
			assertFalse(battle.state.getExplosions().isEmpty());
			// The impact also pushes the target forward along +x.
			assertTrue(target.getPos().x > 0);
		}
	}

	@Test
	public void blastDamagesByDistance() throws Exception {
		Battle battle = new Battle(2.0);
		Panzer onMine = battle.addScripted(0, 0, 0);
		Panzer near = battle.addScripted(0, 8, 0);
		Panzer far = battle.addScripted(0, -20, 0);
		Battle.script(onMine).dropCommand = Pilot.DropperCommand.MINE;
		// 1.1 s is long enough for the dropped mine to arm and go off under its own layer.
		battle.run(1.1);
		assertEquals(1.0 - 0.26, onMine.getHealth(), 1e-9);
		// 8 lies halfway between the inner radius 4 and the outer radius 12
		assertEquals(1.0 - 0.13, near.getHealth(), 0.01);
		// At 20 units, the far panzer lies beyond the outer radius of 12 and takes no damage.
		assertEquals(1.0, far.getHealth(), 1e-9);
		// The blast pushes the near panzer away from the mine.
		assertTrue(near.getPos().y > 8);
	}

	@Test
	public void panzerDrivingAtTheEdgeStaysInside() throws Exception {
		Battle battle = new Battle(2.0);
		ScriptedPilot pilot = Battle.script(battle.addScripted(55, 0, 20));
		pilot.trackspeedLeft = 1;
		pilot.trackspeedRight = 1;
		// The panzer drives straight from (55, 0) at 20°, and after every tick each of its corners
		// must stay within the arena radius, which is half of ARENA_MAX_DIAMETER.
		for (int i = 0; i < 100; i++) {
			battle.run(Battle.TICK);
			for (Vector corner : corners(battle.state.getPanzers().get(0))) {
				assertTrue(corner.getLength() <= Constants.ARENA_MAX_DIAMETER / 2 + 1e-6);
			}
		}
	}

	@Test
	public void panzersDrivenIntoEachOtherDoNotOverlap() throws Exception {
		Battle battle = new Battle(2.0);
		Panzer first = battle.addScripted(-12, 0, 0);
		// The second panzer is shifted by 1 in y so the hulls meet off-centre, and both then drive
		// at full speed toward each other.
		Panzer second = battle.addScripted(12, 1, 180);
		for (Panzer panzer : battle.state.getPanzers()) {
			Battle.script(panzer).trackspeedLeft = 1;
			Battle.script(panzer).trackspeedRight = 1;
		}
		for (int i = 0; i < 100; i++) {
			battle.run(Battle.TICK);
			assertFalse(overlap(first, second) || overlap(second, first));
		}
		// A final distance below 10 shows that the two panzers really met instead of stopping
		// early.
		assertTrue(first.getPos().distanceTo(second.getPos()) < 10);
	}

	private static Vector[] corners(Panzer panzer) {
		Vector[] result = new Vector[4];
		for (int i = 0; i < 4; i++) {
			// i selects the sign along the length (positive for 0 and 1) and along the breadth
			// (positive for even i). This gives the four corners in the panzer's frame, which are
			// then turned by its orientation and moved to its position.
			result[i] = panzer.getPos().add(new Vector(Constants.PANZER_LENGTH / 2 * (i < 2 ? 1 : -1),
					Constants.PANZER_BREADTH / 2 * (i % 2 == 0 ? 1 : -1)).rotate(panzer.getOrientation()));
		}
		return result;
	}

	/**
	 * @return whether a corner of the one hull lies inside the other
	 */
	private static boolean overlap(Panzer one, Panzer other) {
		// A MotionTargetPanzer is built at the other panzer's position and orientation so that its
		// covers method can test the corners of the first panzer.
		MotionTargetPanzer hull = new MotionTargetPanzer(other, null, null, other.getPos(), other.getOrientation(),
				null, null, 0, 0);
		for (Vector corner : corners(one)) {
			if (hull.covers(corner)) {
				return true;
			}
		}
		return false;
	}
}
