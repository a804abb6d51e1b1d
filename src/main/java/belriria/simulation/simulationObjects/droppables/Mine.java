/*
 * A mine arms like every droppable. When an armed mine lies under a panzer's end-of-tick hull, it
 * marks itself detonating and records an explosion at its own position. The detonation radii are
 * held as constants here.
 */
package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A mine that goes off under a panzer and damages the panzers near it by its blast.
 */
public class Mine extends Droppable {

	private static final long serialVersionUID = -3140297880542567219L;

	/**
	 * At most one mine every 0.9 s.
	 */
	public final static double RELOADTIME = 0.9;
	public final static double MAX_AGE = 60;

	public final static double DETONATION_OUTER_RADIUS = 12;
	public final static double DETONATION_INNER_RADIUS = 4;

	public final static int EXPLOSION_SIZE = 6;

	public Mine(Vector pos, int ownerID, Color color) {
		super(pos, ownerID, color);
	}

	@Override
	public double getMaxAge() {
		return MAX_AGE;
	}

	@Override
	public void checkTrigger(SimulationState state, MotionTargetPanzer panzer) {
		// The isDetonating check keeps a mine from exploding a second time when several panzers
		// cover it in the same tick.
		if (isArmed() && !isDetonating && panzer.covers(pos)) {
			isDetonating = true;
			state.getExplosions().put(state.timestamp, new Explosion(pos, new Angle(), state.timestamp, EXPLOSION_SIZE));
		}
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return RELOADTIME;
	}
}
