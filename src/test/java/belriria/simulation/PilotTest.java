/*
 * Runs example bots, loaded by name from the test class path, alongside scripted pilots in a fresh
 * Battle. The tests check scanning, firing, driving toward a target, dropping traps, replacing a
 * pilot that overruns its time, reloading, and turning a recorded run into a replay that holds
 * only zombie pilots.
 */
package belriria.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.JRobot2014_Passau;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.PilotZombie;
import belriria.simulation.simulationObjects.ScriptedPilot;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.MiniMissile;
import belriria.utils.Angle;

public class PilotTest {

	private static Class<? extends Pilot> exampleBot(String name) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not a Pilot.
		return Class.forName(name).asSubclass(Pilot.class);
	}

	@Test
	public void rocketBotScansAndFiresMiniMissilesAtAStandingPanzer() throws Exception {
		Battle battle = new Battle(0.0);
		Panzer bot = battle.add(exampleBot("MyLittleRocketBot"), 0, 0, 0);
		Panzer target = battle.addScripted(-30, 20, 0);
		// The loop ticks until the bot's first shot appears, for at most 250 frames.
		for (int i = 0; i < 250 && battle.state.getProjectiles().isEmpty(); i++) {
			battle.run(Battle.TICK);
		}
		JRobot2014_Passau pilot = (JRobot2014_Passau) bot.getPilot();
		assertNotNull(pilot.getLatestRoundaboutScanHit());
		// The latest scan hit must place the target within 10 units of its real position at (-30,
		// 20).
		assertTrue(pilot.getLatestRoundaboutScanHit().estimatedTargetPosition().distanceTo(target.getPos()) < 10);
		assertTrue(battle.state.getProjectiles().size() >= 2);
		assertTrue(battle.state.getProjectiles().get(0) instanceof MiniMissile);
		battle.run(2.0);
		assertTrue(target.getHealth() < 1.0);
	}

	@Test
	public void eachScanLeavesOneFan() throws Exception {
		Battle battle = new Battle(0.0);
		battle.add(exampleBot("MyLittleRocketBot"), 0, 0, 0);
		battle.addScripted(30, 0, 0);
		battle.addScripted(-30, 0, 0);
		// After two ticks the state must hold exactly one scan fan, even though the bot is
		// surrounded by two targets.
		battle.run(2 * Battle.TICK);
		assertEquals(1, battle.state.getScanFans().size());
	}

	@Test
	public void tanktrapsBotDrivesTowardsAScannedPanzerAndDropsTraps() throws Exception {
		Battle battle = new Battle(0.0);
		// The bot starts facing 180°, away from the target at (10, 40). Within 5 s it must close
		// the distance by more than 15 units and must have dropped a tank trap.
		Panzer bot = battle.add(exampleBot("MyLittleTanktrapsBot"), 0, 0, 180);
		Panzer target = battle.addScripted(10, 40, 0);
		double distance = bot.getPos().distanceTo(target.getPos());
		battle.run(5.0);
		assertTrue(bot.getPos().distanceTo(target.getPos()) < distance - 15);
		assertTrue(battle.state.getMines().get(0) instanceof TankTrap);
	}

	@Test
	public void hangingPilotIsReplacedAndBuried() throws Exception {
		Battle battle = new Battle(0.0);
		// slept is static, so it is reset before use. Only the first actions call then sleeps, for
		// 300 ms.
		ScriptedPilot.Sleepy.slept = false;
		Panzer panzer = battle.add(ScriptedPilot.Sleepy.class, 0, 0, 0);
		AbstractPilot hanging = panzer.getPilot();
		battle.run(Battle.TICK);
		// After one tick the hanging pilot must have been replaced by a new Sleepy. The old pilot
		// must be stored in the run's graveyard under 0.0, the battle's start time.
		assertNotSame(hanging, panzer.getPilot());
		assertTrue(panzer.getPilot() instanceof ScriptedPilot.Sleepy);
		assertSame(hanging, SimulationRun.simulationRun.getGraveyard().get(0.0));
		battle.run(Battle.TICK);
		// The replacement does not sleep, because slept is already true, so no second pilot is
		// buried.
		assertEquals(1, SimulationRun.simulationRun.getGraveyard().size());
	}

	@Test
	public void launcherFiresAgainOnlyWhenReloaded() throws Exception {
		Battle battle = new Battle(2.0);
		ScriptedPilot pilot = Battle.script(battle.addScripted(0, 0, 0));
		pilot.ammunition = Pilot.LauncherAmmunition.PROJECTILE_AP;
		pilot.cannonDirection = new Angle(0, "d");
		battle.run(Battle.TICK);
		assertEquals(1, battle.state.getProjectiles().size());
		// Setting ammunition again asks for a second shot. The launcher is still reloading 1.6 s
		// after the first shot, and by 2.0 s the second shot has appeared.
		pilot.ammunition = Pilot.LauncherAmmunition.PROJECTILE_AP;
		battle.run(1.6);
		assertEquals(1, battle.state.getProjectiles().size());
		battle.run(0.4);
		assertEquals(2, battle.state.getProjectiles().size());
	}

	@Test
	public void replayCloneHoldsOnlyZombies() throws Exception {
		Battle battle = new Battle(0.0);
		battle.add(exampleBot("MyLittleRocketBot"), 0, 0, 0);
		battle.add(exampleBot("MyLittleTanktrapsBot"), 30, 0, 0);
		// This records a run step by step: each pass deep-copies the newest state, advances the
		// copy by one tick and appends it. The result is 11 states, at 0 through 10 ticks.
		for (int i = 0; i < 10; i++) {
			SimulationState next = SimulationRun.simulationRun
					.getSimulationState(SimulationRun.simulationRun.getStateCount() - 1).deepCopy();
			Simulation.progress(next, Battle.TICK);
			SimulationRun.simulationRun.appendState(next);
		}
		assertEquals(0, SimulationRun.simulationRun.getLastStateBefore(0.0));
		// For 4.5 ticks, the last state before that time is index 4, at 4 ticks. For time 0.0,
		// state 0 itself is returned.
		assertEquals(4, SimulationRun.simulationRun.getLastStateBefore(4.5 * Battle.TICK));
		// The clone must keep all 11 states but replace every pilot with a PilotZombie, which
		// still reports the bot's name.
		SimulationRun replay = SimulationRun.simulationRun.anonymizedClone();
		assertEquals(11, replay.getStateCount());
		for (int i = 0; i < replay.getStateCount(); i++) {
			for (Panzer panzer : replay.getSimulationState(i).getPanzers()) {
				assertTrue(panzer.getPilot() instanceof PilotZombie);
			}
		}
		assertEquals("MyLittleTanktrapsBot", replay.getSimulationState(10).getPanzers().get(1).getPilot().getName());
	}
}
