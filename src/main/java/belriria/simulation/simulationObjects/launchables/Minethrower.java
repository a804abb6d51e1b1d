/*
 * Lobbed round that flies a chosen range and, when its countdown runs out, lays a Mine where it
 * stands instead of striking anything. The constructor turns the range into a flight time, and
 * calculateMotion burns that time down and drops the mine. LIFE_TIME reports -1 once the countdown
 * is spent. It never reports collisions, so any damage comes from the mine it leaves.
 */
package belriria.simulation.simulationObjects.launchables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Minethrower extends Launchable {

	private static final long serialVersionUID = 6817064572275326694L;

	public final static double MUZZLE_VELOCITY = 50;
	public final static double RELOADTIME = 0.9;

	public final static double LIFE_TIME = 8.1;

	public final static double DAMAGE_FRONT = -1;
	public final static double DAMAGE_SIDE = -1;
	public final static double DAMAGE_REAR = -1;

	public final static int EXPLOSION_SIZE = 4;

	public final static double FORCE_HIT = 1000000;

	protected final SmokeGenerator smokeGenerator;

	/**
	 * Remaining flight time in seconds; it starts as range / MUZZLE_VELOCITY and drops by each
	 * step's elapsed time.
	 */
	protected double lifeTime;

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
		// Switches to -1 once lifeTime has reached zero or below, and otherwise reports the fixed
		// 8.1.
		if (lifeTime > 0)
			return LIFE_TIME;
		else
			return -1d;
	}

	@Override
	public int EXPLOSION_SIZE() {
		return EXPLOSION_SIZE;
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	public Minethrower(final double creationTime, final Vector pos,
			final Angle orientation, final double range, final int ownerID) {
		super(creationTime, pos, orientation, new Vector(orientation,
				MUZZLE_VELOCITY), ownerID);
		// For example, a range of 200 gives 200 / 50 = 4 seconds of flight.
		this.lifeTime = range / MUZZLE_VELOCITY();
		this.smokeGenerator = new SmokeGenerator(250, 0.4, 2);
		// Launch smoke lasts a fifth of the flight time, which is 0.8 seconds for the 4-second
		// example.
		this.smokeGenerator.generateSmoke(pos, pos.add(new Vector(orientation,
				4)), this.creationTime,
				this.creationTime + lifeTime * 0.2, new Vector(
						orientation, 2));
	}

	@Override
	public Minethrower clone() {
		final Minethrower clone = new Minethrower(this.creationTime, this.pos,
				this.orientation, this.lifeTime * MUZZLE_VELOCITY(), this.ownerID);
		clone.age = this.age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(final SimulationState state,
			final double elapsedTime) {
		this.lifeTime -= elapsedTime;
		if (lifeTime <= 0) {
			// The mine takes the owner pilot's turret color, or white when the owner panzer or its
			// pilot can't be found.
			final Panzer ownerPanzer = state.getPanzerByID(this.ownerID);
			final AbstractPilot ownerPilot = ownerPanzer == null ? null
					: ownerPanzer.getPilot();
			final Color mineColor = ownerPilot == null ? Color.WHITE
					: ownerPilot.getTurretColor();
			state.getMines().add(new Mine(pos, ownerID, mineColor));
			// A zero-length puff at the drop point marks where the mine was laid.
			this.smokeGenerator.generateSmoke(pos, pos, this.creationTime + age,
			this.creationTime + age + 0.1, Vector.ZERO);
		}
		this.velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(final MotionTargetLaunchable target) {
		// Trail smoke covers only the first tenth of each segment's duration.
		this.smokeGenerator.generateSmoke(target.startPos, target.endPos,
				this.creationTime + age, this.creationTime + age
						+ target.targetTime * 0.1, new Vector(target.orientation,
						20));
		super.applyMotionTarget(target);
	}

	@Override
	public Collision discoverCollision(final MotionTargetLaunchable ownTgt,
			final MotionTargetPanzer panzerTgt) {
		// Returns null for every panzer, so the round itself never hits.
		return null;
	}

	@Override
	public void draw(final GL gl, final ArenaController arena) {
		arena.drawGrenade(gl, this);
	}

	@Override
	public void detonate() {
	}

}
