/*
 * The contract for a launchable that can be steered in flight. It exposes the launchable's
 * position and whether it is detonating, and lets its destination or target bearing be read and
 * set.
 */
package belriria.simulation.simulationObjects;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A launchable that its pilot can steer in flight, by a destination or by a bearing.
 */
public interface Directable {

	boolean isDetonating();

	Vector getPosition();

	Vector getDestination();

	void setDestination(Vector destination);

	Angle getTargetBearing();

	void setTargetBearing(Angle bearing);
}
