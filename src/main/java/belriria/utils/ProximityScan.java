/*
 * Bundles where a detected launchable was, how it moved and at which simulation time into one
 * serializable record whose final fields are set only by the constructor.
 */
package belriria.utils;

import java.io.Serializable;

/**
 * The nearest foreign launchable that a panzer's proximity sensor found.
 */
public class ProximityScan implements Serializable {

	private static final long serialVersionUID = 4121947286419528431L;

	public final Vector position;
	public final Vector velocity;
	public final double time;

	public ProximityScan(Vector position, Vector velocity, double time) {
		this.position = position;
		this.velocity = velocity;
		this.time = time;
	}
}
