/*
 * Detects when a launchable's straight path for the tick crosses into a panzer's rectangular hull,
 * and resolves the hit. Detection works in the hull's own frame, clipping the path against the
 * four sides in the Liang–Barsky manner to find the entry fraction and the side hit. The reaction
 * applies damage that depends on the side and an impulse at the hit point. It records an explosion
 * and its particles, and removes the launchable so that it hits nothing else in the same tick.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;
import java.util.SortedSet;

import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A launchable hits a panzer's hull directly.
 */
public class CollisionPanzerLaunchable extends Collision {

	private final MotionTargetLaunchable launchable;
	/**
	 * The side of the hull it enters through.
	 */
	private final MotionTargetPanzer.PanzerSide side;

	private CollisionPanzerLaunchable(MotionTargetPanzer panzer, MotionTargetLaunchable launchable, double time,
			MotionTargetPanzer.PanzerSide side) {
		super(panzer, time);
		this.launchable = launchable;
		this.side = side;
	}

	/**
	 * Clips the launchable's path of this tick against the panzer's hull at the end of the tick.
	 * 
	 * @return the collision if the path enters the hull from outside, otherwise {@code null}
	 */
	public static Collision discoverCollision(MotionTargetPanzer panzer, MotionTargetLaunchable launchable) {
		// Both ends of the path are taken into the hull's frame, where the hull spans plus or
		// minus half the length on x and plus or minus half the breadth on y.
		Vector tmpStart = panzer.toLocal(launchable.startPos);
		Vector tmpDelta = panzer.toLocal(launchable.endPos).sub(tmpStart);
		// A path that starts inside the hull is not a hit; only paths entering from outside count.
		if (panzer.covers(launchable.startPos)) {
			return null;
		}
		// For side i, the path stays on the inner side while t × direction ≤ room; both arrays
		// follow the order front, rear, right, left.
		double[] tmpDirections = { tmpDelta.x, -tmpDelta.x, tmpDelta.y, -tmpDelta.y };
		double[] tmpRooms = { Constants.PANZER_LENGTH / 2 - tmpStart.x, Constants.PANZER_LENGTH / 2 + tmpStart.x,
				Constants.PANZER_BREADTH / 2 - tmpStart.y, Constants.PANZER_BREADTH / 2 + tmpStart.y };
		// in the hull's coordinates the right side lies towards +y, as in Panzer.exertForce
		MotionTargetPanzer.PanzerSide[] tmpSides = { MotionTargetPanzer.PanzerSide.FRONT,
				MotionTargetPanzer.PanzerSide.REAR, MotionTargetPanzer.PanzerSide.RIGHT,
				MotionTargetPanzer.PanzerSide.LEFT };
		double tmpEntry = 0;
		double tmpExit = 1;
		MotionTargetPanzer.PanzerSide tmpSide = null;
		for (int i = 0; i < 4; i++) {
			// A path parallel to this side is either always within it or never; a negative room
			// means never.
			if (tmpDirections[i] == 0) {
				if (tmpRooms[i] < 0) {
					return null;
				}
			} else {
				// The fraction of the path at which it crosses this side's line.
				double tmpRatio = tmpRooms[i] / tmpDirections[i];
				if (tmpDirections[i] < 0) {
					// moving inwards through this side
					if (tmpRatio > tmpExit) {
						return null;
					}
					// The latest inward crossing is the entry and gives the side hit; using >=
					// lets the later side win a tie at a corner.
					if (tmpRatio >= tmpEntry) {
						tmpEntry = tmpRatio;
						tmpSide = tmpSides[i];
					}
				} else {
					// An outward crossing before the entry means the path leaves before it enters.
					if (tmpRatio < tmpEntry) {
						return null;
					}
					// The earliest outward crossing bounds the exit.
					tmpExit = Math.min(tmpExit, tmpRatio);
				}
			}
		}
		// Without an inward crossing inside the tick, the path never enters the hull.
		if (tmpSide == null) {
			return null;
		}
		// For example, with half length 2 and a start at x = −3 moving +4 in x, the rear gives −1
		// / −4 = 0.25 inward and the front gives 5 / 4 = 1.25 outward, so the rear is hit a
		// quarter of the way through the tick.
		return new CollisionPanzerLaunchable(panzer, launchable, tmpEntry, tmpSide);
	}

	/**
	 * Damages the panzer by the side hit, pushes it, records the explosion and takes the
	 * launchable out of the battle.
	 */
	@Override
	public void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers) {
		Launchable tmpLaunchableRef = launchable.launchable;
		double tmpDamage;
		switch (side) {
		case FRONT:
			tmpDamage = tmpLaunchableRef.DAMAGE_FRONT();
			break;
		case REAR:
			tmpDamage = tmpLaunchableRef.DAMAGE_REAR();
			break;
		// Both the right and left sides take the side damage.
		default:
			tmpDamage = tmpLaunchableRef.DAMAGE_SIDE();
			break;
		}
		Panzer tmpPanzerRef = panzer.getInceptor();
		tmpPanzerRef.setHealth(tmpPanzerRef.getHealth() - tmpDamage);
		// The hit point is the path's world position at the entry fraction.
		Vector tmpHitPos = launchable.startPos.add(launchable.endPos.sub(launchable.startPos).mult(time));
		// The impulse points along the launchable's orientation and acts at the hit point relative
		// to the panzer's end centre, so a hit off the centre also turns it.
		push(panzer, tmpHitPos.sub(panzer.endPos), new Vector(launchable.orientation, tmpLaunchableRef.FORCE_HIT()));

		state.getExplosions().put(state.timestamp, new Explosion(tmpHitPos, launchable.orientation, state.timestamp,
				tmpLaunchableRef.EXPLOSION_SIZE()));
		// Four particles per unit of explosion size, each flying off in a random direction in
		// degrees at up to EXPLOSION_SIZE speed.
		for (int i = 0; i < 4 * tmpLaunchableRef.EXPLOSION_SIZE(); i++) {
			SimulationRun.simulationRun.addExplosionParticle(tmpHitPos, new Vector(new Angle(Math.random() * 360, "d"),
					Math.random() * tmpLaunchableRef.EXPLOSION_SIZE()), state.timestamp);
		}
		tmpLaunchableRef.detonate();
		state.getProjectiles().remove(tmpLaunchableRef);
	}

	/**
	 * The launchable is gone, so it hits no other panzer.
	 */
	@Override
	public void rediscoverCollisions(SortedSet<Collision> expected, ArrayList<MotionTargetPanzer> panzers,
			ArrayList<MotionTargetLaunchable> launchables) {
		// Drops every pending hit by the same motion target, including hits on other panzers later
		// in the tick, before the usual hull recheck.
		expected.removeIf(c -> (c instanceof CollisionPanzerLaunchable)
				&& ((CollisionPanzerLaunchable) c).launchable == launchable);
		super.rediscoverCollisions(expected, panzers, launchables);
	}
}
