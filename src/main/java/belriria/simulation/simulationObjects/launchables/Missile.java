/*
 * Heavy homing missile that steers toward a lock-on point, accelerates against exponential drag
 * and damages panzers only through its blast. calculateMotion steers and, close to the target,
 * sets isDetonating and records an Explosion in the SimulationState. After that, LIFE_TIME returns
 * -1 and discoverCollision tests each panzer's center distance against the blast radius. Without a
 * lock-on point it keeps its heading. Directable lets setDestination retarget it and detonate set
 * it off.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerExplosion;
import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Missile extends Launchable  implements Directable {

	private static final long serialVersionUID = 6817064572275326694L;

	protected final SmokeGenerator smokeGenerator;

	protected boolean isDetonating = false;
	protected Vector lockOnPos;

	/**
	 * Half the mini missile's turn step, applied once per calculateMotion call.
	 */
	private final static Angle DELTA_ANGLE = new Angle(6, "d");

	public final static double DETONATION_DISTANCE = 4;
	/**
	 * A panzer whose center is within 15 of the blast point gets an explosion collision.
	 */
	public final static double DETONATION_OUTER_RADIUS = 15;
	public final static double DETONATION_INNER_RADIUS = 3;
	public final static double DETONATION_MAX_DAMAGE = 0.15;
	public final static double DETONATION_MAX_FORCE = 10000000;

	public final static double ACCELERATION = 32;
	public final static double FRICTION = 0.5;
	public final static double MUZZLE_VELOCITY = 70;
	public final static double RELOADTIME = 6;

	/**
	 * Reported by LIFE_TIME() while flying; unlike the mini missile, calculateMotion has no
	 * age-based self-detonation.
	 */
	public final static double LIFE_TIME = 13.4375;

	public final static double DAMAGE_FRONT = 0;
	public final static double DAMAGE_SIDE = 0;
	public final static double DAMAGE_REAR = 0.01;

	public final static int EXPLOSION_SIZE = 8;

	public final static double FORCE_HIT = 6000000;

	@Override
	public double MUZZLE_VELOCITY() {
		return MUZZLE_VELOCITY;
	}

	@Override
	public double MAX_VELOCITY() {
		return MUZZLE_VELOCITY;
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
		if (isDetonating)
			return -1;
		else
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

	public  Missile(final double creationTime, final Vector pos, final Angle orientation,
			final Vector velocity, final Vector lockOnPos, final int ownerID) {
		super(creationTime, pos, orientation, velocity, ownerID);
		this.lockOnPos = lockOnPos;
		this.smokeGenerator = new SmokeGenerator(200, 0, 2);
	}

	@Override
	public Missile clone() {
		final Missile clone = new Missile(this.creationTime, this.pos, this.orientation,
				this.velocity, this.lockOnPos, this.ownerID);
		clone.age = this.age;
		clone.isDetonating = this.isDetonating;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state, final double elapsedTime) {
		// Steering and the detonation test run only while a lock-on point is set.
		if (lockOnPos != null) {
			final Vector distance = this.lockOnPos.sub(this.pos);
			// Goes off within 4 of the target, or within 12 when the target's projection on the
			// heading is zero or negative, meaning it is no longer ahead.
			if (distance.getLength() <= DETONATION_DISTANCE || (distance.getLength() <= 12 && distance.projection(this.orientation)<=0)) {
				isDetonating = true;
				state.getExplosions().put(state.timestamp, new Explosion(this.pos, this.orientation,
						state.timestamp, EXPLOSION_SIZE()));
			}
			final Angle distAngle = distance.getAngle();
			final double dir = Angle.coneAngle(distAngle, this.orientation);
			// Turns 6 degrees toward the side given by the sign of coneAngle on every step, even
			// when already aligned.
			if (dir >= 0) {
				this.orientation = this.orientation.sub(DELTA_ANGLE);
			} else {
				this.orientation = this.orientation.add(DELTA_ANGLE);
			}
		}
		// Speed settles where thrust and drag balance, at about 32 / -ln 0.5 ≈ 46.2. With dt =
		// 0.1, each step adds 3.2 and scales by 0.5^0.1 ≈ 0.933.
		this.velocity = this.velocity.add(new Vector(this.orientation, ACCELERATION
				* elapsedTime)).mult(Math.pow(FRICTION, elapsedTime));
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		// The trail vector gets a negative length, as with the mini missile, whereas the gun
		// rounds pass zero or positive values.
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime, new Vector(target.orientation,
						-10));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt, final MotionTargetPanzer panzerTgt) {
		if (isDetonating) {
			final double distance = panzerTgt.calculateCenterDistance(getPos());
			if (distance <= DETONATION_OUTER_RADIUS) {
				return new CollisionPanzerExplosion(panzerTgt, pos, DETONATION_OUTER_RADIUS, DETONATION_INNER_RADIUS, DETONATION_MAX_DAMAGE, DETONATION_MAX_FORCE);
			} else
				return null;
		}

		// Before detonating no collision is reported at all, unlike the mini missile's direct-hit
		// test.
		return null;
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawMissile(gl, this);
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
		return null;
	}

	@Override
	public void setTargetBearing(final Angle bearing) {
	}

}
