package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Base class of all pilots controlling a panzer.
 */
public abstract class AbstractPilot implements Serializable {

	/**
	 * Pinned so that stored pilot instances keep deserializing after the class changes; a
	 * different value makes Java serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = -1218362476205485445L;

	/**
	 * Public, unlike most methods here. The package-private abstract methods can only be
	 * implemented by subclasses in this package, so no class outside it can be a concrete pilot.
	 */
	public abstract String getName();

	/**
	 * only for internal purpose
	 */
	abstract void init();

	/**
	 * Public and mutable; starts at zero. Being neither static nor transient, it is written along
	 * with the pilot when the pilot is serialized.
	 */
	public int memoryConsumption = 0;

	/**
	 * only for internal purpose
	 */
	abstract void actions();

	/**
	 * Your booster can now recharge. Work with it wisely... it's not an infinite
	 * ressource.
	 *
	 */
	abstract void setResetBoost();

	/**
	 * A list of distances, radial and tangential velocities; one for each direction
	 * to detected objects (-> 'directable').
	 *
	 */
	abstract void setDirectableInformation(List<Directable> directables);

	/**
	 * Inform your pilot / update information of where a piece of mine or tanktrap
	 * was dropped
	 *
	 */
	abstract void setProximityScanDroppable(Vector position);

	/**
	 * Inform your pilot / update information of where a missile or rocket was
	 * launched
	 *
	 */
	abstract void setProximityScanLaunchable(ProximityScan scan);

	/**
	 * The scanner scanned again. As a result, you have a new picture of the
	 * battlefield.
	 *
	 */

	abstract void setLastScan(Scan scan);

	/**
	 * The scanner is reloaded and readily available for use.
	 *
	 */
	abstract void setTimeOfScannerReloaded(double timeReloaded);

	/**
	 * The dropper (mine / trap) is reloaded and readily available for use.
	 *
	 */
	abstract void setTimeOfDropperReloaded(double timeReloaded);

	/**
	 * The launcher (missiles / rockets) is reloaded and readily available for use.
	 *
	 */
	abstract void setTimeOfLauncherReloaded(double timeReloaded);

	/**
	 * Your velocity has changed.
	 *
	 */
	abstract void setVelocity(Vector newVelocity);

	/**
	 * Your orientation has changed.
	 *
	 */
	abstract void setOrientation(Angle newOrientation);

	/**
	 * Your position has changed.
	 *
	 */
	abstract void setPosition(Vector newPosition);

	/**
	 * Your energy has changed.
	 *
	 */

	abstract void setEnergy(double remainingEnergy);

	/**
	 * Your health has changed (due to hits by projectiles, missiles, mines,
	 * tanktraps)
	 *
	 */
	abstract void setHealth(double remainingHealth);

	/**
	 * Update current time (seconds) (for time-based pilots)
	 */
	abstract void setTime(double currentTime);

	/**
	 * Colour of your panzers body
	 *
	 * @return your favourite Color
	 */
	public abstract Color getBodyColor();

	/**
	 * Colour of your panzers turret
	 *
	 * @return your favourite Color
	 */
	public abstract Color getTurretColor();

	/**
	 * Colour of your panzer name
	 *
	 * @return your favourite Color
	 */
	public abstract Color getNameColor();

	/**
	 * returns the current energy level of panzer
	 *
	 * @return current energy level of panzer
	 */
	abstract double getEnergy();

	/**
	 * returns the current Pilot output, written in the current BelriRia-screen.
	 *
	 * @return the strings outputed by your pilot
	 */
	abstract String getDebugText();

	/**
	 * retrieve all lines to draw in the gui from a pilot
	 *
	 */
	abstract float[] getDebugLines();

	/**
	 * Direction of your rocket
	 *
	 * @param Nr no of rocket
	 * @return direction of rocket
	 */
	abstract Angle getRocketBearingTarget(int Nr);

	/**
	 * Current target
	 *
	 * @param Nr no of missile
	 * @return desired enemy position
	 */
	abstract Vector getMissileTarget(int Nr);

	/**
	 * Current mine laying / trap laying
	 *
	 * @return the dropper command
	 */
	abstract Pilot.DropperCommand getMineCommand();

	/**
	 * Current ammunition of each launcher
	 *
	 * @return The ammunition of your different launchers
	 */
	abstract Pilot.LauncherAmmunition getLauncherAmmunition();

	/**
	 * Direction of ammunition (pointing from center of panzer to direction of
	 * fire).
	 *
	 * @return direction of shooting, in surrounding coordinates
	 */
	abstract Angle getCannonCommand();

	/**
	 * Target range of ammunition (pointing from center of panzer to target
	 * distance).
	 *
	 * @return target range of the projectile to fire.
	 */
	abstract double getCannonRange();

	/**
	 * Command to activate the booster.
	 *
	 * @return is booster activated?
	 */
	abstract boolean getBoosterCommand();

	/**
	 * speed of right track
	 *
	 * @return speed of right track
	 */
	abstract double getTrackspeedRight();

	/**
	 * speed of left track
	 *
	 * @return speed of left track
	 */
	abstract double getTrackspeedLeft();

	/**
	 * scan direction
	 *
	 * @return direction of scanning
	 */
	abstract Angle getScanDirection();

	/**
	 * scan aperture
	 *
	 * @return aperture of scanning
	 */
	abstract Angle getScanAperture();

	/**
	 * Your health - zero health = destroyed
	 *
	 * @return health of your panzer
	 */
	public abstract double getHealth();

	/**
	 * Redeclared as public and abstract, with the covariant type AbstractPilot, so callers outside
	 * the package can copy a pilot. Every concrete subclass must supply its own copy, and no
	 * CloneNotSupportedException is declared.
	 */
	@Override
	@Deprecated
	public abstract AbstractPilot clone();

	/**
	 * Read counterpart of setLastScan.
	 */
	abstract Scan getLastScan();

	/**
	 * Takes only a direction. setLaunchProjectileCommand below takes a distance as well.
	 */
	abstract void setLaunchCommand(Angle launchDirection);

	/**
	 * Direction and distance together; compare getCannonCommand and getCannonRange, which return
	 * the same pair.
	 */
	abstract void setLaunchProjectileCommand(Angle launchDirection, double launchDistance);

	/**
	 * Takes the same Pilot.DropperCommand type that getMineCommand returns.
	 */
	abstract void setDropMineCommand(Pilot.DropperCommand dropperCommand);

}
