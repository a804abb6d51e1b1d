/*
 * Checks, with worked numbers, the Angle and Vector rules that the physics relies on. These are
 * normalizing into [0°, 360°), a fan that wraps through 0°, signed cone angles, rebuilding a
 * vector from its frontal and lateral projections, and the sign of a track's turning force.
 */
package belriria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

	private static final double EPS = 1e-9;

	@Test
	public void rulesThePhysicsRestsOn() {
		// normalize: into [0°, 360°), and a fan from 350° to 10° wraps round a target at 5°
		assertEquals(350, new Angle(-10, "d").normalize().getValueAsDegrees(), EPS);
		assertEquals(10, new Angle(730, "Degrees").normalize().getValueAsDegrees(), EPS);
		Angle direction = new Angle(0, "d");
		Angle halfAperture = new Angle(10, "d");
		double begin = direction.sub(halfAperture).normalize().getValueAsDegrees();
		double end = direction.add(halfAperture).normalize().getValueAsDegrees();
		double target = new Vector(new Angle(5, "d"), 10).getAngle().normalize().getValueAsDegrees();
		// The fan's start of 350° is greater than its end of 10°, so a wrapped fan needs either
		// bound to hold: 5° ≤ 10° passes.
		assertTrue(begin > end && (begin <= target || end >= target));

		// coneAngle is b - a within (-180°, 180°]
		assertEquals(Math.toRadians(20), Angle.coneAngle(new Angle(350, "d"), new Angle(10, "d")), EPS);
		assertEquals(Math.toRadians(-20), Angle.coneAngle(new Angle(10, "d"), new Angle(350, "d")), EPS);
		// A half turn gives +180° rather than -180°, because the range includes its upper end.
		assertEquals(Math.PI, Angle.coneAngle(new Angle(0, "d"), new Angle(180, "d")), EPS);

		// splitting into frontal and lateral parts and rotating back gives the vector again
		Vector velocity = new Vector(3, -4);
		Angle orientation = new Angle(37, "d");
		// The projection on 37° is the frontal part and the projection on 127° is the lateral
		// part. Rotating (frontal, lateral) by 37° gives back (3, -4).
		Vector rebuilt = new Vector(velocity.projection(orientation),
				velocity.projection(orientation.add(new Angle(90, "d")))).rotate(orientation);
		assertEquals(velocity.x, rebuilt.x, EPS);
		assertEquals(velocity.y, rebuilt.y, EPS);

		// the right track's grip against the heading gives -2: it turns the panzer clockwise
		Angle heading = new Angle(30, "d");
		// gripRight is the heading turned by +90° and scaled by 2. Its cross product with the unit
		// heading is therefore 2 × sin(-90°) = -2.
		Vector gripRight = new Vector(-Math.sin(heading.getValueAsRadians()), Math.cos(heading.getValueAsRadians()))
				.mult(2.0);
		assertEquals(-2, gripRight.vectorProduct(new Vector(heading, 1)), EPS);
	}
}
