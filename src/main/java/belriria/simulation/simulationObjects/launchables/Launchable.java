/*
 * Each tick a launchable first produces a MotionTargetLaunchable from calculateMotion; by default
 * this moves pos by velocity times elapsed time and changes nothing yet. The simulation checks
 * that target against panzer targets through discoverCollision. applyMotionTarget then commits
 * position, orientation and age. Subclasses override calculateMotion to adjust velocity or
 * orientation before calling the base, and give their ballistic and damage figures through the
 * upper-case abstract methods.
 */
package belriria.simulation.simulationObjects.launchables;

import java.io.Serializable;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Base class of everything a panzer launches.
 */
public abstract class Launchable implements Serializable {

	private static final long serialVersionUID = -2380637536405155124L;

	/**
	 * The simulation time of the launch.
	 */
	protected final double creationTime;
	protected Vector pos;
	protected Angle orientation;
	protected Vector velocity;
	/**
	 * The ID of the panzer that launched it.
	 */
	protected final int ownerID;
	/**
	 * The time flown since the launch.
	 */
	protected double age = 0;

	public Launchable(double creationTime, Vector pos, Angle orientation, Vector velocity, int ownerID) {
		this.creationTime = creationTime;
		this.pos = pos;
		this.orientation = orientation;
		this.velocity = velocity;
		this.ownerID = ownerID;
	}

	public Vector getPos() {
		return pos;
	}

	public Vector getVelocity() {
		return velocity;
	}

	public Angle getOrientation() {
		return orientation;
	}

	public int getOwnerID() {
		return ownerID;
	}

	public double getAge() {
		return age;
	}

	/**
	 * Calculates where this launchable will be after {@code elapsedTime}, flying straight on with
	 * its current velocity.
	 */
	public MotionTargetLaunchable calculateMotion(SimulationState state, double elapsedTime) {
		// Example: at (10, 0) with velocity (20, 0) and elapsedTime 0.05, the target runs from
		// (10, 0) to (11, 0), and pos stays at (10, 0) until the target is applied.
		return new MotionTargetLaunchable(this, pos, pos.add(velocity.mult(elapsedTime)), orientation, elapsedTime);
	}

	/**
	 * Takes the end position and orientation of the target, and ages by its time.
	 */
	public void applyMotionTarget(MotionTargetLaunchable target) {
		pos = target.endPos;
		orientation = target.orientation;
		// age adds up the targets' times, so it counts simulation time since the launch; Rocket's
		// grace period against its own panzer is measured against it.
		age += target.targetTime;
	}

	public abstract double MUZZLE_VELOCITY();

	public abstract double MAX_VELOCITY();

	public abstract double LAUNCHER_REFRACTORY_PERIOD();

	public abstract double DAMAGE_FRONT();

	public abstract double DAMAGE_SIDE();

	public abstract double DAMAGE_REAR();

	public abstract double LIFE_TIME();

	public abstract int EXPLOSION_SIZE();

	public abstract double FORCE_HIT();

	/**
	 * @return the collision of this launchable with the panzer in this tick, or {@code null}
	 */
	public abstract Collision discoverCollision(MotionTargetLaunchable own, MotionTargetPanzer panzer);

	public abstract void draw(GL gl, ArenaController arena);

	public abstract void detonate();

	@Override
	public abstract Launchable clone();
}
