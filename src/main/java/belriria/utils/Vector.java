/*
 * Provides two-dimensional vector arithmetic in which every operation returns a new Vector and
 * never changes the one it is called on. The Angle-based constructors, getAngle, projection and
 * rotate all go through radians and measure angles counter-clockwise from the x axis. equals and
 * hashCode compare coordinates in the same way, through Double.compare and Double.hashCode, so
 * equal vectors always hash alike.
 */
package belriria.utils;

import java.io.Serializable;

/**
 * An immutable two-dimensional vector.
 */
public class Vector implements Serializable {

	private static final long serialVersionUID = -3311453637340519212L;

	public static final Vector ZERO = new Vector();

	public final double x;
	public final double y;

	/**
	 * Creates the vector (0, 0).
	 */
	public Vector() {
		this(0, 0);
	}

	public Vector(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates a vector of the given length pointing in the given direction.
	 */
	public Vector(Angle direction, double length) {
		// Example: direction 90° and length 2 give about (0, 2). Because cos(π/2) is not exactly
		// zero in floating point, x comes out as a tiny nonzero value rather than 0.
		this(Math.cos(direction.getValueAsRadians()) * length, Math.sin(direction.getValueAsRadians()) * length);
	}

	/**
	 * Creates a vector of the given length pointing in the given direction.
	 */
	public Vector(double length, Angle direction) {
		this(direction, length);
	}

	public Vector add(Vector other) {
		return new Vector(x + other.x, y + other.y);
	}

	public Vector sub(Vector other) {
		return new Vector(x - other.x, y - other.y);
	}

	public Vector mult(double factor) {
		return new Vector(x * factor, y * factor);
	}

	public Vector getNegative() {
		return new Vector(-x, -y);
	}

	public double getLength() {
		return Math.hypot(x, y);
	}

	/**
	 * @return the direction of this vector, counter-clockwise from the x axis
	 */
	public Angle getAngle() {
		return new Angle(Math.atan2(y, x), "r");
	}

	public double distanceTo(Vector other) {
		return sub(other).getLength();
	}

	/**
	 * @return the signed length of this vector along the given direction
	 */
	public double projection(Angle direction) {
		// This is the dot product with the unit vector of the direction. For example, (3, -4)
		// gives 3 along 0° and -4 along 90°.
		return x * Math.cos(direction.getValueAsRadians()) + y * Math.sin(direction.getValueAsRadians());
	}

	/**
	 * @return the z part of the cross product of this vector and the other
	 */
	public double vectorProduct(Vector other) {
		// The result is positive when other lies counter-clockwise of this vector and negative
		// when it lies clockwise. For example, (1, 0) with (0, 1) gives 1.
		return x * other.y - y * other.x;
	}

	/**
	 * @return this vector turned counter-clockwise by the given angle
	 */
	public Vector rotate(Angle angle) {
		double tmpCos = Math.cos(angle.getValueAsRadians());
		double tmpSin = Math.sin(angle.getValueAsRadians());
		return new Vector(x * tmpCos - y * tmpSin, x * tmpSin + y * tmpCos);
	}

	@Override
	public boolean equals(Object obj) {
		// Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0. So (0.0, 0) and
		// (-0.0, 0) are unequal, which matches their different Double.hashCode values.
		return (obj instanceof Vector) && Double.compare(x, ((Vector) obj).x) == 0
				&& Double.compare(y, ((Vector) obj).y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(x) + Double.hashCode(y);
	}
}
