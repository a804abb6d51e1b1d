package belriria.simulation.simulationObjects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.simulation.simulationObjects.launchables.MiniMissile;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.simulation.simulationObjects.launchables.Rocket;
import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * A Panzer combines all information of the hull around one pilot.
 */

public class Panzer implements Comparable<Panzer>, Serializable {
	private static final long serialVersionUID = -7467190783725137022L;
	/**
	 * A unique ID of this panzer. Does not change during a game.
	 */
	private int ID;
	/**
	 * The next ID to be distributed to a panzer.
	 */
	private static int nextID;	
	/**
	 * The position of this Panzer's center.
	 */
	private Vector pos;
	/**
	 * The orientation of this Panzer. The Angle referts to a coordinate system
	 * which is turned CCW by this angle, i.e. a vector denoted in the local
	 * coordinate system of this panzer will be rotated CCW.
	 */
	private Angle orientation;
	/**
	 * The velocity of this Panzer in the global coordinate system.
	 */
	private Vector velocityLinear;
	/**
	 * The angular speed of this Panzer.
	 */
	private Angle velocityAngular;
	/**
	 * The current health of this Panzer -- in [0,1] under normal conditions.
	 */
	private double health;
	/**
	 * The current energy of this Panzer.
	 */
	private double energy;
	/**
	 * The frames left in which this Panzer keeps boosting. The counter is
	 * refilled while the pilot gives the booster command.
	 */
	private int boostingFrames;
	/**
	 * The scan last obtained by the scanner.
	 */
	private Scan lastScan;
	/**
	 * The proximity position of the proximity sensor for launchable objects.
	 */
	private ProximityScan proximityScanLaunchable;
	/**
	 * The proximity position of the proximity sensor for dropped objects.
	 */
	private Vector proximityScanDroppable;
	/**
	 * The time of the refresh time of the launcher.
	 */
	private double timeOfLauncherReloaded;
	/**
	 * The time of the last refresh time of the dropper.
	 */
	private double timeOfDropperReloaded;
	/**
	 * The index of the turret from the arena perspective. This is needed for
	 * correct turret drawing.
	 */
	public final int turretIndex;
	/**
	 * The place where all operations like cannon orientation etc. are stored.
	 */
	private AbstractPilot pilot;
	/**
	 * How much time passed in current frame.
	 */
	private transient double timeInFrame;
	/**
	 * The panzer's acceleration in this frame.
	 */
	private transient Vector linearAcceleration = new Vector();
	private transient Angle angularAcceleration = new Angle();
	/**
	 * The traversed distance of the left track.
	 */
	private double mileageLeft = 0.0;
	/**
	 * The traversed distance of the right track.
	 */
	private double mileageRight = 0.0;
	/**
	 * Links to the directable launchables (missiles, rockets) of this panzer.
	 */
	public ArrayList<Directable> missileLink = new ArrayList<Directable>(1);

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Transient fields come back null after deserialization; exertForce and calculateMotion
		// would fail without these fresh zero accumulators.
		in.defaultReadObject();

