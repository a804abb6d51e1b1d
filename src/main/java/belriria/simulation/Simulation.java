package belriria.simulation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.PilotCommandProcessor;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Performs the actual simulation of the battle by progressing the states in
 * time.
 */
public final class Simulation {

	/* Worker thread that runs the pilots' code */
	static PilotCommandProcessor pilotCommandProcessor;

	/**
	 * This method calculates the next simulation state of the battle. The parameter
	 * {@code currentState} provides information about the current state of the
	 * battle (all {@code Panzer}, {@code Launchable}, {@code Droppable},
	 * {@code Explosion}, {@code Scan} states) to the {@code Pilot}-code to calculate
	 * the next state. The state is updated in place and its timestamp is advanced
	 * by {@code frequencyOfExecution}.
	 * 
	 * @param currentState
	 *            contains the information about the current state of all
	 *            {@code Panzer}, {@code Launchable}, {@code Droppable},
	 *            {@code Explosion} and {@code Scan} objects. The calculation of the
	 *            next simulation state is performed with this information.
	 * @param frequencyOfExecution
	 *            the time step by which the simulation is progressed
	 */
	static void progress(SimulationState currentState, double frequencyOfExecution) {
		// The whole step holds the run's lock, the same one createNewPanzer takes, so no panzer
		// can be added while a tick is being computed.
		synchronized (SimulationRun.simulationRun) {
			for (Panzer tmpPanzerRef : currentState.panzers) {
				// Energy is charged before the scan cost below is taken: 0.3 per unit of time, so
				// a step of 0.02 adds 0.006.
				tmpPanzerRef.chargeEnergy(Constants.PANZER_ENERGY_PER_SECOND * frequencyOfExecution);
			}

			for (Panzer tmpPanzerRef : currentState.panzers) {
				// Proximity scans use the positions committed in the previous tick, because pilots
				// have not run yet.
				tmpPanzerRef.setProximityScanLaunchable(Simulation.performProximityScanLaunchable(currentState,
						tmpPanzerRef));
				tmpPanzerRef.setProximityScanDroppable(
						Simulation.performProximityScanDroppable(currentState, tmpPanzerRef));

				Angle scanCommand = tmpPanzerRef.getScanDirection();
				if (scanCommand != null) {
					// A scan costs a fixed 0.00384 whatever the step length. If the panzer cannot
					// pay, no scan is made and its previous last scan stays in place.
					if (tmpPanzerRef.depleteEnergyBulky(Constants.SCAN_ENERGY_COMSUMPTION)) {
						// Half the aperture on each side of the scan direction. After normalizing,
						// the begin bound can exceed the end bound when the fan crosses the wrap
						// point.
						Angle scanAperture = tmpPanzerRef.getScanAperture().mult(0.5);
						SortedMap<Double, Panzer> scanResult = Simulation.performScan(currentState, tmpPanzerRef,
								scanCommand.sub(scanAperture).normalize(), scanCommand.add(scanAperture).normalize());

						// Stays 0.0 when no panzer lies in the fan; otherwise it is the smallest
						// key, i.e. the nearest panzer.
						double distanceToTarget = 0.0;
						if (scanResult.size() > 0) {
							distanceToTarget = scanResult.firstKey();
						}

						// The half aperture is doubled back, so the stored scan carries the full
						// width.
						Scan lastScan = new Scan(scanCommand, scanAperture.mult(2.00), distanceToTarget,
								tmpPanzerRef.getPos(), currentState.timestamp);
						tmpPanzerRef.setLastScan(lastScan);
					}
				}
			}

			// An index is used instead of an iterator because a panzer without a pilot is removed
			// inside the loop.
			int tmpPanzerIndex = 0;
			while (tmpPanzerIndex < currentState.panzers.size()) {
				Panzer tmpPanzerRef = currentState.panzers.get(tmpPanzerIndex++);
				// The worker is created lazily and is recreated here after a hung one has been
				// dropped.
				if (Simulation.pilotCommandProcessor == null) {
					Simulation.pilotCommandProcessor = new PilotCommandProcessor();
					Simulation.pilotCommandProcessor.start();
				}
				// Wait until the worker thread has actually started before handing it a job.
				while (!Simulation.pilotCommandProcessor.isAlive()) {
					Thread.yield();
				}

				long start, duration;
				try {
					Simulation.pilotCommandProcessor.newJob(tmpPanzerRef, currentState.timestamp,
							Thread.currentThread());
					start = System.nanoTime();
					do {
						// Each pilot gets a budget of 50,000,000 ns (50 ms) per tick. wait() takes
						// milliseconds plus leftover nanoseconds, so 12,345,678 ns remaining
						// becomes wait(12, 345678).
						duration = (Constants.PILOT_PROCESSING_TIMEOUT - (System.nanoTime() - start));
						if (duration > 0) {
							// wait() must be called while holding the worker's monitor.
							synchronized (pilotCommandProcessor) {
								Simulation.pilotCommandProcessor.wait(duration / 1000000, (int) (duration % 1000000));
							}
						}
						/*
						 * The wait may return early, so the elapsed time is measured again.
						 */
						duration = System.nanoTime() - start;
					} while ((duration < Constants.PILOT_PROCESSING_TIMEOUT) && (!pilotCommandProcessor.isJobDone()));
					// The job is still unfinished after 50 ms. The worker is interrupted and
					// discarded, and the next panzer gets a fresh one through the null check
					// above.
					if (!Simulation.pilotCommandProcessor.isJobDone()) {
						Simulation.pilotCommandProcessor.interrupt();
						Simulation.pilotCommandProcessor = null;
						AbstractPilot culprit = tmpPanzerRef.getPilot();
						if (culprit != null) {
							// The panzer gets a new instance of the same pilot class, built by its
							// no-argument constructor, and is re-initialized at the current time.
							culprit = tmpPanzerRef.attachNewPilot(
									culprit.getClass().newInstance(), 0.0);
							tmpPanzerRef.init(currentState.timestamp);
							// The graveyard is keyed by tick time, so a second replacement in the
							// same tick takes the same key.
							SimulationRun.simulationRun.getGraveyard().put(currentState.timestamp, culprit);
							System.out.println(
									"Processing of " + culprit.getClass().getSimpleName() 
									+ " hangs, replacing Pilot ("
									+ (duration / 1000) + " microseconds).");
						} else {
							// The pre-decrement undoes the post-increment above, so the panzer
							// that shifts into this slot is not skipped.
							currentState.panzers.remove(--tmpPanzerIndex); // If the panzer doesn't have a pilot, it
							// is delivered to the waste dump.
							SimulationRun.simulationRun.getWasteDump().put(currentState.timestamp, tmpPanzerRef);
							System.out.println("Empty panzer convicted of dilatoriness for "
									+ (duration / 1000) + " microseconds, is "
									+ "conveyed to the waste" + " dump.");

						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			/*
			 * Resolution of all consequences of the turn issued from the Pilots (Weapon
			 * fire, etc.)
			 */
			for (Panzer tmpPanzerRef : currentState.panzers) {
				// Each launched object is also recorded in the panzer's turret history at this
				// timestamp; with several launchables, the last orientation holds the key.
				Launchable[] tmpLaunchableRef = tmpPanzerRef.launch(currentState.timestamp);
				if (tmpLaunchableRef != null) {
					for (int index = 0; index < tmpLaunchableRef.length; index++) {
						currentState.projectiles.add(tmpLaunchableRef[index]);
						currentState.simulationRun.getTurret(tmpPanzerRef.turretIndex).put(
								currentState.timestamp, tmpLaunchableRef[index].getOrientation());
					}
				}

				Droppable[] tmpDroppableRef = tmpPanzerRef.drop(currentState.timestamp);
				if (tmpDroppableRef != null) {
					for (int index = 0; index < tmpDroppableRef.length; index++) {
						currentState.droppables.add(tmpDroppableRef[index]);
					}
				}

				tmpPanzerRef.activateLinkToDirectables();
			}

			/*
			 * End of Pilot simulation turns!
			 */

			ArrayList<MotionTargetPanzer> tmpPanzerMotions = new ArrayList<MotionTargetPanzer>();
			// Motions are only computed as targets here; nothing moves until they are committed
			// after collisions are resolved.
			for (Panzer tmpPanzerRef : currentState.panzers) {
				tmpPanzerMotions.add(tmpPanzerRef.calculateMotion(frequencyOfExecution));
			}

			ArrayList<MotionTargetLaunchable> tmpLaunchableMotions = new ArrayList<MotionTargetLaunchable>();
			// Projectiles launched earlier in this tick are already in the list, so they move in
			// the same tick.
			for (Launchable tmpProjectilesRef : currentState.projectiles) {
				tmpLaunchableMotions.add(tmpProjectilesRef.calculateMotion(currentState, frequencyOfExecution));
			}

			for (Droppable tmpDroppableRef : currentState.droppables) {
				tmpDroppableRef.calculateMotion(currentState, frequencyOfExecution);
				// Triggers are checked against the planned panzer motions, before collision
				// resolution changes them.
				for (MotionTargetPanzer tmpMotionTargetRef : tmpPanzerMotions) {
					tmpDroppableRef.checkTrigger(currentState, tmpMotionTargetRef);
				}
			}

			/*
			 * Resolution of all Consequences of the turn (the physics)
			 */
			SortedSet<Collision> expectedCollisionList = new TreeSet<Collision>();
			expectedCollisionList.addAll(
					Collision.discoverCollisions(tmpPanzerMotions, tmpLaunchableMotions, currentState.droppables));

			// Collisions are handled earliest first in the set's order. A reaction can change
			// motions, so collisions are rediscovered after each one until none remain.
			while (!expectedCollisionList.isEmpty()) {
				Collision tmpCollisionRef = expectedCollisionList.first();
				tmpCollisionRef.react(currentState, tmpPanzerMotions);
				expectedCollisionList.remove(tmpCollisionRef);
				tmpCollisionRef.rediscoverCollisions(expectedCollisionList, tmpPanzerMotions, tmpLaunchableMotions);
			}

			// Commit only after every collision has been resolved, so reactions act on targets
			// rather than on live objects.
			for (MotionTargetPanzer tmpPanzerRef : tmpPanzerMotions) {
				tmpPanzerRef.commitToPanzer();
			}
			for (MotionTargetLaunchable tmpProjectileRef : tmpLaunchableMotions) {
				tmpProjectileRef.commitToProjectile();
			}

			/*
			 * Remove the projectiles, panzers and mines that have expired
			 */
			Iterator<Launchable> tmpProjectileIterator;
			for (tmpProjectileIterator = currentState.projectiles.listIterator(); tmpProjectileIterator.hasNext();) {
				Launchable tmpProjectileRef = tmpProjectileIterator.next();
				// Strictly greater: a projectile whose age equals its life time survives one more
				// tick.
				if (tmpProjectileRef.getAge() > tmpProjectileRef.LIFE_TIME()) {
					tmpProjectileIterator.remove();
				}
			}

			Iterator<Panzer> tmpPanzerIterator;
			for (tmpPanzerIterator = currentState.panzers.listIterator(); tmpPanzerIterator.hasNext();) {
				Panzer tmpPanzerRef = tmpPanzerIterator.next();
				// A panzer at exactly zero health stays; only negative health sends it to the
				// waste dump at this timestamp.
				if (tmpPanzerRef.getHealth() < 0) {
					tmpPanzerIterator.remove();
					currentState.simulationRun.getWasteDump().put(currentState.timestamp, tmpPanzerRef);
				}
			}

			Iterator<Droppable> tmpMineIterator;
			for (tmpMineIterator = currentState.droppables.listIterator(); tmpMineIterator.hasNext();) {
				Droppable tmpMineRef = tmpMineIterator.next();
				if (tmpMineRef.getAge() > tmpMineRef.getMaxAge() || tmpMineRef.isDetonating()) {
					tmpMineIterator.remove();
				}
			}

			/*
			 * Reset the physics of the remaining panzers
			 */
			for (Panzer tmpPanzerRef : currentState.panzers) {
				tmpPanzerRef.resetPhysics();
			}

			currentState.timestamp += frequencyOfExecution; // Advance the time stamp by one step.
		}
	}

	/**
	 * Finds all panzers other than the scanner within the angular range from
	 * {@code scanAngleBegin} to {@code scanAngleEnd}, keyed by their distance, and
	 * records a {@link ScanFan} for the visualization.
	 */
	private static SortedMap<Double, Panzer> performScan(SimulationState state, Panzer scanner,
			Angle scanAngleBegin, Angle scanAngleEnd) {
		SortedMap<Double, Panzer> resultMap = new TreeMap<Double, Panzer>();
		for (Panzer tmpPanzerRef : state.panzers) {
			if (tmpPanzerRef != scanner) {
				Vector distanceVector = tmpPanzerRef.getPos().sub(scanner.getPos());

				// The target angle is normalized like the fan bounds so both are compared in the
				// same range.
				double targetAngleDEG = distanceVector.getAngle().normalize().getValueAsDegrees();

				// When begin > end the fan wraps, and a target counts if it is at or past begin OR
				// at or before end; for bounds 350° and 10°, a target at 5° counts. Otherwise it
				// must lie between them.
				if (((scanAngleBegin.getValueAsDegrees() > scanAngleEnd.getValueAsDegrees()) && ((scanAngleBegin
						.getValueAsDegrees() <= targetAngleDEG) || (scanAngleEnd.getValueAsDegrees() >= targetAngleDEG)))
						|| ((scanAngleBegin.getValueAsDegrees() <= targetAngleDEG)
								&& (scanAngleEnd.getValueAsDegrees() >= targetAngleDEG))) {
					// Keyed by distance, so a later panzer at exactly the same distance replaces
					// the earlier one.
					resultMap.put(distanceVector.getLength(), tmpPanzerRef);
				}

			}
		}
		// -1.0 marks a fan with no hit.
		ScanFan newScanFan = new ScanFan(scanner.getPos(), scanAngleBegin, scanAngleEnd,
				resultMap.size() > 0 ? resultMap.firstKey() : -1.0, state.timestamp);
		state.simulationRun.addScanFan(state.timestamp, newScanFan);
		assert state.simulationRun.getScanFansAt(state.timestamp).size() > 0;
		return resultMap;
	}

	/**
	 * Simulates a proximity scan of a launchable projectile to a Panzer.
	 * 
	 * @param state
	 *            current simulation state
	 * @param scanner
	 *            the panzer that scans for close projectiles.
	 */
	private static ProximityScan performProximityScanLaunchable(SimulationState state, Panzer scanner) {
		double minDistance = Double.MAX_VALUE;
		ProximityScan proximityScan = null;
		for (Launchable tmpProjectileRef : state.projectiles) {
			// A panzer never senses its own projectiles.
			if ((tmpProjectileRef.getOwnerID() != scanner.getID())) {
				double tmpDist = scanner.getPos().distanceTo(tmpProjectileRef.getPos());
				// Only projectiles within 50 units are seen, and the nearest wins. Returns null if
				// there are none.
				if ((tmpDist <= Constants.PANZER_PROXIMITY_SCANNER_LAUNCHABLE_RANGE) && (tmpDist < minDistance)) {
					minDistance = tmpDist;
					proximityScan = new ProximityScan(tmpProjectileRef.getPos(), tmpProjectileRef.getVelocity(),
							state.timestamp);
				}
			}
		}
		return proximityScan;
	}

	/**
	 * Simulates a proximity scan of a {@code Droppable} to a Panzer.
	 * 
	 * @param state
	 *            current simulation state
	 * @param scanner
	 *            the panzer that scans for close droppables.
	 */
	private static Vector performProximityScanDroppable(SimulationState state, Panzer scanner) {
		double minDistance = Double.MAX_VALUE;
		Vector proximityPos = null;
		for (Droppable tmpDroppableRef : state.droppables) {
			// Unarmed droppables are invisible to the proximity scan; the owner is not checked.
			if (!tmpDroppableRef.isArmed()) {
				continue;
			}
			double tmpDist = scanner.getPos().distanceTo(tmpDroppableRef.getPos());
			// Range is 18 units, the nearest wins, and null is returned if none is in range.
			if ((tmpDist <= Constants.PANZER_PROXIMITY_SCANNER_DROPPABLE_RANGE) && (tmpDist < minDistance)) {
				minDistance = tmpDist;
				proximityPos = tmpDroppableRef.getPos();
			}
		}
		return proximityPos;
	}
}
