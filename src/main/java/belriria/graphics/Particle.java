/*
 * An immutable record of one particle's start position, velocity and creation time; it is
 * serialisable so it can be stored with the replay.
 */
package belriria.graphics;

import java.io.Serializable;

import belriria.utils.Vector;

/**
 * One smoke or explosion particle, recorded for the replay.
 */
public class Particle implements Serializable {

	private static final long serialVersionUID = -8822385936530409215L;

	public final Vector position;
	public final Vector speed;
	public final double creationTime;

	public Particle(Vector position, Vector speed, double creationTime) {
		this.position = position;
		this.speed = speed;
		this.creationTime = creationTime;
	}
}
