/*
 * An immutable record of one scan for the replay: the scanner position, the two angles that bound
 * the fan, the distance found and the simulation time of the scan.
 */
package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The fan of one scan, recorded for the replay.
 */
public class ScanFan implements Serializable {

	private static final long serialVersionUID = 1937563811236470521L;

	public final Vector scannerPos;
	public final Angle begin;
	public final Angle end;
	/**
	 * The distance to the nearest panzer found; -1.0 when there was none.
	 */
	public final double distance;
	public final double time;

	public ScanFan(Vector scannerPos, Angle begin, Angle end, double distance, double time) {
		this.scannerPos = scannerPos;
		this.begin = begin;
		this.end = end;
		this.distance = distance;
		this.time = time;
	}
}
