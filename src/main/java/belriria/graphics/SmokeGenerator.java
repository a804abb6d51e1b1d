/*
 * Turns a stretch of path and a span of game time into randomly scattered smoke particles, and
 * hands each one to the shared simulation run. The number of particles grows with the span's
 * length in seconds. Each particle sits at a jittered fraction along both the path and the time
 * span, shifted by a random offset. It moves with the drift plus a random extra speed.
 */
package belriria.graphics;

import java.io.Serializable;

import belriria.simulation.SimulationRun;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Spreads smoke particles along a path and a time span into the simulation run.
 */
public class SmokeGenerator implements Serializable {

	private static final long serialVersionUID = 3046622521380466707L;

	/**
	 * How many particles are made per second of the time span.
	 */
	private final double particlesPerSecond;
	/**
	 * The largest random speed added to the drift, as a fraction of the drift's length.
	 */
	private final double speedScatter;
	/**
	 * The largest random distance of a particle from the path.
	 */
	private final double positionScatter;

	public SmokeGenerator(double particlesPerSecond, double speedScatter, double positionScatter) {
		this.particlesPerSecond = particlesPerSecond;
		this.speedScatter = speedScatter;
		this.positionScatter = positionScatter;
	}

	/**
	 * Spreads particles evenly along the path from {@code from} to {@code to} and over the time
	 * from {@code fromTime} to {@code toTime}; each drifts with {@code drift}.
	 */
	public void generateSmoke(Vector from, Vector to, double fromTime, double toTime, Vector drift) {
		// A fractional count is rounded at random, so short spans still get their share on
		// average.
		int tmpCount = (int) Math.floor((toTime - fromTime) * particlesPerSecond + Math.random());
		// For example, 0.05 s at 10 per second gives floor(0.5 + r), which is one particle half
		// the time and none otherwise; a span whose toTime lies before fromTime gives no particles
		// at all.
		for (int i = 0; i < tmpCount; i++) {
			// The i-th particle takes a random point in the i-th of tmpCount equal slices, so with
			// 4 particles the fractions fall in [0, 0.25), [0.25, 0.5) and so on; the same
			// fraction fixes both its place and its time.
			double tmpFraction = (i + Math.random()) / tmpCount;
			Vector tmpPosition = from.add(to.sub(from).mult(tmpFraction)).add(
					new Vector(randomAngle(), Math.random() * positionScatter));
			// The random speed scales with the drift's length, so a zero drift leaves every
			// particle without any speed.
			Vector tmpSpeed = drift.add(new Vector(randomAngle(), Math.random() * speedScatter * drift.getLength()));
			SimulationRun.simulationRun.addSmokeParticle(tmpPosition, tmpSpeed,
					fromTime + (toTime - fromTime) * tmpFraction);
		}
	}

	/**
	 * A uniform direction in radians, from 0 up to 2π.
	 */
	private static Angle randomAngle() {
		return new Angle(Math.random() * 2 * Math.PI, "r");
	}
}
