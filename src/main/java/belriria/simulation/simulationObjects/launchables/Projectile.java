/*
 * Heavy shell that flies straight at the speed it was given, leaves trail smoke and strikes
 * panzers on direct contact. The constructor emits a large muzzle puff. calculateMotion realigns
 * the velocity with the heading before the Launchable step, and applyMotionTarget paints smoke
 * over each computed segment before committing it. The firing panzer is ignored during the first
 * second, and detonate does nothing.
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

public class Projectile extends Launchable {

	private static final long serialVersionUID = 6817064572275326694L;

	public final static double MUZZLE_VELOCITY = 50;
	/**
	 * 1.8 seconds between shots, against 0.1 for bullets.
	 */
	public final static double RELOADTIME = 1.8;

	public final static double LIFE_TIME = 5.4;

	public final static double DAMAGE_FRONT = 0.13;
	public final static double DAMAGE_SIDE = 0.19;
	public final static double DAMAGE_REAR = 0.32;

	public final static int EXPLOSION_SIZE = 5;

	public final static double FORCE_HIT = 6000000;

	protected final SmokeGenerator smokeGenerator = new SmokeGenerator(50,
			0.0, 3);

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

	public Projectile(final double creationTime, final Vector pos,
			final Angle orientation, final Vector velocity, final int ownerID) {
		// Unlike Bullet, the launch velocity comes from the caller rather than from
		// MUZZLE_VELOCITY.
		super(creationTime, pos, orientation, velocity, ownerID);
		// One-off puff reaching 5 units ahead for 0.1 after creation, with the largest first
		// argument of the gun rounds (600 against 150).
		final SmokeGenerator sG = new SmokeGenerator(600, 0.5, 2);
		sG.generateSmoke(pos, pos.add(new Vector(orientation, 5)),
				this.creationTime, this.creationTime + 0.1, new Vector(
						orientation, 2));
	}

	@Override
	public Projectile clone() {
		// The copy's constructor emits its own muzzle puff, and age is restored afterwards.
		final Projectile clone = new Projectile(this.creationTime, this.pos,
				this.orientation, this.velocity, this.ownerID);
		clone.age = this.age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state,
			final double elapsedTime) {
		// Keeps the current speed and points it along the orientation, so the shell flies where it
		// faces.
		this.velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		// The trail vector has length 0, unlike the 20 that Bullet passes.
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime, new Vector(
						target.orientation, 0));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt,
			final MotionTargetPanzer panzerTgt) {
		// A shell can't hit its own panzer while its age is at most one second, so a point-blank
		// launch doesn't strike the shooter.
		if (this.age <= 1.0d
				&& panzerTgt.getInceptor().getID() == this.ownerID)
			return null;

		return CollisionPanzerLaunchable.discoverCollision(panzerTgt, ownTgt);
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawProjectile(gl, this);
	}

	@Override
	public void detonate() {
	}

}
