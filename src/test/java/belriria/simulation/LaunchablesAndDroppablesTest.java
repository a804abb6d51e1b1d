/*
 * Takes each weapon through a fresh Battle. Every launcher ammunition type is fired once and
 * followed until it is removed. A MiniMissile with no target is left to run out its life, and
 * detonation must survive clone. Mines and tank traps are dropped and followed through arming,
 * triggering and removal.
 */
package belriria.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScriptedPilot;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.MiniMissile;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Rocket;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class LaunchablesAndDroppablesTest {

	@Test
	public void eachLaunchableFliesAgesAndIsRemoved() throws Exception {
		// A new Battle is built for each ammunition type, because each one replaces the shared
		// run.
		for (Pilot.LauncherAmmunition ammunition : Pilot.LauncherAmmunition.values()) {
			Battle battle = new Battle(2.0);
			Panzer panzer = battle.addScripted(0, 0, 0);
			ScriptedPilot pilot = Battle.script(panzer);
			pilot.ammunition = ammunition;
			pilot.cannonDirection = new Angle(0, "d");
			pilot.cannonRange = 40;
			// One tick is enough for the shot to appear, because ScriptedPilot issues the command
			// in its first actions call.
			battle.run(Battle.TICK);
			assertFalse(ammunition.name(), battle.state.getProjectiles().isEmpty());
			Launchable first = battle.state.getProjectiles().get(0);
			Vector launchPos = first.getPos();
			battle.run(0.2);
			assertTrue(ammunition.name(), first.getAge() > 0.2);
			assertTrue(ammunition.name(), first.getPos().distanceTo(launchPos) > 1);
			double flown = 0;
			// The loop steps until the projectile list is empty, with a cap of 20 simulated
			// seconds. A launchable that never leaves therefore still ends the loop and then fails
			// the next assertion.
			while (!battle.state.getProjectiles().isEmpty() && flown < 20) {
				battle.run(Battle.TICK);
				flown += Battle.TICK;
			}
			assertTrue(ammunition.name(), battle.state.getProjectiles().isEmpty());
			// Age may overshoot LIFE_TIME by up to two ticks. A negative LIFE_TIME exempts the
			// launchable from this check.
			assertTrue(ammunition.name(), first.getAge() <= first.LIFE_TIME() + 2 * Battle.TICK
					|| first.LIFE_TIME() < 0);
			// A Minethrower shot must leave a Mine in the mine list once it is gone.
			if (first instanceof Minethrower) {
				assertTrue(battle.state.getMines().get(0) instanceof Mine);
			}
		}
	}

	@Test
	public void miniMissileWithoutTargetGoesOffAtTheEndOfItsLife() {
		Battle battle = new Battle(2.0);
		// The missile is added directly with no target, so only its LIFE_TIME can end it. It must
		// still be present 0.1 s before that point and gone, with an explosion, 0.1 s after.
		battle.state.getProjectiles().add(new MiniMissile(2.0, new Vector(0, 0), new Angle(0, "d"), new Vector(0, 0), null, -1));
		battle.run(MiniMissile.LIFE_TIME - 0.1);
		assertEquals(1, battle.state.getProjectiles().size());
		battle.run(0.2);
		assertTrue(battle.state.getProjectiles().isEmpty());
		assertFalse(battle.state.getExplosions().isEmpty());
	}

	@Test
	public void cloneOfADetonatingMissileDetonates() {
		Launchable[] missiles = { new Missile(0, new Vector(0, 0), new Angle(0, "d"), new Vector(0, 0), null, 1),
				new MiniMissile(0, new Vector(0, 0), new Angle(0, "d"), new Vector(0, 0), null, 1),
				new Rocket(0, new Vector(0, 0), new Angle(0, "d"), new Vector(0, 0), null, 1) };
		for (Launchable missile : missiles) {
			// Detonation is triggered directly, without running the simulation, and the clone must
			// still report isDetonating.
			missile.detonate();
			assertTrue(((Directable) missile.clone()).isDetonating());
		}
	}

	@Test
	public void mineArmsGoesOffUnderThePanzerAndIsRemoved() throws Exception {
		Battle battle = new Battle(2.0);
		Panzer panzer = battle.addScripted(0, 0, 0);
		Battle.script(panzer).dropCommand = Pilot.DropperCommand.MINE;
		// After one tick the mine is laid but not yet armed.
		battle.run(Battle.TICK);
		assertEquals(1, battle.state.getMines().size());
		assertFalse(battle.state.getMines().get(0).isArmed());
		battle.run(0.9);
		// Nearly a second later the panzer is still untouched.
		assertEquals(1.0, panzer.getHealth(), 1e-9);
		battle.run(0.2);
		assertTrue(battle.state.getMines().isEmpty());
		// 0.2 s later the mine has gone off and been removed, and the panzer under it loses 0.26.
		assertEquals(1.0 - 0.26, panzer.getHealth(), 1e-9);
		assertFalse(battle.state.getExplosions().isEmpty());
	}

	@Test
	public void tankTrapHoldsThePanzerUntilItIsUsedUp() throws Exception {
		Battle battle = new Battle(2.0);
		Panzer panzer = battle.addScripted(0, 0, 0);
		ScriptedPilot pilot = Battle.script(panzer);
		pilot.dropCommand = Pilot.DropperCommand.TANK_TRAP;
		// 1.2 s gives the trap time to arm, and only after that does the pilot start driving.
		battle.run(1.2);
		assertTrue(battle.state.getMines().get(0) instanceof TankTrap);
		assertTrue(battle.state.getMines().get(0).isArmed());
		pilot.trackspeedLeft = 1;
		pilot.trackspeedRight = 1;
		battle.run(4.5);
		// After 4.5 s at full speed the panzer has not moved from the origin, because the trap is
		// holding it.
		assertEquals(0, panzer.getPos().getLength(), 1e-9);
		battle.run(1.0);
		assertTrue(battle.state.getMines().isEmpty());
		// Once the trap is used up and removed, the panzer drives on along +x, which its 0°
		// orientation faces.
		assertTrue(panzer.getPos().x > 1);
	}
}
