/*
 * An armed trap under a panzer's end-of-tick hull rewinds that panzer's target to its start pose,
 * with zero velocity and turn rate, so the panzer does not move that tick. Each tick it holds a
 * panzer adds that tick's length to hindranceTime. Once hindranceTime reaches
 * TANK_TRAP_MAX_HINDRANCE_TIME, the trap marks itself detonating.
 */
package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

/**
 * A trap that holds a panzer over it in place, until it is used up.
 */
public class TankTrap extends Droppable {

	private static final long serialVersionUID = 2269214468063745905L;

	/**
	 * At most one drop of traps every 0.9 s.
	 */
	public final static double RELOADTIME = 0.9;
	public final static double MAX_AGE = 60;

	/**
	 * How long it has held panzers so far.
	 */
	protected double hindranceTime = 0;

	public TankTrap(Vector pos, int ownerID, Color color) {
		super(pos, ownerID, color);
	}

	@Override
	public double getMaxAge() {
		return MAX_AGE;
	}

	@Override
	public void checkTrigger(SimulationState state, MotionTargetPanzer panzer) {
		if (isArmed() && !isDetonating && panzer.covers(pos)) {
			// The panzer stays where it was at the start of the tick.
			panzer.endPos = panzer.startPos;
			panzer.endOrientation = panzer.startOrientation;
			panzer.velocity = Vector.ZERO;
			panzer.omega = panzer.omega.mult(0);
			// Time adds up over every panzer held; for example, with ticks of 0.25 s and a limit
			// of 1.0, the trap would be spent after holding for four ticks.
			hindranceTime += panzer.targetTime - panzer.startTime;
			if (hindranceTime >= Constants.TANK_TRAP_MAX_HINDRANCE_TIME) {
				isDetonating = true;
			}
		}
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return RELOADTIME;
	}
}
