/*
 * Takes a snapshot of an AbstractPilot when it is constructed. Name, colours, health, energy, last
 * scan, debug output and track speeds are copied into final fields, and every setter ignores its
 * argument, so the snapshot never changes. The command getters report no command: null for
 * directions, targets, ammunition and dropper, 0 for range and false for the booster. The track
 * speeds are the only command values that keep what was recorded.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.util.List;

import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Stands in for a bot in a saved replay: it holds a copy of what the replay shows of the bot and
 * no reference to it, so a replay loads without the bot's classes. It issues no commands.
 */
public class PilotZombie extends AbstractPilot {

	private static final long serialVersionUID = 4931707468305626512L;

	private final String name;
	private final Color bodyColor;
	private final Color turretColor;
	private final Color nameColor;
	private final double health;
	private final double energy;
	private final Scan lastScan;
	private final String debugText;
	private final float[] debugLines;
	private final double trackspeedLeft;
	private final double trackspeedRight;

	public PilotZombie(AbstractPilot original) {
		// Every value is read once, through the original's getters; nothing later reads the
		// original again.
		name = original.getName();
		bodyColor = original.getBodyColor();
		turretColor = original.getTurretColor();
		nameColor = original.getNameColor();
		health = original.getHealth();
		energy = original.getEnergy();
		// The scan is kept as the same object, not copied.
		lastScan = original.getLastScan();
		debugText = original.getDebugText();
		// The array is cloned, so later changes to the bot's array do not alter the snapshot; a
		// null array stays null.
		debugLines = (original.getDebugLines() == null) ? null : original.getDebugLines().clone();
		trackspeedLeft = original.getTrackspeedLeft();
		trackspeedRight = original.getTrackspeedRight();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	void init() {
	}

	@Override
	void actions() {
	}

	@Override
	void setResetBoost() {
	}

	@Override
	void setDirectableInformation(List<Directable> directables) {
	}

	@Override
	void setProximityScanDroppable(Vector position) {
	}

	@Override
	void setProximityScanLaunchable(ProximityScan scan) {
	}

	@Override
	void setLastScan(Scan scan) {
	}

	@Override
	void setTimeOfScannerReloaded(double timeReloaded) {
	}

	@Override
	void setTimeOfDropperReloaded(double timeReloaded) {
	}

	@Override
	void setTimeOfLauncherReloaded(double timeReloaded) {
	}

	@Override
	void setVelocity(Vector newVelocity) {
	}

	@Override
	void setOrientation(Angle newOrientation) {
	}

	@Override
	void setPosition(Vector newPosition) {
	}

	@Override
	void setEnergy(double remainingEnergy) {
	}

	@Override
	void setHealth(double remainingHealth) {
	}

	@Override
	void setTime(double currentTime) {
	}

	@Override
	public Color getBodyColor() {
		return bodyColor;
	}

	@Override
	public Color getTurretColor() {
		return turretColor;
	}

	@Override
	public Color getNameColor() {
		return nameColor;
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
		// A zombie has no directables, so every index gives null.
		return null;
	}

	@Override
	Vector getMissileTarget(int Nr) {
		return null;
	}

	@Override
	Pilot.DropperCommand getMineCommand() {
		return null;
	}

	@Override
	Pilot.LauncherAmmunition getLauncherAmmunition() {
		return null;
	}

	@Override
	Angle getCannonCommand() {
		return null;
	}

	@Override
	double getCannonRange() {
		return 0;
	}

	@Override
	boolean getBoosterCommand() {
		return false;
	}

	@Override
	double getTrackspeedRight() {
		return trackspeedRight;
	}

	@Override
	double getTrackspeedLeft() {
		return trackspeedLeft;
	}

	@Override
	Angle getScanDirection() {
		return null;
	}

	@Override
	Angle getScanAperture() {
		return null;
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	@Deprecated
	public PilotZombie clone() {
		// Copying a zombie makes another zombie through the same constructor, which reads this
		// zombie's values back through its getters.
		return new PilotZombie(this);
	}

	@Override
	Scan getLastScan() {
		return lastScan;
	}

	@Override
	void setLaunchCommand(Angle launchDirection) {
	}

	@Override
	void setLaunchProjectileCommand(Angle launchDirection, double launchDistance) {
	}

	@Override
	void setDropMineCommand(Pilot.DropperCommand dropperCommand) {
	}
}
