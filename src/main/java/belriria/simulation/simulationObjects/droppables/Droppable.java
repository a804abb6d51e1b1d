/*
 * A droppable keeps a fixed position and owner. calculateMotion only adds elapsed time to age, and
 * isArmed becomes true once age reaches ARMING_DELAY. Subclasses decide in checkTrigger what
 * happens to a panzer whose tick target covers the droppable, and they set isDetonating when it is
 * spent. getMaxAge and DROPPER_REFRACTORY_PERIOD give each kind its lifetime and its reload time.
 */
package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;
import java.io.Serializable;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

/**
 * Base class of everything a panzer drops: mines and tank traps.
 */
public abstract class Droppable implements Serializable {

	private static final long serialVersionUID = 5013476468425893201L;

	/**
	 * A droppable arms this long after it was dropped, so that the panzer that dropped it can get
	 * away.
	 */
	public final static double ARMING_DELAY = 1.0;

	protected final Vector pos;
	/**
	 * The ID of the panzer that dropped it.
	 */
	protected final int ownerID;
	protected final Color color;
	protected double age = 0;
	/**
	 * Set once it has gone off or is used up; it is removed at the end of the tick.
	 */
	protected boolean isDetonating = false;

	public Droppable(Vector pos, int ownerID, Color color) {
		this.pos = pos;
		this.ownerID = ownerID;
		this.color = color;
	}

	public Vector getPos() {
		return pos;
	}

	public boolean isArmed() {
		// The check uses >=, so a droppable aged exactly 1.0 s is already armed; for example two
		// ticks of 0.5 s arm it.
		return age >= ARMING_DELAY;
	}

	public double getAge() {
		return age;
	}

	public boolean isDetonating() {
		return isDetonating;
	}

	/**
	 * Ages this droppable by {@code elapsedTime}.
	 */
	public void calculateMotion(SimulationState state, double elapsedTime) {
		age += elapsedTime;
	}

	public abstract double getMaxAge();

	/**
	 * Lets this droppable act on a panzer whose target of this tick it lies under.
	 */
	public abstract void checkTrigger(SimulationState state, MotionTargetPanzer panzer);

	public abstract double DROPPER_REFRACTORY_PERIOD();
}
