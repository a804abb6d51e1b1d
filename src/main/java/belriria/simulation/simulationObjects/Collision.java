/*
 * The base class for the events that can happen to per-panzer motion targets within one tick:
 * launchable hits, mine blasts, contacts with the arena's edge and hull overlaps.
 * discoverCollisions gathers them all at the start. They sort by time and then by the order they
 * were found. react changes the motion targets, and rediscoverCollisions then updates the sorted
 * set of expected collisions, adding hull collisions that moved hulls now cause, up to a bounded
 * chain depth. push folds an impulse straight into a target's velocity, spin and end pose, and
 * corner gives hull corners in world orientation for the subclasses' geometry.
 */
package belriria.simulation.simulationObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A collision within one tick, and what it does to the motion targets of that tick.
 */
public abstract class Collision implements Comparable<Collision> {

	/**
	 * How many times in a row a reaction may bring up new hull collisions. Two panzers wedged
	 * against the arena's edge would otherwise push each other back and forth for ever.
	 */
	private static final int MAX_GENERATION = 20;

	/**
	 * Tells two collisions of the same time apart, so that no ordered set drops one of them.
	 */
	private static long nextSequenceNumber = 0;

	/**
	 * The panzer it concerns.
	 */
	protected final MotionTargetPanzer panzer;
	/**
	 * When it happens, as a fraction of the tick.
	 */
	protected final double time;
	/**
	 * How many reactions before it in this tick brought it up.
	 */
	protected int generation = 0;
	/**
	 * A unique, rising id taken under the class lock in the constructor; it breaks ties in
	 * compareTo.
	 */
	private final long sequenceNumber;

	protected Collision(MotionTargetPanzer panzer, double time) {
		this.panzer = panzer;
		this.time = time;
		// The counter is static and shared by every thread, so the class monitor guards the
		// increment.
		synchronized (Collision.class) {
			sequenceNumber = nextSequenceNumber++;
		}
	}

	/**
	 * Finds every collision of this tick: launchables with panzers, blasts of mines, panzers with
	 * the arena's edge and panzers with each other.
	 */
	public static Collection<Collision> discoverCollisions(ArrayList<MotionTargetPanzer> panzers,
			ArrayList<MotionTargetLaunchable> launchables, List<Droppable> droppables) {
		ArrayList<Collision> result = new ArrayList<Collision>();
		for (MotionTargetLaunchable tmpLaunchableRef : launchables) {
			for (MotionTargetPanzer tmpPanzerRef : panzers) {
				// Each launchable runs its own hit test; null means it misses this panzer.
				Collision tmpCollisionRef = tmpLaunchableRef.launchable.discoverCollision(tmpLaunchableRef, tmpPanzerRef);
				if (tmpCollisionRef != null) {
					result.add(tmpCollisionRef);
				}
			}
		}
		for (Droppable tmpDroppableRef : droppables) {
			// Only mines that are detonating blast; other droppables cause no collision here.
			if (tmpDroppableRef instanceof Mine && tmpDroppableRef.isDetonating()) {
				for (MotionTargetPanzer tmpPanzerRef : panzers) {
					if (tmpPanzerRef.calculateCenterDistance(tmpDroppableRef.getPos()) <= Mine.DETONATION_OUTER_RADIUS) {
						// Each detonating mine gives one collision per panzer in range; the
						// panzer's share of damage is worked out later in react from its end
						// position.
						result.add(new CollisionPanzerExplosion(tmpPanzerRef, tmpDroppableRef.getPos(),
								Mine.DETONATION_OUTER_RADIUS, Mine.DETONATION_INNER_RADIUS, Constants.MINE_MAX_DAMAGE,
								Constants.PANZER_EXPLOSION_FORCE));
					}
				}
			}
		}
		// Passing the growing result as the expected list means the second panzer of an
		// overlapping pair finds the pair already listed, so each overlap is entered only once.
		for (MotionTargetPanzer tmpPanzerRef : panzers) {
			discoverHullCollisions(tmpPanzerRef, panzers, result, 0);
		}
		return result;
	}

	/**
	 * Adds the collisions of the panzer's hull with the arena's edge and with the other hulls, as
	 * its target stands now, unless they are expected already.
	 */
	private static void discoverHullCollisions(MotionTargetPanzer panzer, List<MotionTargetPanzer> panzers,
			Collection<Collision> expected, int generation) {
		// Findings are collected first and merged afterwards, so they are checked only against
		// what was expected before this call.
		ArrayList<Collision> tmpFound = new ArrayList<Collision>();
		if (CollisionPanzerArena.isOutside(panzer)) {
			tmpFound.add(new CollisionPanzerArena(panzer));
		}
		for (MotionTargetPanzer tmpOtherRef : panzers) {
			if (tmpOtherRef != panzer && CollisionPanzerPanzer.separation(panzer, tmpOtherRef) != null) {
				tmpFound.add(new CollisionPanzerPanzer(panzer, tmpOtherRef));
			}
		}
		for (Collision tmpCollisionRef : tmpFound) {
			// Duplicates are judged by isSameAs: the same panzer for the arena, the same unordered
			// pair for two hulls.
			if (expected.stream().noneMatch(tmpCollisionRef::isSameAs)) {
				// A new collision takes the depth of the reaction that raised it; one already
				// expected keeps its old generation.
				tmpCollisionRef.generation = generation;
				expected.add(tmpCollisionRef);
			}
		}
	}

