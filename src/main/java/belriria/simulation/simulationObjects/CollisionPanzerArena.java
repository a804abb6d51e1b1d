/*
 * Detects and resolves a panzer's hull reaching outside the circular arena at the end of the tick.
 * Detection finds the corner farthest beyond the radius. The reaction removes outward speed and
 * pushes at that corner. It then shifts the hull inward for up to four passes.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.utils.Vector;

/**
 * A corner of a panzer's hull leaves the arena, a circle around the origin.
 */
class CollisionPanzerArena extends Collision {

	private static final double RADIUS = Constants.ARENA_MAX_DIAMETER / 2;

	CollisionPanzerArena(MotionTargetPanzer panzer) {
		// after the hits of the tick, so that the panzer ends inside
		super(panzer, 1.0);
	}

	static boolean isOutside(MotionTargetPanzer panzer) {
		return outmostVertex(panzer) != null;
	}

	/**
	 * @return the corner that lies farthest outside the arena, or {@code null} if none does
	 */
	private static MotionTargetPanzer.PanzerVertex outmostVertex(MotionTargetPanzer panzer) {
		MotionTargetPanzer.PanzerVertex result = null;
		// Starting from the radius itself means a corner lying exactly on the edge does not count
		// as outside.
		double tmpMaxDistance = RADIUS;
		for (MotionTargetPanzer.PanzerVertex tmpVertex : MotionTargetPanzer.PanzerVertex.values()) {
			// The corner's world position, measured from the origin, which is the arena's centre.
			double tmpDistance = panzer.endPos.add(corner(panzer, tmpVertex)).getLength();
			if (tmpDistance > tmpMaxDistance) {
				tmpMaxDistance = tmpDistance;
				result = tmpVertex;
			}
		}
		return result;
	}

	/**
	 * Pushes the panzer back at its outmost corner, takes away its outward speed and puts the
	 * hull inside.
	 */
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		MotionTargetPanzer.PanzerVertex tmpVertex = outmostVertex(panzer);
		if (tmpVertex == null) {
			return;
		}
		Vector tmpGrip = corner(panzer, tmpVertex);
		Vector tmpOutward = panzer.endPos.add(tmpGrip);
		// A unit vector from the origin through the outmost corner.
		tmpOutward = tmpOutward.mult(1 / tmpOutward.getLength());
		double tmpOutwardSpeed = panzer.velocity.projection(tmpOutward.getAngle());
		// Only outward speed is removed; a panzer already moving inward keeps its speed.
		if (tmpOutwardSpeed > 0) {
			panzer.velocity = panzer.velocity.sub(tmpOutward.mult(tmpOutwardSpeed));
		}
		// The push acts at the corner, so it can also turn the hull.
		push(panzer, tmpGrip, tmpOutward.mult(-Constants.ARENA_COLLISON_FORCE));
		// each step brings the outmost corner back onto the edge
		for (int i = 0; i < 4 && (tmpVertex = outmostVertex(panzer)) != null; i++) {
			Vector tmpCorner = panzer.endPos.add(corner(panzer, tmpVertex));
			// Moves the centre inward along the corner's direction by the corner's overshoot plus
			// 1e-6, so that corner ends just inside; for example, a corner at RADIUS + 2 shifts
			// the hull 2 + 1e-6 toward the origin, and the loop repeats because another corner may
			// still be outside.
			panzer.endPos = panzer.endPos.sub(tmpCorner.mult((tmpCorner.getLength() - RADIUS + 1e-6) / tmpCorner.getLength()));
		}
	}
}
