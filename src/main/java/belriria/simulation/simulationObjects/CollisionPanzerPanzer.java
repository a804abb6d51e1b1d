/*
 * Resolves two panzers whose hulls overlap at the end of the tick. The overlap and its smallest
 * separating shift come from a separating-axis test on the edge directions of both rectangles. The
 * reaction removes their closing speed and pushes them apart at their nearest corners, harder the
 * deeper the overlap. It then splits any remaining overlap evenly between them. Both panzers count
 * as moved, so hull collisions of either one are rechecked afterwards.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belriria.simulation.SimulationState;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The hulls of two panzers overlap at the end of the tick.
 */
class CollisionPanzerPanzer extends Collision {

	/**
	 * The panzer it runs into.
	 */
	private final MotionTargetPanzer other;

	CollisionPanzerPanzer(MotionTargetPanzer panzer, MotionTargetPanzer other) {
		super(panzer, 1.0);
		this.other = other;
	}

	@Override
	protected boolean isSameAs(Collision collision) {
		if (!(collision instanceof CollisionPanzerPanzer)) {
			return false;
		}
		CollisionPanzerPanzer tmpCollisionRef = (CollisionPanzerPanzer) collision;
		// The pair is unordered, so A running into B and B running into A count as one collision.
		return (tmpCollisionRef.panzer == panzer && tmpCollisionRef.other == other)
				|| (tmpCollisionRef.panzer == other && tmpCollisionRef.other == panzer);
	}

	/**
	 * Compares the hulls along the edges of both (separating axes).
	 * 
	 * @return the shortest shift of the second hull that ends the overlap, or {@code null} if the
	 *         hulls do not overlap
	 */
	static Vector separation(MotionTargetPanzer first, MotionTargetPanzer second) {
		// A rectangle has only two edge directions, its own axis and the one a quarter turn on, so
		// these four axes cover both hulls.
		Angle[] tmpAxes = { first.endOrientation, first.endOrientation.getNextQuadrant(), second.endOrientation,
				second.endOrientation.getNextQuadrant() };
		Vector result = null;
		double tmpMinOverlap = Double.MAX_VALUE;
		for (Angle tmpAxis : tmpAxes) {
			// The overlap of the two projected intervals is the lower of the two tops minus the
			// higher of the two bottoms.
			double tmpOverlap = Math.min(extent(first, tmpAxis, true), extent(second, tmpAxis, true))
					- Math.max(extent(first, tmpAxis, false), extent(second, tmpAxis, false));
			// Any axis with no positive overlap separates the hulls, so edges that only touch
			// count as apart.
			if (tmpOverlap <= 0) {
				return null;
			}
			// The smallest overlap over all axes gives the shortest shift that parts the hulls.
			if (tmpOverlap < tmpMinOverlap) {
				tmpMinOverlap = tmpOverlap;
				// pointing from the first hull to the second
				double tmpSign = (second.endPos.sub(first.endPos).projection(tmpAxis) < 0) ? -1 : 1;
				result = new Vector(tmpAxis, tmpSign * tmpOverlap);
			}
		}
		return result;
	}

	/**
	 * @return the largest (or smallest) projection of the hull's corners on the axis
	 */
	private static double extent(MotionTargetPanzer panzer, Angle axis, boolean largest) {
		// Starting from the opposite extreme lets the first corner set the value.
		double result = largest ? -Double.MAX_VALUE : Double.MAX_VALUE;
		for (MotionTargetPanzer.PanzerVertex tmpVertex : MotionTargetPanzer.PanzerVertex.values()) {
			double tmpProjection = panzer.endPos.add(corner(panzer, tmpVertex)).projection(axis);
			result = largest ? Math.max(result, tmpProjection) : Math.min(result, tmpProjection);
		}
		return result;
	}

	/**
	 * @return the corner of the panzer's hull nearest to the point
	 */
	private static Vector nearestCorner(MotionTargetPanzer panzer, Vector point) {
		Vector result = null;
		for (MotionTargetPanzer.PanzerVertex tmpVertex : MotionTargetPanzer.PanzerVertex.values()) {
			Vector tmpCorner = corner(panzer, tmpVertex);
			// Distances are compared in world space, but the corner returned stays relative to the
			// centre, which is the grip push expects.
			if (result == null || panzer.endPos.add(tmpCorner).distanceTo(point) < panzer.endPos.add(result).distanceTo(point)) {
				result = tmpCorner;
			}
		}
		return result;
	}

	/**
	 * Pushes both panzers apart at their corners nearest to each other, the harder the deeper
	 * they overlap, takes away their speed towards each other and moves both hulls apart.
	 */
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		// Recomputed here because earlier reactions in this tick may have moved either hull; no
		// overlap left means nothing to do.
		Vector tmpShift = separation(panzer, other);
		if (tmpShift == null) {
			return;
		}
		double tmpDepth = tmpShift.getLength();
		// The unit normal points from panzer toward other.
		Vector tmpNormal = tmpShift.mult(1 / tmpDepth);
		double tmpSpeed = panzer.velocity.projection(tmpNormal.getAngle());
		// Only closing speed is cancelled: panzer's speed along the normal and other's speed
		// against it; speed that already parts them is kept.
		if (tmpSpeed > 0) {
			panzer.velocity = panzer.velocity.sub(tmpNormal.mult(tmpSpeed));
		}
		tmpSpeed = other.velocity.projection(tmpNormal.getAngle());
		if (tmpSpeed < 0) {
			other.velocity = other.velocity.sub(tmpNormal.mult(tmpSpeed));
		}
		// The force grows with depth and reaches full strength once the overlap is half the hull's
		// breadth; for example, a depth of a quarter of the breadth gives half of
		// PANZER_COLLISON_MAX_FORCE.
		Vector tmpForce = tmpNormal.mult(Constants.PANZER_COLLISON_MAX_FORCE
				* Math.min(1.0, tmpDepth / (Constants.PANZER_BREADTH / 2)));
		// Equal and opposite forces push panzer back from other and other away from panzer.
		push(panzer, nearestCorner(panzer, other.endPos), tmpForce.getNegative());
		push(other, nearestCorner(other, panzer.endPos), tmpForce);
		// Checked again because the pushes have moved both end poses.
		tmpShift = separation(panzer, other);
		if (tmpShift != null) {
			// Each hull moves half the remaining shift plus a nudge of 1e-6 along the first
			// normal, so they end just apart rather than touching.
			Vector tmpHalfShift = tmpShift.mult(0.5).add(tmpNormal.mult(1e-6));
			panzer.endPos = panzer.endPos.sub(tmpHalfShift);
			other.endPos = other.endPos.add(tmpHalfShift);
		}
	}

	@Override
	protected List<MotionTargetPanzer> movedPanzers() {
		return Arrays.asList(panzer, other);
	}
}
