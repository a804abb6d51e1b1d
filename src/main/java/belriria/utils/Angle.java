/*
 * Every operation builds a new Angle in radians, and unit strings are checked only in the
 * constructor. add, sub, mult and the quadrant methods leave the value unwrapped, so it can grow
 * past 2π until normalize folds it into [0, 2π). coneAngle uses normalize to give the shortest
 * signed turn between two directions.
 */
package belriria.utils;

import java.io.Serializable;

/**
 * An immutable angle, counted counter-clockwise from the x axis and held in radians.
 */
public class Angle implements Serializable {

	private static final long serialVersionUID = 2740355424612839474L;

	/**
	 * The value in radians.
	 */
	private final double value;

	/**
	 * Creates the angle 0.
	 */
	public Angle() {
		this(0, "r");
	}

	/**
	 * Creates an angle.
	 * 
	 * @param value
	 *            the value in the given unit
	 * @param unit
	 *            "r" or "Radians" for radians, "d", "D" or "Degrees" for degrees
	 */
	public Angle(double value, String unit) {
		if ("r".equals(unit) || "Radians".equals(unit)) {
			this.value = value;
		} else if ("d".equals(unit) || "D".equals(unit) || "Degrees".equals(unit)) {
			this.value = Math.toRadians(value);
		} else {
			// Any other unit string, including null, is rejected rather than read as radians.
			throw new IllegalArgumentException("Unknown angle unit: " + unit);
		}
	}

	public Angle add(Angle other) {
		return new Angle(value + other.value, "r");
	}

	public Angle sub(Angle other) {
		return new Angle(value - other.value, "r");
	}

	public Angle mult(double factor) {
		return new Angle(value * factor, "r");
	}

	public Angle getNegative() {
		return new Angle(-value, "r");
	}

	/**
	 * @return this angle turned by 180°
	 */
	public Angle getOpposite() {
		return new Angle(value + Math.PI, "r");
	}

	/**
	 * @return this angle turned by +90°
	 */
	public Angle getNextQuadrant() {
		return new Angle(value + Math.PI / 2, "r");
	}

	/**
	 * @return this angle turned by -90°
	 */
	public Angle getPreviousQuadrant() {
		return new Angle(value - Math.PI / 2, "r");
	}

	/**
	 * @return the same direction in [0°, 360°)
	 */
	public Angle normalize() {
		// Java's % keeps the sign of the dividend, so -π/2 stays -π/2 here and is raised to 3π/2
		// below.
		double tmpValue = value % (2 * Math.PI);
		if (tmpValue < 0) {
			tmpValue += 2 * Math.PI;
		}
		// a tiny negative remainder rounds up to exactly 2π
		if (tmpValue >= 2 * Math.PI) {
			tmpValue = 0;
		}
		return new Angle(tmpValue, "r");
	}

	public boolean isPositive() {
		return value > 0;
	}

	public double getValueAsRadians() {
		return value;
	}

	public double getValueAsDegrees() {
		return Math.toDegrees(value);
	}

	/**
	 * The signed difference {@code b - a}, brought into (-180°, 180°].
	 * 
	 * @return the difference in radians
	 */
	public static double coneAngle(Angle a, Angle b) {
		double tmpDiff = b.sub(a).normalize().value;
		// Example: a = 350° and b = 10° give 20° directly; a = 10° and b = 350° normalize to 340°,
		// which is above 180° and becomes -20°.
		return (tmpDiff > Math.PI) ? tmpDiff - 2 * Math.PI : tmpDiff;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is exact on the stored radians, so 0° and 360° differ unless both are
		// normalized first.
		return (obj instanceof Angle) && Double.compare(value, ((Angle) obj).value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}
}
