/*
 * Each tick calculateMotion first turns the orientation toward targetBearing when one is set. It
 * then adds ACCELERATION times the elapsed time along the new orientation to the velocity, caps
 * the velocity's length at ROCKET_SPEED, and hands off to Launchable's straight-line step.
 * applyMotionTarget lays a smoke trail over the committed segment before the base class moves the
 * rocket. The pilot steers the rocket through the Directable methods, and the steering below reads
 * only targetBearing.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Rocket steered by a bearing. It starts with the panzer's velocity, speeds up along its
 * orientation and hits panzers directly.
 */
public class Rocket extends Launchable implements Directable {

	private static final long serialVersionUID = 6817064572275326694L;

	protected final SmokeGenerator smokeGenerator;

	/**
	 * Set by detonate(), read through isDetonating, and copied by clone.
	 */
	protected boolean isDetonating = false;
	protected Vector lockOnPos;
	/**
	 * The bearing the pilot steers to; {@code null} flies straight on.
	 */
	protected Angle targetBearing;

	/**
	 * Turn per step towards the target bearing.
	 */
	private final static Angle DELTA_ANGLE = new Angle(6, "d");

	public final static double ACCELERATION = 40;
	public final static double MUZZLE_VELOCITY = 0;
	public final static double RELOADTIME = 1.8;

	/**
	 * At 52 units per second this gives a reach of about 5 * 52 = 260 units.
	 */
	public final static double LIFE_TIME = 5;

	public final static double DAMAGE_FRONT = Constants.ROCKET_DAMAGE_FRONT;
	public final static double DAMAGE_SIDE = Constants.ROCKET_DAMAGE_SIDE;
	public final static double DAMAGE_REAR = Constants.ROCKET_DAMAGE_REAR;

	public final static int EXPLOSION_SIZE = 5;

	public final static double FORCE_HIT = 6000000;

	@Override
	public double MUZZLE_VELOCITY() {
		return MUZZLE_VELOCITY;
	}

	@Override
	public double MAX_VELOCITY() {
		return Constants.ROCKET_SPEED;
	}

	@Override
	public double LAUNCHER_REFRACTORY_PERIOD() {
		return RELOADTIME;
	}

	@Override
	public double DAMAGE_FRONT() {
		return DAMAGE_FRONT;
	}

	@Override
	public double DAMAGE_SIDE() {
		return DAMAGE_SIDE;
	}

	@Override
	public double DAMAGE_REAR() {
		return DAMAGE_REAR;
	}

	@Override
	public double LIFE_TIME() {
		return LIFE_TIME;
	}

	@Override
	public int EXPLOSION_SIZE() {
		return EXPLOSION_SIZE;
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	public Rocket(final double creationTime, final Vector pos, final Angle orientation,
			final Vector velocity, final Vector lockOnPos, final int ownerID) {
		super(creationTime, pos, orientation, velocity, ownerID);
		this.lockOnPos = lockOnPos;
		// Every rocket builds its own smoke generator, so a clone gets a fresh one rather than
		// sharing it.
		this.smokeGenerator = new SmokeGenerator(150, 0, 1);
	}

	@Override
	public Rocket clone() {
		final Rocket clone = new Rocket(this.creationTime, this.pos, this.orientation,
				this.velocity, this.lockOnPos, this.ownerID);
		// Fields the constructor does not take are copied by hand; pos, orientation, velocity and
		// lockOnPos are shared with the original.
		clone.targetBearing = this.targetBearing;
		clone.age = this.age;
		clone.isDetonating = this.isDetonating;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state, final double elapsedTime) {
		if (targetBearing != null) {
			// dir is orientation minus targetBearing, brought into (-π, π]; a positive value means
			// the rocket points counter-clockwise of the bearing, so it turns back by subtracting.
			// Example: orientation 20° and bearing 0° give dir 20°, which is beyond 6°, so the
			// orientation becomes 14°; at 4° it would snap straight to 0°.
			final double dir = Angle.coneAngle(this.targetBearing, this.orientation);
			// Turns at most DELTA_ANGLE per step, and stops on the bearing.
			if (Math.abs(dir) <= DELTA_ANGLE.getValueAsRadians()) {
				this.orientation = this.targetBearing;
			} else if (dir > 0) {
				this.orientation = this.orientation.sub(DELTA_ANGLE);
			} else {
				this.orientation = this.orientation.add(DELTA_ANGLE);
			}
		}
		// Speeds up along the orientation; the speed is capped at ROCKET_SPEED.
		this.velocity = this.velocity.add(new Vector(this.orientation, ACCELERATION * elapsedTime));
		if (this.velocity.getLength() > MAX_VELOCITY()) {
			// Scaling by MAX_VELOCITY() divided by the length keeps the direction and sets the
			// length to exactly ROCKET_SPEED.
			this.velocity = this.velocity.mult(MAX_VELOCITY() / this.velocity.getLength());
		}
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		// The trail spans from creationTime + age to that time plus targetTime; it must be laid
		// before super updates age, or both times would be one tick late.
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime, new Vector(target.orientation,
						-10));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt, final MotionTargetPanzer panzerTgt) {
		// For its first second the rocket passes through the panzer that fired it.
		if (this.age <= 1.0d
				&& panzerTgt.getInceptor().getID() == this.ownerID)
			return null;

		return CollisionPanzerLaunchable.discoverCollision(panzerTgt, ownTgt);
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawRocket(gl, this);
	}

	@Override
	public void setDestination(final Vector lockOnPos) {
		this.lockOnPos = lockOnPos;
	}

	@Override
	public void detonate() {
		this.isDetonating = true;
	}

	@Override
	public boolean isDetonating() {
		return isDetonating;
	}

	@Override
	public Vector getPosition() {
		return pos;
	}

	@Override
	public Vector getDestination() {
		return lockOnPos;
	}

	@Override
	public Angle getTargetBearing() {
		return targetBearing;
	}

	@Override
	public void setTargetBearing(final Angle bearing) {
		this.targetBearing = bearing;
	}

}
