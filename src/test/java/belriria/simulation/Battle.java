/*
 * Creates a fresh SimulationRun as the shared static run, takes its first state and sets that
 * state's start time. Tests then place panzers and advance the same state in fixed ticks of one
 * frame. Because the run is static, every new Battle replaces the previous one, so a test must
 * finish with one battle before building the next.
 */
package belriria.simulation;

import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScriptedPilot;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * A fresh run for a test, played tick by tick through {@link Simulation#progress}.
 */
class Battle {

	static final double TICK = 1.0 / Constants.FRAMES_PER_SECOND;

	final SimulationState state;

	Battle(double startTime) {
		SimulationRun.simulationRun = new SimulationRun();
		state = SimulationRun.simulationRun.getSimulationState(0);
		state.timestamp = startTime;
	}

	/**
	 * Adds a panzer with a full store of energy.
	 */
	Panzer add(Class<? extends Pilot> pilotClass, double x, double y, double degrees) throws Exception {
		// createNewPanzer appends to the list, so the new panzer is the last element.
		state.createNewPanzer(pilotClass, new Vector(x, y), new Angle(degrees, "d"));
		Panzer panzer = state.getPanzers().get(state.getPanzers().size() - 1);
		// init is given the state's current time, and ten charges of 5 then top up the energy
		// store.
		panzer.init(state.timestamp);
		for (int i = 0; i < 10; i++) {
			panzer.chargeEnergy(5);
		}
		return panzer;
	}

	Panzer addScripted(double x, double y, double degrees) throws Exception {
		return add(ScriptedPilot.class, x, y, degrees);
	}

	static ScriptedPilot script(Panzer panzer) {
		return (ScriptedPilot) panzer.getPilot();
	}

	void run(double seconds) {
		// The number of ticks is rounded, so run(TICK) takes exactly one tick and a duration such
		// as 1.1 s takes the nearest whole number of frames.
		for (int i = 0; i < Math.round(seconds / TICK); i++) {
			Simulation.progress(state, TICK);
		}
	}
}
