/*
 * Holds one launchable's planned step for a tick. Launchable.calculateMotion builds it from the
 * current position and velocity, and the simulation can test it against panzer targets for
 * collisions. commitToProjectile then writes the end position and orientation back and ages the
 * launchable by targetTime.
 */
package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Where a launchable will be at the end of this tick, before it is committed.
 */
public class MotionTargetLaunchable {

	public final Launchable launchable;
	public final Vector startPos;
	public final Vector endPos;
	public final Angle orientation;
	/**
	 * The duration of this motion.
	 */
	public final double targetTime;

	public MotionTargetLaunchable(Launchable launchable, Vector startPos, Vector endPos, Angle orientation,
			double targetTime) {
		this.launchable = launchable;
		this.startPos = startPos;
		this.endPos = endPos;
		this.orientation = orientation;
		this.targetTime = targetTime;
	}

	/**
	 * Hands this target to its launchable.
	 */
	public void commitToProjectile() {
		launchable.applyMotionTarget(this);
	}
}
