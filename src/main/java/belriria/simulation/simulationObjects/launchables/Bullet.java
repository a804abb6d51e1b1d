/*
 * Fast direct-fire round that keeps its launch speed, flies where it points and hits panzers on
 * contact. The constructor emits a one-off muzzle puff. calculateMotion re-aims the velocity
 * before handing the step to Launchable, and applyMotionTarget paints trail smoke over each
 * computed segment before committing it. Collisions go through CollisionPanzerLaunchable, except
 * against the firing panzer early in flight, and detonate does nothing, so a bullet has no blast
 * of its own.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Bullet extends Launchable {

	private static final long serialVersionUID = 6817064572275326694L;

	public final static double MUZZLE_VELOCITY = 90;
	/**
	 * One tenth of a second between shots, so a launcher can fire ten bullets per second.
	 */
	public final static double RELOADTIME = 1 / 10d;

	public final static double LIFE_TIME = 4.5;

	public final static double DAMAGE_FRONT = 0.005;
	public final static double DAMAGE_SIDE = 0.01;
	public final static double DAMAGE_REAR = 0.04;

	public final static int EXPLOSION_SIZE = 1;

	public final static double FORCE_HIT = 1000000;

	/**
	 * Shared by every trail segment this bullet emits; the muzzle puff uses a separate generator.
	 */
	protected final SmokeGenerator smokeGenerator = new SmokeGenerator(40, 0,
			0.5);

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

	public Bullet(final double creationTime, final Vector pos,
			final Angle orientation, final int ownerID) {
		super(creationTime, pos, orientation, new Vector(orientation,
				MUZZLE_VELOCITY), ownerID);
		// Separate generator for a puff lasting 0.1 after creation, stretched from the muzzle to 2
		// units along the heading.
		final SmokeGenerator sG = new SmokeGenerator(150, 0.5, 1);
		sG.generateSmoke(pos, pos.add(new Vector(orientation, 2)),
				this.creationTime, this.creationTime + 0.1,
				new Vector(orientation, 2));
	}

	@Override
	public Bullet clone() {
		// The copy is rebuilt from the launch fields, so its constructor emits another muzzle
		// puff; only age is carried over by hand.
		final Bullet clone = new Bullet(this.creationTime, this.pos,
				this.orientation, this.ownerID);
		clone.age = this.age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state,
			final double elapsedTime) {
		// Keeps the current speed but rebuilds the velocity from the orientation, so the round
		// flies where it points.
		this.velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		// The trail spans the segment just computed, timed from the bullet's absolute time
		// (creationTime plus age) to that plus the segment's duration.
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime, new Vector(
						target.orientation, 20));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt,
			final MotionTargetPanzer panzerTgt) {
		if (this.age <= 1.0d
				&& panzerTgt.getInceptor().getID() == this.ownerID)
			return null; // bullets dont affect their summoner during their first second

		return CollisionPanzerLaunchable.discoverCollision(panzerTgt, ownTgt);
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawBullet(gl, this);
	}

	@Override
	public void detonate() {
	}

}
