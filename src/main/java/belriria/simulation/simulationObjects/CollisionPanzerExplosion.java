/*
 * Applies a circular blast's damage and push to one panzer. Both scale linearly from full effect
 * at an inner radius down to nothing at an outer radius.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;

import belriria.simulation.SimulationState;
import belriria.utils.Vector;

/**
 * A blast reaches a panzer.
 */
public class CollisionPanzerExplosion extends Collision {

	private final Vector centre;
	private final double outerRadius;
	private final double innerRadius;
	private final double maxDamage;
	private final double maxForce;

	public CollisionPanzerExplosion(MotionTargetPanzer panzer, Vector centre, double outerRadius, double innerRadius,
			double maxDamage, double maxForce) {
		// a blast starts with the tick
		super(panzer, 0.0);
		this.centre = centre;
		this.outerRadius = outerRadius;
		this.innerRadius = innerRadius;
		this.maxDamage = maxDamage;
		this.maxForce = maxForce;
	}

	/**
	 * Full damage and force within the inner radius, falling to nothing at the outer radius; the
	 * force pushes away from the centre.
	 */
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		// The distance is taken from the panzer's end-of-tick centre.
		Vector tmpAway = panzer.endPos.sub(centre);
		double tmpDistance = tmpAway.getLength();
		double tmpShare;
		if (tmpDistance <= innerRadius) {
			tmpShare = 1.0;
		} else if (tmpDistance >= outerRadius) {
			tmpShare = 0.0;
		} else {
			// For example, inner radius 10, outer 30 and distance 20 give (30 − 20) / (30 − 10) =
			// 0.5, which is half damage and half force.
			tmpShare = (outerRadius - tmpDistance) / (outerRadius - innerRadius);
		}
		Panzer tmpPanzerRef = panzer.getInceptor();
		tmpPanzerRef.setHealth(tmpPanzerRef.getHealth() - maxDamage * tmpShare);
		// At the exact centre there is no direction, so the panzer is damaged but not pushed.
		if (tmpDistance > 0) {
			// Dividing by the distance makes the force's length maxForce times the share; a grip
			// of zero means no spin.
			push(panzer, Vector.ZERO, tmpAway.mult(maxForce * tmpShare / tmpDistance));
		}
	}
}
