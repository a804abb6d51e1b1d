/*
 * An immutable, serialisable record of one explosion: its place, direction, time and size, kept so
 * a replay can draw it.
 */
package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * An explosion, recorded for the replay.
 */
public class Explosion implements Serializable {

	private static final long serialVersionUID = -4532009476405727710L;

	public final Vector pos;
	public final Angle orientation;
	public final double time;
	public final int size;

	public Explosion(Vector pos, Angle orientation, double time, int size) {
		this.pos = pos;
		this.orientation = orientation;
		this.time = time;
		this.size = size;
	}
}
