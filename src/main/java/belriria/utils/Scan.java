/*
 * Records one scanner reading as final fields that are set once in the constructor.
 * estimatedTargetPosition turns the reading into a point by stepping the reported distance from
 * the scanner's position along the centre of the fan.
 */
package belriria.utils;

import java.io.Serializable;

/**
 * A reading of a panzer's scanner.
 */
public class Scan implements Serializable {

	private static final long serialVersionUID = -5069473214390152838L;

	/**
	 * The centre of the scanned fan.
	 */
	public final Angle direction;
	/**
	 * The full width of the scanned fan.
	 */
	public final Angle aperture;
	/**
	 * The distance to the nearest panzer in the fan; 0.0 when there was none.
	 */
	public final double distance;
	public final Vector scannerPosition;
	public final double timeOfScan;

	public Scan(Angle direction, Angle aperture, double distance, Vector scannerPosition, double timeOfScan) {
		this.direction = direction;
		this.aperture = aperture;
		this.distance = distance;
		this.scannerPosition = scannerPosition;
		this.timeOfScan = timeOfScan;
	}

	/**
	 * @return the scanner position plus the distance along the scan direction
	 */
	public Vector estimatedTargetPosition() {
		// The aperture is ignored, so the real target may lie anywhere across the fan's width at
		// that distance. When there was no hit (distance 0.0), the result is the scanner position
		// itself.
		return scannerPosition.add(new Vector(direction, distance));
	}
}
