/*
 * Short-range homing rocket that turns toward its lock-on point in fixed steps and accelerates
 * against exponential drag. It blows up near the target or, with no target, after a set age.
 * calculateMotion does the steering and the detonation test, and registers an Explosion in the
 * SimulationState. Once isDetonating is set, LIFE_TIME returns -1 and discoverCollision switches
 * from direct-hit checks to a blast test on each panzer's center distance. Through Directable,
 * setDestination retargets it in flight and detonate sets it off.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerExplosion;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.Directable;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class MiniMissile extends Launchable  implements Directable {

	private static final long serialVersionUID = 6817064572275326694L;

	/**
	 * Trail generator; unlike the gun rounds, the constructor emits no muzzle puff.
	 */
	protected final SmokeGenerator smokeGenerator;

	protected boolean isDetonating = false;
	protected Vector lockOnPos;

	/**
	 * The heading changes by exactly this much on every calculateMotion call, so the turn rate per
	 * second grows with the number of steps.
	 */
	private final static Angle DELTA_ANGLE = new Angle(12, "d");

	public final static double DETONATION_DISTANCE = 4;
	/**
	 * Blast reach for discoverCollision; the near-but-not-ahead trigger in calculateMotion uses
	 * 1.2 times this, which is 12.
	 */
	public final static double DETONATION_OUTER_RADIUS = 10;
	public final static double DETONATION_INNER_RADIUS = 4;
	public final static double DETONATION_MAX_DAMAGE = 0.1;
	public final static double DETONATION_MAX_FORCE = 2500000;

	public final static double ACCELERATION = 48;
	public final static double FRICTION = 0.4;
	public final static double MUZZLE_VELOCITY = 70;
	public final static double RELOADTIME = 6;

	/**
	 * Used only as an age threshold in calculateMotion: past it, a mini missile without a
	 * lock-on point goes off where it is. LIFE_TIME() does not return it.
	 */
	public final static double LIFE_TIME = 2.109375;

	public final static double DAMAGE_FRONT = 0.11;
	public final static double DAMAGE_SIDE = 0.14;
	public final static double DAMAGE_REAR = 0.17;

	public final static int EXPLOSION_SIZE = 3;

	public final static double FORCE_HIT = 1500000;

	public final static Angle EJECTION_ANGLE = new Angle(30, "d");
		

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
		// Double.MAX_VALUE means no age limit while flying, because the age cutoff is handled in
		// calculateMotion instead.
		if (isDetonating)
			return -1;
		else
			return Double.MAX_VALUE;
	}

	@Override
	public int EXPLOSION_SIZE() {
		return EXPLOSION_SIZE;
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	public static Angle getEjectionAngle() {
		return EJECTION_ANGLE;
	}
	

	public  MiniMissile(final double creationTime, final Vector pos, final Angle orientation,
			final Vector velocity, final Vector lockOnPos, final int ownerID) {
		super(creationTime, pos, orientation, velocity, ownerID);
		this.lockOnPos = lockOnPos;
		this.smokeGenerator = new SmokeGenerator(120, 0, 0.8);
	}

	@Override
	public MiniMissile clone() {
		final MiniMissile clone = new MiniMissile(this.creationTime, this.pos, this.orientation,
				this.velocity, this.lockOnPos, this.ownerID);
		clone.age = this.age;
		clone.isDetonating = this.isDetonating;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state, final double elapsedTime) {
		if (lockOnPos != null || getAge() > LIFE_TIME) {
			// With no lock-on point the difference is pos minus pos, a zero vector whose length 0
			// is within DETONATION_DISTANCE, so the missile goes off where it is.
			final Vector distance = (this.lockOnPos != null ? this.lockOnPos : this.pos).sub(this.pos);
			// Goes off within 4 units of the target, or within 12 when the target's projection on
			// the heading is zero or negative, so a missile that has passed its target still
			// explodes.
			if (distance.getLength() <= DETONATION_DISTANCE || (distance.getLength() <= DETONATION_OUTER_RADIUS*1.2 && distance.projection(this.orientation)<=0)) {
				isDetonating = true;
				state.getExplosions().put(state.timestamp, new Explosion(this.pos, this.orientation,
						state.timestamp, EXPLOSION_SIZE()));
			}
			// The sign of coneAngle picks the turning direction: zero or positive subtracts
			// DELTA_ANGLE and negative adds it, so the heading swings by 12 degrees on each step,
			// even when already on target.
			final Angle distAngle = distance.getAngle();
			final double dir = Angle.coneAngle(distAngle, this.orientation);
			if (dir >= 0) {
				this.orientation = this.orientation.sub(DELTA_ANGLE);
			} else {
				this.orientation = this.orientation.add(DELTA_ANGLE);
			}
		}
		// Thrust adds ACCELERATION * dt along the heading, then the whole velocity is scaled by
		// FRICTION^dt. With dt = 0.1 that adds 4.8 and multiplies by about 0.912, so the speed
		// settles near 48 / -ln 0.4, roughly 52.4.
		this.velocity = this.velocity.add(new Vector(this.orientation, ACCELERATION
				* elapsedTime)).mult(Math.pow(FRICTION, elapsedTime));
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime, new Vector(target.orientation,
						-16));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt, final MotionTargetPanzer panzerTgt) {
		if (isDetonating) {
			final double distance = panzerTgt.calculateCenterDistance(getPos());
			if (distance <= DETONATION_OUTER_RADIUS) {
				// A panzer within 10 of the blast gets an explosion collision built from the inner
				// and outer radii, the maximum damage and the force; farther panzers get null.
				return new CollisionPanzerExplosion(panzerTgt, this.pos, DETONATION_OUTER_RADIUS, DETONATION_INNER_RADIUS, DETONATION_MAX_DAMAGE, DETONATION_MAX_FORCE);
			} else
				return null;
		}

		// Before detonating, contact is tested as a direct hit, with no first-second grace period
		// for the owner as the gun rounds have.
		return CollisionPanzerLaunchable.discoverCollision(panzerTgt, ownTgt);
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawMiniMissile(gl, this);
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
		// Returns null, and setTargetBearing ignores its argument: steering uses only the lock-on
		// point.
		return null;
	}

	@Override
	public void setTargetBearing(final Angle bearing) {
	}

}