	/**
	 * @return whether the other collision is of the same kind between the same parties
	 */
	protected boolean isSameAs(Collision other) {
		// Compares panzers by identity; a subclass that has a second party overrides this.
		return other.getClass() == getClass() && other.panzer == panzer;
	}

	/**
	 * Does what the collision does; it may change the motion targets of the panzers.
	 */
	public abstract void react(SimulationState state, ArrayList<MotionTargetPanzer> panzers);

	/**
	 * After {@link #react}, drops the expected collisions that the reaction made void and adds
	 * those that the changed motion targets now cause.
	 */
	public void rediscoverCollisions(SortedSet<Collision> expected, ArrayList<MotionTargetPanzer> panzers,
			ArrayList<MotionTargetLaunchable> launchables) {
		// Collisions of generation MAX_GENERATION raise nothing new, so any chain of hull
		// reactions ends after at most 21 rounds.
		if (generation < MAX_GENERATION) {
			// Only the panzers this reaction may have moved are rechecked, against all panzers.
			for (MotionTargetPanzer tmpPanzerRef : movedPanzers()) {
				discoverHullCollisions(tmpPanzerRef, panzers, expected, generation + 1);
			}
		}
	}

	/**
	 * @return the panzers whose motion targets {@link #react} may change
	 */
	protected List<MotionTargetPanzer> movedPanzers() {
		return Collections.singletonList(panzer);
	}

	/**
	 * Folds a force into this tick's motion target of the panzer, as it would have acted over the
	 * whole tick. The panzer's own accelerations are cleared at the end of the tick, so a force
	 * given to it now would never show.
	 * 
	 * @param grip
	 *            where the force acts, relative to the panzer's centre
	 */
	protected static void push(MotionTargetPanzer target, Vector grip, Vector force) {
		// The impulse is the force times the target's time span, and dividing by the mass gives
		// the change in speed; for example, a force of 1000 over 0.1 s on a mass of 500 adds 0.2.
		double tmpElapsedTime = target.targetTime - target.startTime;
		Vector tmpVelocityChange = force.mult(tmpElapsedTime / Constants.PANZER_MASS);
		// The change in spin is force.vectorProduct(grip) times the span, divided by the moment of
		// inertia, so a grip of zero gives no spin.
		Angle tmpOmegaChange = new Angle(force.vectorProduct(grip) * tmpElapsedTime
				/ Constants.PANZER_MOMENT_OF_INERTIA, "r");
		target.velocity = target.velocity.add(tmpVelocityChange);
		target.omega = target.omega.add(tmpOmegaChange);
		// The end pose moves by half the change times the span, as for a change that grows evenly
		// across the tick; for example, a speed change of 0.2 over 0.1 s shifts the end position
		// by 0.01.
		target.endPos = target.endPos.add(tmpVelocityChange.mult(0.5 * tmpElapsedTime));
		target.endOrientation = target.endOrientation.add(tmpOmegaChange.mult(0.5 * tmpElapsedTime));
	}

	/**
	 * @return the corner of the hull at the end of the tick, relative to its centre
	 */
	static Vector corner(MotionTargetPanzer target, MotionTargetPanzer.PanzerVertex vertex) {
		// Front corners lie at plus half the length on the hull's own x axis, rear corners at
		// minus half.
		double tmpX = (vertex == MotionTargetPanzer.PanzerVertex.FRONTRIGHT
				|| vertex == MotionTargetPanzer.PanzerVertex.FRONTLEFT) ? Constants.PANZER_LENGTH / 2
						: -Constants.PANZER_LENGTH / 2;
		// the right side lies 90° counter-clockwise from the front, as in Panzer.exertForce
		double tmpY = (vertex == MotionTargetPanzer.PanzerVertex.FRONTRIGHT
				|| vertex == MotionTargetPanzer.PanzerVertex.REARRIGHT) ? Constants.PANZER_BREADTH / 2
						: -Constants.PANZER_BREADTH / 2;
		// Rotated only by the end orientation; callers add endPos to get the point in the world.
		return new Vector(tmpX, tmpY).rotate(target.endOrientation);
	}

	/**
	 * Earliest first; collisions of the same time in the order they were found.
	 */
	@Override
	public int compareTo(Collision other) {
		// Ties in time fall back to the sequence number, so compareTo gives 0 only for the same
		// object and a SortedSet keeps every collision.
		int tmpResult = Double.compare(time, other.time);
		return (tmpResult != 0) ? tmpResult : Long.compare(sequenceNumber, other.sequenceNumber);
	}
}