		// restore the transient acceleration accumulators
		linearAcceleration = new Vector();
		angularAcceleration = new Angle();
	}



	/**
	 * Creates a Panzer; position and orientation are random if not given.
	 */
	public Panzer(AbstractPilot pilot, int turretIndex, Vector pos, Angle ori) {
		// IDs come from a static counter that is not part of the serialized state.
		ID = nextID;
		nextID++;
		this.pilot = pilot;
		this.turretIndex = turretIndex;
		health = 1;
		this.pos = pos != null ? pos : new Vector(Math.random() * 100 - 50,
				Math.random() * 100 - 50);
		orientation = ori != null ? ori : new Angle(Math.random() * 360,
				"Degrees");
		velocityLinear = new Vector();
		velocityAngular = new Angle();
		timeInFrame = 0;
		// The initial scan is dated at negative infinity, so the scanner counts as reloaded from
		// the start.
		lastScan = new Scan(new Angle(0, "D"), new Angle(20, "D"), 0,
				new Vector(), Double.NEGATIVE_INFINITY);
		proximityScanLaunchable = null;
		proximityScanDroppable = null;
		// The launcher and dropper become ready only after one reload period from time 0.
		timeOfLauncherReloaded = 0 + Constants.PROJECTILE_RELOADTIME;
		timeOfDropperReloaded = 0 + Constants.MINE_RELOADTIME;
	}

	/**
	 * Returns the position a vector pointing towards this panzer's center.
	 * 
	 * @return The position.
	 */
	public Vector getPos() {
		return pos;
	}

	/**
	 * Returns the orientation of this Panzer.
	 * 
	 * @return The orientation of this Panzer. The Angle refers to a coordinate
	 *         system which is turned CCW by this angle, i.e. a vector denoted in
	 *         the local coordinate system of this panzer will be rotated CCW.
	 */
	public Angle getOrientation() {
		return orientation;
	}

	/**
	 * Returns whether this Panzer wants to boost.
	 * 
	 * @return <tt> true </tt> iff this Panzer wants to boost and the
	 *         respective booster frame has not expired.
	 */
	public boolean isBoosting() {
		// Each frame with the booster command refills the counter to 20, so boosting lasts up to
		// 20 frames after the command stops.
		if (pilot != null && pilot.getBoosterCommand()) {
			boostingFrames = Constants.BOOSTER_FRAMES;
		}
		if (boostingFrames > 0) {
			boostingFrames--;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns whether the scanner is reloaded yet.
	 * 
	 * @return Whether at least 0.1 seconds have passed since the last scan.
	 */
	public boolean isScannerReloaded(double simulationTime) {
		// The scanner reloads 0.1 s after the pilot's last scan started.
		if (simulationTime >= pilot.getLastScan().timeOfScan + Constants.PANZER_SCANINTERVAL) {
			return true;
		}
		return false;
	}

	/**
	 * Launches as many missiles as this Pilots wants.
	 * 
	 * @param simulationTime
	 *            The current time of the simulation. Used to set the time at
	 *            which the launcher is reloaded.
	 * @return The array of the newly created Launchables, <tt> null </tt> if
	 *         nothing was launched.
	 */
	public Launchable[] launch(double simulationTime) {
		Angle shootDir = pilot.getCannonCommand();
		if (shootDir != null) {
			switch (pilot.getLauncherAmmunition()) {
			// normal antipanzer shot
			case PROJECTILE_AP:
				// Energy is checked before the launch command is cleared, so a shot that cannot be
				// paid for stays pending for the next frame.
				if (!depleteEnergyBulky(Constants.PROJECTILE_ENERGY_COMSUMPTION))
					return null;
				pilot.setLaunchCommand(null);
				setTimeOfLauncherReloaded(simulationTime + Constants.PROJECTILE_RELOADTIME);
				return new Launchable[] { new Projectile(simulationTime, pos, shootDir,
						new Vector(shootDir, Constants.PROJECTILE_SPEED), ID) };
			// just a double barrel projectile
			case PROJECTILE_DOUBLE_BARREL_AP:
				// The first barrel must be paid. The second costs another 0.3 and is added only if
				// that succeeds, so pp[0] is always set and pp[1] only sometimes. Both barrels sit
				// 0.5 to either side of the center.
				if (!depleteEnergyBulky(Constants.PROJECTILE_ENERGY_COMSUMPTION))
					return null;
				Launchable[] pp;
				pilot.setLaunchCommand(null);
				setTimeOfLauncherReloaded(simulationTime + Constants.PROJECTILE_RELOADTIME);
				if (depleteEnergyBulky(Constants.PROJECTILE_ENERGY_COMSUMPTION)) {
					pp = new Launchable[2];
					pp[1] = new Projectile(simulationTime,
							pos.add(new Vector(shootDir.getNextQuadrant(),
									0.5)), shootDir,
							new Vector(shootDir, Constants.PROJECTILE_SPEED),
							ID);
				} else
					pp = new Launchable[1];
				pp[0] = new Projectile(simulationTime,
						pos.add(new Vector(shootDir.getPreviousQuadrant(),
								0.5)), shootDir,
						new Vector(shootDir, Constants.PROJECTILE_SPEED),
						ID);
				
				return pp;
				// machine gun bullet
			case BULLET_AP:
				if (!depleteEnergyBulky(Constants.BULLET_ENERGY_COMSUMPTION))
					return null;
				pilot.setLaunchCommand(null);
				Bullet bullet = new Bullet(simulationTime, pos, shootDir, ID);
				setTimeOfLauncherReloaded(simulationTime + bullet.LAUNCHER_REFRACTORY_PERIOD());
				return new Launchable[] { bullet };
			// regular missile
			case MISSILE_HE:
				if (!depleteEnergyBulky(Constants.MISSILE_ENERGY_COMSUMPTION))
					return null;
				pilot.setLaunchCommand(null);
				setTimeOfLauncherReloaded(simulationTime + Constants.MISSILE_RELOADTIME);
				Missile missile = new Missile(simulationTime, pos, shootDir,
						new Vector(shootDir, 12.8), null, ID);
				// Links are kept in launch order; the pilot addresses them by that index in
				// activateLinkToDirectables.
				missileLink.add(missile);
				return new Launchable[] { missile };
			// tries to launch two or more minimissiles
			case VARIABLE_MINIMISSILES_AP_HE:
				// Each pair costs 0.33 (0.165 per missile), and the loop then spends all remaining
				// energy on further missiles. Energy 1.0 yields 2 + 4 = 6 missiles and leaves
				// 0.01. If the first 0.33 fails, the loop alone may still yield an odd count such
				// as 1.
				int numMissiles = 0;
				if (depleteEnergyBulky(Constants.DUAL_MINIMISSILE_ENERGY_COMSUMPTION))
					numMissiles = 2;
				while (depleteEnergyBulky(Constants.SINGLE_MINIMISSILE_ENERGY_COMSUMPTION)) {
					numMissiles++;
				}
				return launchMiniMissiles(numMissiles, simulationTime);
			// tries to launch four minimissiles, downgrading to two
			case DUAL_MINIMISSILE_AP_HE:
				if (depleteEnergyBulky(0.66))
					return launchMiniMissiles(4, simulationTime);
				if (depleteEnergyBulky(Constants.DUAL_MINIMISSILE_ENERGY_COMSUMPTION))
					return launchMiniMissiles(2, simulationTime);
				return null;
			case ROCKET_AP:
				if (!depleteEnergyBulky(Constants.ROCKET_ENERGY_COMSUMPTION))
					return null;
				pilot.setLaunchCommand(null);
				Rocket rocket = new Rocket(simulationTime, pos, shootDir,
						velocityLinear, null, ID);
				missileLink.add(rocket);
				return new Launchable[] { rocket };
			case MINETHROWER_HE:
				if (!depleteEnergyBulky(Constants.MINETHROWER_ENERGY_COMSUMPTION))
					return null;
				pilot.setLaunchCommand(null);
				double range = pilot.getCannonRange();
				Minethrower grenade = new Minethrower(simulationTime, pos,
						shootDir, range, ID);
				return new Launchable[] { grenade };
			default:
				break;
			}

		}
		return null;
	}

	/**
	 * Outsourcing of the code for MiniMissile launching.
	 * 
	 * @param numMissiles
	 *            Number of missiles to launch.
	 * @return The list of MiniMissiles that can be launched.
	 */
	private Launchable[] launchMiniMissiles(int numMissiles,
			double simulationTime) {
		// With zero missiles neither the launch command nor the reload time is touched, so the
		// launch is retried next frame.
		if (numMissiles == 0) {
			return null;
		}
		setTimeOfLauncherReloaded(simulationTime + Constants.MISSILE_RELOADTIME);
		Angle mDir = pilot.getCannonCommand();
		double mRange = pilot.getCannonRange();
		pilot.setLaunchCommand(null);
		// All minimissiles share one target, cannonRange ahead along the cannon direction.
		Vector missileTarget = pos.add(new Vector(mDir, mRange));
		ArrayList<Launchable> result = new ArrayList<Launchable>();
		for (int i = 0; i < numMissiles; i++) {
			// The sign alternates and the magnitude grows every second missile. For i = 0, 1, 2, 3
			// the factors are +1, −1, +2, −2 ejection angles around the hull orientation, not the
			// cannon direction.
			Angle deviationFromFront = MiniMissile.EJECTION_ANGLE.mult(i / 2 + 1).mult(
					i % 2 == 0 ? 1 : -1);
			Angle mMissileDir = orientation.add(deviationFromFront);
			MiniMissile miniMissile = new MiniMissile(simulationTime,
					pos.add(new Vector(mMissileDir, 4.0)), mMissileDir,
					new Vector(mMissileDir, 16.0),
					missileTarget, ID);
			result.add(miniMissile);
		}
		return result.toArray(new Launchable[0]);
	}

	/**
	 * Launches as many minetraps (or mines) as this Pilots wants.
	 * 
	 * @return An array of the newly created Droppable objects
	 * @param simulationTime
	 *            The current time of the simulation. Used to set the time at
	 *            which the dropper is reloaded.
	 */
	public Droppable[] drop(double simulationTime) {
		// A null mine command means nothing is dropped. processPilotCommands replaces null with
		// NOTHING before each decision.
		if (pilot.getMineCommand() != null) {
			switch (pilot.getMineCommand()) {
			case NOTHING:
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				return null;
			case MINE:
				if (!depleteEnergyBulky(Constants.MINE_ENERGY_COMSUMPTION))
					return null;
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				Droppable mine = new Mine(pos, ID, pilot.getBodyColor());
				setTimeOfDropperReloaded(simulationTime
						+ mine.DROPPER_REFRACTORY_PERIOD());
				return new Droppable[] { mine };
			case TANK_TRAP:
			case DOUBLE_TRAP:
			case TRIPLE_TRAP:
				int maxTraps;
				switch (pilot.getMineCommand()) {
				case TANK_TRAP:
					maxTraps = 1;
					break;
				case DOUBLE_TRAP:
					maxTraps = 2;
					break;
				case TRIPLE_TRAP:
					maxTraps = 3;
					break;
				default:
					return null;
				}
				int trapsToLay = 0;
				// Traps cost 0.09 each and are laid as far as energy allows. A triple-trap command
				// with 0.2 energy lays two.
				while (maxTraps > 0
						&& depleteEnergyBulky(Constants.TRAP_ENERGY_COMSUMPTION)) {
					maxTraps--;
					trapsToLay++;
				}
				if (trapsToLay == 0) {
					return null;
				}
				// The command is cleared only once at least one trap is paid for; otherwise it is
				// retried.
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
				ArrayList<Vector> trapPositions = new ArrayList<Vector>();
				switch (trapsToLay) {
				case 1:
					// right where we are
					trapPositions.add(pos);
					break;
				case 2:
					// in our driving row
					trapPositions.add(pos.add(new Vector(orientation
							.getPreviousQuadrant(), 3.5)));
					trapPositions.add(pos.add(new Vector(orientation
							.getNextQuadrant(), 3.5)));
					break;
				case 3:
					// in our driving row
					trapPositions.add(pos.add(new Vector(orientation
							.getPreviousQuadrant(), 3.5)));
					trapPositions.add(pos);
					trapPositions.add(pos.add(new Vector(orientation
							.getNextQuadrant(), 3.5)));
					break;
				default:
					return null;
				}
				ArrayList<Droppable> traps = new ArrayList<Droppable>();
				for (Vector trapPos : trapPositions) {
					Droppable trap = new TankTrap(trapPos, ID, pilot
							.getBodyColor());
					traps.add(trap);
					// All traps in one drop get the same reload time, so repeating this per trap
					// is harmless.
					setTimeOfDropperReloaded(simulationTime
							+ trap.DROPPER_REFRACTORY_PERIOD());
				}
				return traps.toArray(new Droppable[0]);
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Activates the link to the current flying missile
	 */
	public void activateLinkToDirectables() {
		int idx = -1;
		// idx advances before a detonated link is removed, so indices match list positions as they
		// were at the start of this pass.
		for (Iterator<Directable> it = missileLink.iterator();it.hasNext();) {
			Directable link = it.next();
			idx++;
			if (link.isDetonating()) {
				it.remove();
			} else {
				Vector destination = pilot.getMissileTarget(idx);
				if (destination != null && !(destination.equals(link.getDestination()))) {
					link.setDestination(destination);
				}
				Angle targetBearing = pilot.getRocketBearingTarget(idx);
				// Each change of bearing costs 0.054 energy; an unchanged bearing costs nothing,
				// and destination changes are free.
				if (targetBearing != null 
						&& !(targetBearing.equals(link.getTargetBearing()))
						&& depleteEnergyBulky(Constants.ROCKET_REDIRECTION_ENERGY_CONSUMPTION)) {
					link.setTargetBearing(targetBearing);
				}
			}
		}
	}

	/**
	 * Calculates the new position and orientation deltas of this Panzer.
	 * 
	 * @param elapsedTime
	 *            The time passed since the previous call of
	 *            {@linkplain Panzer#processPilotCommands(double)}.
	 * @return The motion target holding the new position, orientation and
	 *         velocities of this Panzer.
	 */
	public MotionTargetPanzer calculateMotion(double elapsedTime) {
		// A near-zero frame returns the unchanged state without draining energy or consuming a
		// boost frame.
		if (elapsedTime < Constants.FLOATING_POINT_PRECISION) {
			return new MotionTargetPanzer(this, pos, orientation, pos,
					orientation, velocityLinear, velocityAngular, 0, 0);
		}
		// get trackspeeds and apply energetic limitations
		double trackspeedRight = pilot.getTrackspeedRight();
		double trackspeedLeft = pilot.getTrackspeedLeft();
		double engineEnergyConsumption = (Math.abs(trackspeedRight) + Math
				.abs(trackspeedLeft))
				* Constants.PANZER_TRACTOR_ENERGY_COMSUMPTION_PER_SECOND
				* elapsedTime;
		// The zero check avoids dividing by zero when both tracks stand still. Otherwise both
		// track speeds are scaled by the fraction of the requested energy actually obtained. With
		// both tracks at 1 and dt = 1 the demand is 0.054; with only 0.027 left, both tracks run
		// at half speed.
		if (engineEnergyConsumption != 0) {
			double consumedEnergy = depleteEnergyFlexibly(engineEnergyConsumption);
			trackspeedRight *= consumedEnergy / engineEnergyConsumption;
			trackspeedLeft *= consumedEnergy / engineEnergyConsumption;
		}
		// cache the current accelerations
		Vector accelerationLinear = linearAcceleration;
		Angle accelerationAngular = angularAcceleration;
		// Interpretation of trackspeed
		// > 0 => forward
		// < 0 => backward
		// one shaft driving
		double tmpForce;
		// Forward force is 360000 per unit track speed and backward force is 70% of that. Divided
		// by the mass of 40000, full forward on one track gives 9 m/s².
		if (trackspeedRight > 0) {
			tmpForce = Constants.PANZER_ENGINE_FORCE * trackspeedRight;
		} else if (trackspeedRight < 0) {
			tmpForce = Constants.PANZER_ENGINE_FORCE * Constants.PANZER_SPEED_BACKWARD * trackspeedRight;
		} else {
			tmpForce = 0;
		}
		// This is the unit heading turned 90° CCW, scaled to a 2.0 lever arm. Its cross product
		// with the heading is ±2, so one track at full forward yields 360000·2/320000 = 2.25
		// rad/s² of angular acceleration.
		Vector gripRight = new Vector(-Math.sin(orientation
				.getValueAsRadians()), Math.cos(orientation
				.getValueAsRadians())).mult(Constants.PANZER_TRACTOR_GRIP_OFFSET);
		accelerationLinear = accelerationLinear.add(new Vector(orientation, 1)
				.mult(tmpForce / Constants.PANZER_MASS));
		accelerationAngular = accelerationAngular
				.add(new Angle(
						tmpForce
								* (gripRight
										.vectorProduct(new Vector(orientation,
												1)))
								/ Constants.PANZER_MOMENT_OF_INERTIA,
						"Radians"));
		// another shaft driving
		if (trackspeedLeft > 0) {
			tmpForce = Constants.PANZER_ENGINE_FORCE * trackspeedLeft;
		} else if (trackspeedLeft < 0) {
			tmpForce = Constants.PANZER_ENGINE_FORCE * Constants.PANZER_SPEED_BACKWARD * trackspeedLeft;
		} else {
			tmpForce = 0;
		}
		// The left grip mirrors the right one, so equal track speeds cancel their torques and only
		// add linear acceleration.
		Vector gripLeft = gripRight.getNegative();
		accelerationLinear = accelerationLinear.add(new Vector(orientation, 1)
				.mult(tmpForce / Constants.PANZER_MASS));
		accelerationAngular = accelerationAngular.add(new Angle(
				tmpForce * (gripLeft.vectorProduct(new Vector(orientation, 1)))
						/ Constants.PANZER_MOMENT_OF_INERTIA, "Radians"));
		// booster impulse forward
		if (this.isBoosting()
				&& depleteEnergyBulky(Constants.BOOSTER_ENERGY_COMSUMPTION
						* elapsedTime)) {
			accelerationLinear = accelerationLinear.add(new Vector(
					orientation, 1)
					.mult(Constants.PANZER_BOOSTER_FORCE / Constants.PANZER_MASS));
		}
		// process accelerations
		Vector newVelocityLinear = velocityLinear.add(accelerationLinear
				.mult(elapsedTime));
		Angle newVelocityAngular = velocityAngular.add(accelerationAngular
				.mult(elapsedTime));
		// process friction of forward motion
		double frictionForceFrontal = 39240.0;
		double frictionForceLateral = 274680.0;
		double frictionMomentAngular = 137340.0;
		// Dividing by mass 40000 and inertia 320000 gives friction decelerations of 0.981 m/s²
		// frontal, 6.867 m/s² lateral and about 0.429 rad/s² angular.
		double frictionDecelerationFrontal = frictionForceFrontal
				/ Constants.PANZER_MASS;
		double frictionDecelerationLateral = frictionForceLateral
				/ Constants.PANZER_MASS;
		double frictionDecelerationAngular = frictionMomentAngular
				/ Constants.PANZER_MOMENT_OF_INERTIA;
		double frictionVelocityChangeFrontal = -frictionDecelerationFrontal
				* elapsedTime;
		double frictionVelocityChangeLateral = -frictionDecelerationLateral
				* elapsedTime;
		double frictionVelocityChangeAngular = -frictionDecelerationAngular
				* elapsedTime;

		// Velocity is split into the hull's frontal and lateral parts so each gets its own
		// friction. The parts are rebuilt in global coordinates further down by rotating with the
		// orientation.
		double velocityFrontal = newVelocityLinear.projection(orientation);
		double velocityLateral = newVelocityLinear.projection(orientation
				.add(new Angle(90, "d")));
		// Friction is clamped at zero, so it can stop a motion but never reverse its direction
		// within a frame.
		if (velocityFrontal >= 0) {
			velocityFrontal = Math.max(0, velocityFrontal
					+ frictionVelocityChangeFrontal);
		} else {
			velocityFrontal = Math.min(0, velocityFrontal
					- frictionVelocityChangeFrontal);
		}
		if (velocityLateral >= 0) {
			velocityLateral = Math.max(0, velocityLateral
					+ frictionVelocityChangeLateral);
		} else {
			velocityLateral = Math.min(0, velocityLateral
					- frictionVelocityChangeLateral);
		}
		// process rotation friction
		if (newVelocityAngular.isPositive()) {
			newVelocityAngular = new Angle(Math.max(0,
					newVelocityAngular.getValueAsRadians()
							+ frictionVelocityChangeAngular), "r");
		} else {
			newVelocityAngular = new Angle(Math.min(0,
					newVelocityAngular.getValueAsRadians()
							- frictionVelocityChangeAngular), "r");
		}
		// process velocity loss
		velocityFrontal *= Math
				.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL
						* elapsedTime);
		velocityLateral *= Math
				.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_LATERAL
						* elapsedTime);
		newVelocityAngular = newVelocityAngular
				.mult(Math.exp(Constants.PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_ANGULAR
						* elapsedTime));
		newVelocityLinear = new Vector(velocityFrontal, velocityLateral)
				.rotate(this.getOrientation());
		// Position and orientation advance with the average of old and new velocity (trapezoidal
		// step), not with the new velocity alone.
		Vector newPos = pos.add(newVelocityLinear.add(velocityLinear).mult(0.5)
				.mult(elapsedTime));
		Angle newOrientation = orientation.add(newVelocityAngular.add(
				velocityAngular).mult(0.5).mult(elapsedTime));
		return new MotionTargetPanzer(this, pos, orientation, newPos,
				newOrientation, newVelocityLinear, newVelocityAngular, 0,
				elapsedTime);
	}

	/**
	 * Exerts a force on the Panzer. The new acceleration will be calculated
	 * taking the mass and the moment of inertia into account. The force is
	 * mathematically understood to act permanently on the panzer. Thus, to
	 * exert an impulse on this Panzer, call this method inside a calculation
	 * loop.
	 * 
	 * @param grip
	 *            The vertex on which the force acts.
	 * @param force
	 *            The force as a vector.
	 */
	public void exertForce(MotionTargetPanzer.PanzerVertex grip, Vector force) {
		Vector gripVector;
		switch (grip) {
		case FRONTRIGHT:
			// Vertex grips lie half a diagonal from the center, 45° past the heading of the
			// matching quadrant.
			gripVector = new Vector(orientation.add(new Angle(Math.PI / 4,
					"r")), Constants.PANZER_DIAGONAL / 2);
			break;
		case REARRIGHT:
			gripVector = new Vector(orientation.getNextQuadrant().add(
					new Angle(Math.PI / 4, "r")), Constants.PANZER_DIAGONAL / 2);
			break;
		case REARLEFT:
			gripVector = new Vector(orientation.getOpposite().add(
					new Angle(Math.PI / 4, "r")), Constants.PANZER_DIAGONAL / 2);
			break;
		default:
			gripVector = new Vector(orientation.getPreviousQuadrant().add(
					new Angle(Math.PI / 4, "r")), Constants.PANZER_DIAGONAL / 2);
			break;
		}
		exertForce(gripVector, force);
	}

	/**
	 * Exerts a force on the Panzer. The new acceleration will be calculated
	 * taking the mass and the moment of inertia into account. The force is
	 * mathematically believed to act permanently on the panzer. Thus, to exert
	 * an impulse on this Panzer, call this method inside a calculation loop.
	 * Forces act on the center of the given side.
	 * 
	 * @param grip
	 *            The side on which the force acts.
	 * @param force
	 *            The force as a vector.
	 */
	public void exertForce(MotionTargetPanzer.PanzerSide grip, Vector force) {
		Vector gripVector;
		switch (grip) {
		// Front and rear forces act 4.0 from the center; left and right forces act 3.0 from it.
		case FRONT:
			gripVector = new Vector(
					orientation.add(MotionTargetPanzer.PanzerSide.FRONT
							.orientationOffset()), 4.0);
			break;
		case RIGHT:
			gripVector = new Vector(
					orientation.add(MotionTargetPanzer.PanzerSide.RIGHT
							.orientationOffset()), 3.0);
			break;
		case REAR:
			gripVector = new Vector(
					orientation.add(MotionTargetPanzer.PanzerSide.REAR
							.orientationOffset()), 4.0);
			break;
		default:
			gripVector = new Vector(
					orientation.add(MotionTargetPanzer.PanzerSide.LEFT
							.orientationOffset()), 3.0);
			break;
		}
		exertForce(gripVector, force);
	}

	/**
	 * Exerts a force on the Panzer. The new acceleration will be calculated
	 * taking the mass and the moment of inertia into account. The force is
	 * mathematically assumed to act permanently on the panzer. Thus, to exert
	 * an impulse on this Panzer, call this method inside a calculation loop.
	 * 
	 * @param gripVector
	 *            The position vector on which the force acts.
	 * @param force
	 *            The force as a vector.
	 */
	public void exertForce(Vector gripVector, Vector force) {
		linearAcceleration = linearAcceleration.add(force.mult(1 / Constants.PANZER_MASS));
		angularAcceleration = angularAcceleration.add(new Angle(force.vectorProduct(gripVector) / Constants.PANZER_MOMENT_OF_INERTIA, "Radians"));
	}

	/**
	 * Calls the pilot to make decisions.
	 * 
	 * @param simulationTime
	 *            The current time in seconds since simulation start.
	 */
	public void processPilotCommands(double simulationTime) {
		if (pilot != null) {
			pilot.setTime(simulationTime);
			pilot.setHealth(health);
			pilot.setEnergy(energy);
			pilot.setPosition(pos);
			pilot.setOrientation(orientation);
			pilot.setVelocity(velocityLinear);
			pilot.setLastScan(lastScan);
			pilot.setResetBoost();
			pilot.setProximityScanLaunchable(proximityScanLaunchable);
			pilot.setProximityScanDroppable(proximityScanDroppable);
			pilot.setTimeOfLauncherReloaded(timeOfLauncherReloaded);
			pilot.setTimeOfDropperReloaded(timeOfDropperReloaded);
			// Same 0.1 s reload rule as isScannerReloaded. A null lastScan gives negative
			// infinity, which means ready.
			pilot.setTimeOfScannerReloaded(getTimeOfLastScan()
					+ Constants.PANZER_SCANINTERVAL);
			if (pilot.getMineCommand() == null)
				pilot.setDropMineCommand(Pilot.DropperCommand.NOTHING);
			pilot.setDirectableInformation(missileLink);
			// Exceptions thrown by the pilot are printed and swallowed, so one failing pilot does
			// not stop the simulation.
			try {
				pilot.actions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Attaches a new pilot, passing along all relevant information.
	 * 
	 * @param pilot
	 *            The new pilot to attach.
	 * @param detriment
	 *            The health to subtract; must not be negative.
	 * @return The old pilot.
	 */
	public AbstractPilot attachNewPilot(AbstractPilot pilot, double detriment) {
		// A null pilot or a negative detriment is rejected. Health may still drop below 0 here.
		if (pilot == null || detriment < 0)
			throw new IllegalArgumentException();
		AbstractPilot oldPilot = this.pilot;
		this.pilot = pilot;
		health -= detriment;
		return oldPilot;
	}

	/**
	 * Resets the physics in the current frame.
	 */
	public void resetPhysics() {
		timeInFrame = 0;
		linearAcceleration = new Vector();
		angularAcceleration = new Angle();
	}

	/**
	 * Applies a given change to the main motion variables. A change is only
	 * legal if all parameters describe a stable configuration, i.e. the
	 * velocities must allow the panzer to get to the specified final position
	 * and orientation.
	 * 
	 * @param target
	 *            The expected end result.
	 */
	void applyMotionTarget(MotionTargetPanzer target) {
		assert target.inceptor == this;
		// Mileage uses the track speeds the pilot reports, scaled by the forward or backward top
		// speed and the frame duration. The energy-limited speeds from calculateMotion are not
		// used.
		mileageLeft += (this.getTrackspeedLeft() >= 0) ? 
				(target.targetTime - target.startTime) * this.getTrackspeedLeft() * Constants.PANZER_MAX_SPEED_FORWARD :
				(target.targetTime - target.startTime) * this.getTrackspeedLeft() * Constants.PANZER_MAX_SPEED_BACKWARD;
		mileageRight += (this.getTrackspeedRight() >= 0) ? 
				(target.targetTime - target.startTime) * this.getTrackspeedRight() * Constants.PANZER_MAX_SPEED_FORWARD :
				(target.targetTime - target.startTime) * this.getTrackspeedRight() * Constants.PANZER_MAX_SPEED_BACKWARD;
		pos = target.endPos;
		orientation = target.endOrientation;
		velocityLinear = target.velocity;
		velocityAngular = target.omega;
	}

	/**
	 * Initializes the pilot of this panzer.
	 * 
	 * @param simulationTime
	 *            The current time.
	 */
	public void init(double simulationTime) {
		pilot.setTime(simulationTime);
		pilot.setHealth(health);
		pilot.setPosition(pos);
		pilot.setOrientation(orientation);
		pilot.setVelocity(velocityLinear);
		pilot.setLastScan(lastScan);
		pilot.setResetBoost();
		pilot.setProximityScanLaunchable(proximityScanLaunchable);
		pilot.setProximityScanDroppable(proximityScanDroppable);
		pilot.setTimeOfLauncherReloaded(timeOfLauncherReloaded);
		pilot.setTimeOfDropperReloaded(timeOfDropperReloaded);
		pilot.setTimeOfScannerReloaded(getTimeOfLastScan()
				+ Constants.PANZER_SCANINTERVAL);
		pilot.init();
	}

	/**
	 * Sets the last scan result.
	 */
	public final void setLastScan(Scan scan) {
		lastScan = scan;
	}

	/**
	 * Sets the position of a object in the panzers range.
	 */
	public final void setProximityScanLaunchable(ProximityScan proximityPos) {
		proximityScanLaunchable = proximityPos;
	}

	/**
	 * Sets the position of a object in the panzers range.
	 */
	public final void setProximityScanDroppable(Vector proximityPos) {
		proximityScanDroppable = proximityPos;
	}

	/**
	 * Returns the simulation time at which this Panzer has last shot.
	 * 
	 * @deprecated Derived from the launcher reload time, assuming the
	 *             projectile reload time.
	 * @return The simulation time at which this Panzer has last shot.
	 */
	@Deprecated
	public final double getTimeOfLastShot() {
		// This is only valid if the last launch used the projectile reload time.
		return timeOfLauncherReloaded - Constants.PROJECTILE_RELOADTIME;
	}

	/**
	 * Sets the time of launcher reloading.
	 * 
	 * @param time
	 *            The refresh time.
	 */
	public final void setTimeOfLauncherReloaded(double time) {
		timeOfLauncherReloaded = time;
	}

	/**
	 * Returns the simulation time when the current scan was started.
	 * 
	 * @return The simulation time at which the scan started.
	 */
	public double getTimeOfLastScan() {
		if (lastScan == null) {
			return Double.NEGATIVE_INFINITY;
		}
		return lastScan.timeOfScan;
	}

	/**
	 * Sets the time of dropper reloading.
	 * 
	 * @param time
	 *            The refresh time.
	 */
	public final void setTimeOfDropperReloaded(double time) {
		timeOfDropperReloaded = time;
	}

	/**
	 * Returns the aperture of a scan.
	 * 
	 * @return The aperture of a scan, clamped between
	 *         Constants.PANZER_MIN_SCAN_APERTURE and
	 *         Constants.PANZER_MAX_SCAN_APERTURE.
	 */
	public final Angle getScanAperture() {
		Angle scanAperture = pilot.getScanAperture();
		// A null aperture means the widest allowed scan; other values are clamped to the min/max
		// range.
		if (scanAperture == null) {
			return Constants.PANZER_MAX_SCAN_APERTURE;
		}
		if (scanAperture.getValueAsRadians() > Constants.PANZER_MAX_SCAN_APERTURE
				.getValueAsRadians()) {
			return Constants.PANZER_MAX_SCAN_APERTURE;
		}
		if (scanAperture.getValueAsRadians() < Constants.PANZER_MIN_SCAN_APERTURE
				.getValueAsRadians()) {
			return Constants.PANZER_MIN_SCAN_APERTURE;
		}
		return scanAperture;
	}

	/**
	 * Returns the scan direction.
	 * 
	 * @return The scanning direction.
	 */
	public final Angle getScanDirection() {
		Angle scanDir = pilot.getScanDirection();
		if (scanDir == null) {
			return null;
		} else {
			return scanDir.normalize();
		}
	}

	/**
	 * The current trackspeed of this Panzer,<br>
	 * with -1 being full throttle or brake backwards<br>
	 * and 1 being full throttle or brake forwards.
	 * 
	 * @return The left track speed.
	 */
	public final double getTrackspeedLeft() {
		return pilot.getTrackspeedLeft();

	}

	/**
	 * The current trackspeed of this Panzer,<br>
	 * with -1 being full throttle or brake backwards<br>
	 * and 1 being full throttle or brake forwards.
	 * 
	 * @return The right track speed.
	 */
	public final double getTrackspeedRight() {
		return pilot.getTrackspeedRight();
	}
	
	/**
	 * Returns the debug lines of the pilot.
	 * 
	 * @return The debug lines.
	 */
	public final float[] getDebugLines() {
		return pilot.getDebugLines();
	}
	
	/**
	 * Returns the textual debug information.
	 * 
	 * @return The debug information. Is <tt> null </tt> if none
	 *         exists.
	 */
	public final String getDebugText() {
		return pilot.getDebugText();
	}
	
	/**
	 * Returns the pilot of this Panzer.
	 * 
	 * @return The pilot of this panzer.
	 */
	public final AbstractPilot getPilot() {
		return pilot;
	}

	/**
	 * @deprecated Has no real use.
	 */
	@Override
	@Deprecated
	public Panzer clone() {
		// The clone takes a fresh ID from the counter and then overwrites it with this panzer's
		// ID. It shares vectors, scans and the very same missileLink list with the original.
		Panzer clone = new Panzer(this.pilot.clone(), turretIndex, pos,
				orientation);
		clone.ID = ID;
		clone.velocityLinear = this.velocityLinear;
		clone.velocityAngular = velocityAngular;
		clone.health = health;
		clone.energy = energy;
		clone.boostingFrames = boostingFrames;
		clone.lastScan = lastScan;
		clone.proximityScanLaunchable = this.proximityScanLaunchable;
		clone.proximityScanDroppable = this.proximityScanDroppable;
		clone.timeOfLauncherReloaded = timeOfLauncherReloaded;
		clone.timeOfDropperReloaded = timeOfDropperReloaded;
		clone.mileageLeft = this.mileageLeft;
		clone.mileageRight = this.mileageRight;
		clone.missileLink = this.missileLink;
		return clone;
	}

	/**
	 * @return The health
	 */
	public double getHealth() {
		return health;
	}

	/**
	 * @return The traversed left track in m, forward positive
	 */
	public double getMileageLeft() {
		return mileageLeft;
	}

	/**
	 * @return The traversed right track in m, forward positive
	 */
	public double getMileageRight() {
		return mileageRight;
	}

	/**
	 * @param health
	 *            The health to set
	 */
	void setHealth(double health) {
		this.health = health;
	}

	/**
	 * @return The energy
	 */
	public double getEnergy() {
		return energy;
	}

	/**
	 * Depletes energy from this Panzer.
	 * 
	 * @return Whether there were enough energy to deplete. Is <tt> false </tt>
	 *         in case there was not enough energy left.
	 */
	public boolean depleteEnergyBulky(double amount) {
		// Negative amounts are refused. Energy is taken all or nothing and never goes below zero
		// here.
		if (amount < 0) {
			return false;
		}
		if (amount > energy) {
			return false;
		} else {
			energy -= amount;
			return true;
		}
	}

	/**
	 * Depletes energy from this Panzer, at most as much as is left.
	 * 
	 * @return How much energy has actually been depleted.
	 */
	public double depleteEnergyFlexibly(double amount) {
		// A negative request takes nothing. Otherwise at most the remaining energy is taken, and
		// the returned amount may be less than requested.
		if (amount < 0) {
			return 0;
		}
		if (amount > energy) {
			amount = energy;
		}
		energy -= amount;
		return amount;
	}

	/**
	 * Charges the energy of this Panzer.
	 */
	public void chargeEnergy(double generatedEnergy) {
		if (generatedEnergy < 0) {
			return;
		}
		// The stored share shrinks exponentially with the resulting energy level. Charging 1 at
		// energy 0 stores 1·e^-0.2 ≈ 0.82, while charging 1 at energy 5 stores only e^-1.2 ≈ 0.30,
		// so energy approaches a soft ceiling instead of a hard cap.
		double storeFraction = Math.exp((energy + generatedEnergy) * -0.2);
		energy += generatedEnergy * storeFraction;
	}

	@Override
	public int compareTo(Panzer o) {
		// Ordering is by ID, that is, by order of creation.
		return ID - o.ID;
	}

	public int getID() {
		return ID;
	}

	public void zombificatePilot() {
		// The current pilot is wrapped, not discarded.
		this.pilot = new PilotZombie(this.pilot);
	}
}
