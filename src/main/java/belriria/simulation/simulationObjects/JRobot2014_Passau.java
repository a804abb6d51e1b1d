/*
 * Sits between the simulation's Pilot and bot code. Each tick its final actions method runs a
 * rotating scan, then the bot's driving hook, then an optional autopilot that overrides track
 * speeds, then the shooting hook. The rotating scan moves on by one aperture only after a new scan
 * result arrives, and it keeps the newest hit for the bot to read. Convenience commands wrap the
 * lower-level launcher and dropper commands.
 */
package belriria.simulation.simulationObjects;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * The API that bots extend. Each tick the pilot sweeps its scanner one aperture further round the
 * full circle, then calls {@link #doDriving()}, steers by the autopilot if one is set, and calls
 * {@link #doShooting()}.
 */
public abstract class JRobot2014_Passau extends Pilot {

	private static final long serialVersionUID = 7705420860566302011L;

	/**
	 * The aperture of the roundabout scan, as wide as the panzer's first scan.
	 */
	private static final Angle ROUNDABOUT_APERTURE = new Angle(20, "d");

	/**
	 * How strongly the autopilot turns for each radian off its heading.
	 */
	private static final double AUTOPILOT_TURN_GAIN = 2.0;

	/**
	 * Where the roundabout scan looks next.
	 */
	private Angle roundaboutDirection = new Angle();
	/**
	 * The time of the last scan the roundabout scan has taken; NaN before the first.
	 */
	private double timeOfRoundaboutScan = Double.NaN;
	/**
	 * The newest scan of the roundabout scan that found a panzer.
	 */
	private Scan latestRoundaboutScanHit;

	/**
	 * The heading of the autopilot in the simulation's angles; {@code null} while it is off.
	 */
	private Angle autopilotHeading;
	/**
	 * The speed of the autopilot, in [-1, 1].
	 */
	private double autopilotSpeed;

	/**
	 * Called once a tick; override it to drive.
	 */
	protected void doDriving() {
	}

	/**
	 * Called once a tick; override it to shoot and drop.
	 */
	protected void doShooting() {
	}

	/**
	 * Final, so bots cannot change the order of scan, drive, autopilot and shoot; the autopilot
	 * runs after doDriving and so overrides any track speeds that doDriving set.
	 */
	@Override
	final void actions() {
		roundaboutScan();
		doDriving();
		if (autopilotHeading != null) {
			// positive: the heading lies counter-clockwise, which the left track turns to
			double tmpTurn = Math.max(-1.0, Math.min(1.0,
					AUTOPILOT_TURN_GAIN * Angle.coneAngle(getOrientation(), autopilotHeading)));
			// The left track adds the turn and the right subtracts it, each clamped to [−1, 1];
			// for example, a heading 0.25 rad off gives a turn of 0.5, and a speed of 0.8 then
			// gives 1.0 (clamped from 1.3) and 0.3.
			setTrackspeeds(Math.max(-1.0, Math.min(1.0, autopilotSpeed + tmpTurn)),
					Math.max(-1.0, Math.min(1.0, autopilotSpeed - tmpTurn)));
		}
		doShooting();
	}

	/**
	 * Takes the newest scan, keeps it if it found a panzer, and turns the scanner one aperture
	 * further once it has scanned.
	 */
	private void roundaboutScan() {
		Scan tmpScanRef = getLastScan();
		// A scan counts as new only when its time differs from the last one seen; NaN equals no
		// time, so the first scan always counts.
		if (tmpScanRef != null && tmpScanRef.timeOfScan != timeOfRoundaboutScan) {
			timeOfRoundaboutScan = tmpScanRef.timeOfScan;
			// A positive distance marks a hit; other scans still advance the sweep but are not
			// kept.
			if (tmpScanRef.distance > 0) {
				latestRoundaboutScanHit = tmpScanRef;
			}
			// Stepping 20° per completed scan sweeps the full circle in 18 scans.
			roundaboutDirection = roundaboutDirection.add(ROUNDABOUT_APERTURE).normalize();
		}
		// The command is given again every tick, even while waiting for the current scan to
		// complete.
		setScanCommand(roundaboutDirection, ROUNDABOUT_APERTURE);
	}

	@Override
	public double getEnergy() {
		return super.getEnergy();
	}

	@Override
	public Vector getPosition() {
		return super.getPosition();
	}

	public double getEnergyConsumptionSingleMiniMissile() {
		return Constants.SINGLE_MINIMISSILE_ENERGY_COMSUMPTION;
	}

	public double getEnergyConsumptionTankTrap() {
		return Constants.TRAP_ENERGY_COMSUMPTION;
	}

	/**
	 * @return the newest scan of the roundabout scan that found a panzer, {@code null} before the
	 *         first
	 */
	public Scan getLatestRoundaboutScanHit() {
		return latestRoundaboutScanHit;
	}

	/**
	 * Launches as many mini missiles as the energy allows, all aimed at the target.
	 */
	public void setLaunchMiniMissilesCommand(Vector target) {
		// The bearing and distance to the target are measured from the panzer's current position.
		Vector tmpToTarget = target.sub(getPosition());
		// Switches the launcher to variable mini missiles before the launch command is given.
		setLauncherAmmunition(LauncherAmmunition.VARIABLE_MINIMISSILES_AP_HE);
		setLaunchProjectileCommand(tmpToTarget.getAngle(), tmpToTarget.getLength());
	}

	/**
	 * Drops three tank traps in a row across the panzer's path.
	 */
	public void setDropTankTrapsCommand() {
		setDropMineCommand(DropperCommand.TRIPLE_TRAP);
	}

	/**
	 * From now on, each tick, turns the panzer towards the heading and drives at the speed.
	 * 
	 * @param heading
	 *            counted clockwise from the x axis
	 * @param speed
	 *            in [-1, 1]
	 */
	public void setAutopilot(Angle heading, double speed) {
		// Negated because the parameter counts clockwise, so a heading of 90° is stored as −90° in
		// the simulation's angles.
		autopilotHeading = heading.getNegative();
		// The speed is stored as given; actions clamps only the summed track speeds.
		autopilotSpeed = speed;
	}
}
