/*
 * Pairs a loaded pilot class with the pilot now fighting for it, and gives the bot's display name.
 */
package belriria.pilotlist;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Pilot;

/**
 * A bot class the program has loaded.
 */
public class LoadedBotClass {

	public final Class<? extends Pilot> pilotClass;

	/**
	 * The pilot now fighting for this bot, or {@code null}.
	 */
	public AbstractPilot visibleInstance;

	public LoadedBotClass(Class<? extends Pilot> pilotClass) {
		this.pilotClass = pilotClass;
	}

	/**
	 * @return the bot's name, as its {@code getName()} gives it
	 */
	public String getBotNameForUI() {
		try {
			// Builds a throwaway instance through the no-argument constructor only to ask its
			// name; each call makes a new one.
			return pilotClass.getDeclaredConstructor().newInstance().getName();
		} catch (ReflectiveOperationException e) {
			// Falls back to the simple class name when there is no accessible no-argument
			// constructor or the constructor throws.
			return pilotClass.getSimpleName();
		}
	}
}
