/*
 * Holds one panzer's planned step for a tick in mutable fields, so droppables such as TankTrap can
 * rewrite it before commitToPanzer passes it to the panzer. The hull helpers all judge the end
 * pose: toLocal moves a point into the hull's frame, and covers tests that frame against the
 * hull's length and breadth. The side and vertex enums name parts of that hull.
 */
package belriria.simulation.simulationObjects;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Where a panzer will be at the end of this tick, before it is committed. Collisions and tank
 * traps may change it until then.
 */
public class MotionTargetPanzer {

	/**
	 * The corners of a panzer's hull.
	 */
	public enum PanzerVertex {
		FRONTRIGHT, REARRIGHT, REARLEFT, FRONTLEFT
	}

	/**
	 * The sides of a panzer's hull.
	 */
	public enum PanzerSide {
		/**
		 * Offsets are kept in degrees and turned into an Angle only when orientationOffset is
		 * called; REAR at 180 points straight against the orientation.
		 */
		FRONT(0), RIGHT(90), REAR(180), LEFT(-90);

		private final double offsetDegrees;

		private PanzerSide(double offsetDegrees) {
			this.offsetDegrees = offsetDegrees;
		}

		/**
		 * @return the direction of this side's centre relative to the panzer's orientation
		 */
		public Angle orientationOffset() {
			return new Angle(offsetDegrees, "d");
		}
	}

	Panzer inceptor;
	public Vector startPos;
	public Angle startOrientation;
	public Vector endPos;
	public Angle endOrientation;
	public Vector velocity;
	public Angle omega;
	public double startTime;
	public double targetTime;

	public MotionTargetPanzer(Panzer inceptor, Vector startPos, Angle startOrientation, Vector endPos,
			Angle endOrientation, Vector velocity, Angle omega, double startTime, double targetTime) {
		this.inceptor = inceptor;
		this.startPos = startPos;
		this.startOrientation = startOrientation;
		this.endPos = endPos;
		this.endOrientation = endOrientation;
		this.velocity = velocity;
		this.omega = omega;
		this.startTime = startTime;
		this.targetTime = targetTime;
	}

	public Panzer getInceptor() {
		return inceptor;
	}

	/**
	 * @return the distance of the given point from the panzer's centre at the end of the tick
	 */
	public double calculateCenterDistance(Vector point) {
		return endPos.distanceTo(point);
	}

	/**
	 * @return the given point in the hull's own coordinates at the end of the tick: x along the
	 *         orientation, y turned 90° counter-clockwise from it
	 */
	public Vector toLocal(Vector point) {
		// Subtracting endPos moves the origin to the hull's centre, and rotating by the negated
		// orientation lines x up with it; for example a point 5 units straight ahead of the panzer
		// comes out as (5, 0).
		return point.sub(endPos).rotate(endOrientation.getNegative());
	}

	/**
	 * @return whether the hull covers the given point at the end of the tick
	 */
	public boolean covers(Vector point) {
		Vector tmpLocal = toLocal(point);
		// The hull is a rectangle centred on endPos, so a point is covered when it lies within
		// half the length along x and half the breadth across y; points exactly on an edge count
		// as covered.
		return Math.abs(tmpLocal.x) <= Constants.PANZER_LENGTH / 2 && Math.abs(tmpLocal.y) <= Constants.PANZER_BREADTH / 2;
	}

	/**
	 * Hands this target to its panzer.
	 */
	public void commitToPanzer() {
		inceptor.applyMotionTarget(this);
	}
}
