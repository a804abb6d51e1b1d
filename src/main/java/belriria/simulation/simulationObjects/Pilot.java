/*
 * Pilot is the side of an AbstractPilot that a bot sees. Each tick the panzer pushes time, health,
 * energy, pose, scans, reload times and directable links through the package-private setters. The
 * bot's actions() then sets commands through the setters at the end, and the panzer reads them
 * back through the getters. Launcher, dropper and scanner commands read as null until their reload
 * time is reached; the stored command is not cleared here, so a command set early is returned on
 * the first tick it is allowed. Colours default to a gray body, dark gray turret and white name,
 * and the name is the class's simple name.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import belriria.simulation.SimulationState;
import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * The type of every bot class. It keeps what the panzer hands it each tick and holds the commands
 * the panzer reads; a bot only has to decide in {@link #actions()}.
 */
public abstract class Pilot extends AbstractPilot {

	private static final long serialVersionUID = -4412398711016213245L;

	/**
	 * What the dropper is to drop.
	 */
	public enum DropperCommand {
		NOTHING, MINE, TANK_TRAP, DOUBLE_TRAP, TRIPLE_TRAP
	}

	/**
	 * What the launcher is to launch.
	 */
	public enum LauncherAmmunition {
		PROJECTILE_AP, PROJECTILE_DOUBLE_BARREL_AP, BULLET_AP, MISSILE_HE, VARIABLE_MINIMISSILES_AP_HE, DUAL_MINIMISSILE_AP_HE, ROCKET_AP, MINETHROWER_HE
	}

	/* what the panzer hands over */
	private double time;
	/**
	 * The panzer hands time over each tick, and the three gated getters compare it with the reload
	 * times below.
	 */
	private double health;
	private double energy;
	private Vector position;
	private Angle orientation;
	private Vector velocity;
	private Scan lastScan;
	private ProximityScan proximityScanLaunchable;
	private Vector proximityScanDroppable;
	private double timeOfLauncherReloaded;
	private double timeOfDropperReloaded;
	private double timeOfScannerReloaded;
	/**
	 * The panzer's list of links, handed over anew each tick.
	 */
	private transient List<Directable> directables;

	/* the commands */
	private double trackspeedLeft = 0;
	private double trackspeedRight = 0;
	private boolean boosterCommand = false;
	/**
	 * Null until the bot first sets a scan; getScanDirection returns it only once the scanner is
	 * reloaded.
	 */
	private Angle scanDirection;
	private Angle scanAperture;
	private Angle cannonCommand;
	private double cannonRange;
	/**
	 * The launcher uses PROJECTILE_AP until the bot picks other ammunition.
	 */
	private LauncherAmmunition launcherAmmunition = LauncherAmmunition.PROJECTILE_AP;
	/**
	 * Null until the bot first sets a dropper command; getMineCommand gates it by the dropper
	 * reload time.
	 */
	private DropperCommand mineCommand;
	/**
	 * The destinations of the panzer's directables, by the index of their link.
	 */
	private ArrayList<Vector> missileTargets = new ArrayList<Vector>();
	/**
	 * The bearings of the panzer's directables, by the index of their link.
	 */
	private ArrayList<Angle> rocketBearingTargets = new ArrayList<Angle>();
	private String debugText;
	private float[] debugLines;

	/**
	 * @return the simple name of the bot's class
	 */
	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	void init() {
	}

	@Override
	void setResetBoost() {
		boosterCommand = false;
	}

	@Override
	void setDirectableInformation(List<Directable> directables) {
		// Stores the panzer's list itself, not a copy; being transient, the field is left out of
		// Java serialization.
		this.directables = directables;
	}

	@Override
	void setProximityScanDroppable(Vector position) {
		proximityScanDroppable = position;
	}

	@Override
	void setProximityScanLaunchable(ProximityScan scan) {
		proximityScanLaunchable = scan;
	}

	@Override
	void setLastScan(Scan scan) {
		lastScan = scan;
	}

	@Override
	void setTimeOfScannerReloaded(double timeReloaded) {
		timeOfScannerReloaded = timeReloaded;
	}

	@Override
	void setTimeOfDropperReloaded(double timeReloaded) {
		timeOfDropperReloaded = timeReloaded;
	}

	@Override
	void setTimeOfLauncherReloaded(double timeReloaded) {
		timeOfLauncherReloaded = timeReloaded;
	}

