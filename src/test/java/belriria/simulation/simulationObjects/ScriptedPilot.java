/*
 * Provides test pilots that are controlled from outside. Tests set the public fields, and actions
 * turns them into Pilot commands on the next tick. Ammunition and drop commands are cleared once
 * they are issued, so each assignment gives exactly one command, while track speeds are sent again
 * every tick. Two nested variants change actions: one lays mines on every tick, and the other
 * stalls in its first tick.
 */
package belriria.simulation.simulationObjects;

import belriria.utils.Angle;

/**
 * A pilot for tests: it gives the commands set in its public fields, once each, and drives at the
 * set track speeds.
 */
public class ScriptedPilot extends Pilot {

	private static final long serialVersionUID = 1L;

	public Pilot.LauncherAmmunition ammunition;
	public Angle cannonDirection;
	public double cannonRange;
	public Pilot.DropperCommand dropCommand;
	public double trackspeedLeft;
	public double trackspeedRight;

	@Override
	void actions() {
		// cannonDirection and cannonRange are read only here, so they must be set before
		// ammunition, or in the same step.
		if (ammunition != null) {
			setLauncherAmmunition(ammunition);
			setLaunchProjectileCommand(cannonDirection, cannonRange);
			// Clearing the field makes the shot a one-off; a test sets it again to ask for another
			// shot.
			ammunition = null;
		}
		if (dropCommand != null) {
			setDropMineCommand(dropCommand);
			dropCommand = null;
		}
		setTrackspeeds(trackspeedLeft, trackspeedRight);
	}

	/**
	 * Drops a mine under itself whenever its dropper is loaded.
	 */
	public static class MineLayer extends ScriptedPilot {

		private static final long serialVersionUID = 1L;

		@Override
		void actions() {
			// The command is issued every tick, but a mine only drops when the dropper is loaded.
			setDropMineCommand(DropperCommand.MINE);
		}
	}

	/**
	 * Sleeps past the time limit in its first tick.
	 */
	public static class Sleepy extends ScriptedPilot {

		private static final long serialVersionUID = 1L;

		/**
		 * The flag is static, so every instance shares it, including the replacement pilot.
		 * Because it is volatile, the write is visible to whichever thread next runs actions, so
		 * the replacement never sleeps.
		 */
		public static volatile boolean slept = false;

		@Override
		void actions() {
			if (!slept) {
				slept = true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// cut off
				}
			}
		}
	}
}
