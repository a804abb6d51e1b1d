/*
 * Runs the battle loop on a background thread. Each pass copies the run's newest state, advances
 * the copy by one frame and appends it. Starting and stopping go through one synchronized method.
 * The loop checks a volatile flag and whether it is still the current controller, so starting a
 * new thread retires the old one after its current tick.
 */
package belriria.simulation;

import belriria.pilotlist.PilotManager;
import belriria.simulation.simulationObjects.Constants;

/**
 * Plays the battle in {@link SimulationRun#simulationRun} on a thread of its own.
 */
public final class SimulationController {

	/**
	 * The thread that plays the battle; {@code null} before the first.
	 */
	public static volatile Thread controller;

	/**
	 * Tells the thread to stop after its tick.
	 */
	private static volatile boolean running = false;

	/**
	 * Starts a new controller thread, or stops the running one. A thread that is no longer
	 * {@link #controller} stops after its tick as well.
	 * 
	 * @param timeLimit
	 *            the game time at which the battle ends
	 */
	public static synchronized void setRunning(boolean running, final double timeLimit) {
		// The flag is set before the new thread starts, so the new loop sees true; a call with
		// false only clears the flag and leaves controller pointing at the old thread.
		SimulationController.running = running;
		if (running) {
			controller = new Thread(() -> play(timeLimit), "SimulationController");
			controller.start();
		}
	}

	/**
	 * Progresses a copy of the run's last state tick by tick and appends it, until the game time
	 * reaches the limit or fewer than two panzers are left. The run's first state stays as it is.
	 */
	private static void play(double timeLimit) {
		SimulationRun tmpRunRef = SimulationRun.simulationRun;
		// Both conditions are read on every pass; a second setRunning(true) replaces controller,
		// and the old loop then ends at its next check.
		while (running && controller == Thread.currentThread()) {
			// Only the deep copy is progressed, so states already appended are left as they were.
			SimulationState tmpStateRef = tmpRunRef.getSimulationState(tmpRunRef.getStateCount() - 1).deepCopy();
			// The check comes before progressing, so the last state appended is the first one at
			// or past the limit, or the first with at most one panzer.
			if (tmpStateRef.timestamp >= timeLimit || tmpStateRef.getPanzers().size() < 2) {
				break;
			}
			// Each pass advances game time by one frame, which is 1/FRAMES_PER_SECOND.
			Simulation.progress(tmpStateRef, 1.0 / Constants.FRAMES_PER_SECOND);
			// Appending holds the same lock as setRunning, so a start or stop never interleaves
			// with an append.
			synchronized (SimulationController.class) {
				tmpRunRef.appendState(tmpStateRef);
			}
			PilotManager.updateVisibleInstances(tmpStateRef.getPanzers());
		}
	}
}