	@Override
	void setVelocity(Vector newVelocity) {
		velocity = newVelocity;
	}

	@Override
	void setOrientation(Angle newOrientation) {
		orientation = newOrientation;
	}

	@Override
	void setPosition(Vector newPosition) {
		position = newPosition;
	}

	@Override
	void setEnergy(double remainingEnergy) {
		energy = remainingEnergy;
	}

	@Override
	void setHealth(double remainingHealth) {
		health = remainingHealth;
	}

	@Override
	void setTime(double currentTime) {
		time = currentTime;
	}

	@Override
	public Color getBodyColor() {
		return Color.GRAY;
	}

	@Override
	public Color getTurretColor() {
		return Color.DARK_GRAY;
	}

	@Override
	public Color getNameColor() {
		return Color.WHITE;
	}

	@Override
	double getEnergy() {
		return energy;
	}

	@Override
	String getDebugText() {
		return debugText;
	}

	@Override
	float[] getDebugLines() {
		return debugLines;
	}

	@Override
	Angle getRocketBearingTarget(int Nr) {
		// An index past the end of the list gives null, not an exception; for example with two
		// targets set, index 2 returns null.
		return (Nr < rocketBearingTargets.size()) ? rocketBearingTargets.get(Nr) : null;
	}

	@Override
	Vector getMissileTarget(int Nr) {
		return (Nr < missileTargets.size()) ? missileTargets.get(Nr) : null;
	}

	/**
	 * @return the dropper command, {@code null} until the dropper is reloaded
	 */
	@Override
	DropperCommand getMineCommand() {
		// The command is hidden only while time is strictly before the reload time. Example:
		// reloaded at 3.0, time 2.95 gives null and time 3.0 gives mineCommand.
		return (time < timeOfDropperReloaded) ? null : mineCommand;
	}

	@Override
	LauncherAmmunition getLauncherAmmunition() {
		return launcherAmmunition;
	}

	/**
	 * @return the launch direction, {@code null} until the launcher is reloaded
	 */
	@Override
	Angle getCannonCommand() {
		// Same gate as the dropper: at exactly timeOfLauncherReloaded the command is already
		// returned.
		return (time < timeOfLauncherReloaded) ? null : cannonCommand;
	}

	@Override
	double getCannonRange() {
		return cannonRange;
	}

	@Override
	boolean getBoosterCommand() {
		return boosterCommand;
	}

	@Override
	double getTrackspeedRight() {
		return trackspeedRight;
	}

	@Override
	double getTrackspeedLeft() {
		return trackspeedLeft;
	}

	/**
	 * @return the scan direction, {@code null} until the scanner is reloaded
	 */
	@Override
	Angle getScanDirection() {
		// Only the direction is gated by the scanner reload; getScanAperture returns the aperture
		// at any time.
		return (time < timeOfScannerReloaded) ? null : scanDirection;
	}

	@Override
	Angle getScanAperture() {
		return scanAperture;
	}

	@Override
	public double getHealth() {
		return health;
	}

	/**
	 * @return an independent copy
	 */
	@Override
	@Deprecated
	public Pilot clone() {
		return SimulationState.deepCopy(this);
	}

	@Override
	Scan getLastScan() {
		return lastScan;
	}

	@Override
	void setLaunchCommand(Angle launchDirection) {
		// Leaves cannonRange as it was; only setLaunchProjectileCommand changes the range.
		cannonCommand = launchDirection;
	}

	@Override
	void setLaunchProjectileCommand(Angle launchDirection, double launchDistance) {
		cannonCommand = launchDirection;
		cannonRange = launchDistance;
	}

	@Override
	void setDropMineCommand(DropperCommand dropperCommand) {
		mineCommand = dropperCommand;
	}

	/* for the bot API in this package */

	double getTime() {
		return time;
	}

	Vector getPosition() {
		return position;
	}

	Angle getOrientation() {
		return orientation;
	}

	/**
	 * Both tracks are replaced in one call, while the panzer reads them separately through the two
	 * getters.
	 */
	void setTrackspeeds(double left, double right) {
		trackspeedLeft = left;
		trackspeedRight = right;
	}

	void setScanCommand(Angle direction, Angle aperture) {
		scanDirection = direction;
		scanAperture = aperture;
	}

	void setLauncherAmmunition(LauncherAmmunition ammunition) {
		launcherAmmunition = ammunition;
	}
}
