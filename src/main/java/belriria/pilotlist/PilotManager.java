/*
 * Keeps the global bot registry, sorted by class name, and fills it from class files on disk.
 * Loading scans each folder for .class files and loads them with a class loader made for that
 * folder. It then filters out classes that are not pilots, abstract classes, classes outside the
 * restriction and classes in the program's own packages. During a battle the controller thread
 * calls updateVisibleInstances after each tick. That call ties each registered class to its live
 * pilot and measures the pilot's serialised size.
 */
package belriria.pilotlist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.TreeMap;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;

/**
 * The list of loaded bot classes.
 */
public final class PilotManager {

	/**
	 * The loaded bot classes, keyed by the class's full name.
	 */
	public static TreeMap<String, LoadedBotClass> pilots = new TreeMap<String, LoadedBotClass>();

	/**
	 * Loads the bot classes of the {@code .class} files directly in each folder, through a class
	 * loader of that folder's own, and adds each concrete subclass of {@code Pilot} (of the
	 * restriction class, if one is given).
	 * 
	 * @param addCheaters
	 *            whether classes in the program's own packages are admitted
	 * @return how many bot classes were added
	 */
	public static int addBotsFromDirectory(String[] paths, boolean addCheaters, Class<Pilot> restrictionClass)
			throws IOException {
		int result = 0;
		for (String tmpPath : paths) {
			// listFiles gives null when the path is not a folder or cannot be read, and such a
			// path is skipped.
			File[] tmpFiles = new File(tmpPath).listFiles((dir, name) -> name.endsWith(".class"));
			if (tmpFiles == null) {
				continue;
			}
			// The folder itself is the class-path root of this loader, with the program's loader
			// as parent so that loaded classes can see Pilot and the other program types.
			URLClassLoader tmpLoader = new URLClassLoader(new URL[] { new File(tmpPath).toURI().toURL() },
					PilotManager.class.getClassLoader());
			for (File tmpFile : tmpFiles) {
				// The name to load is the file name without its extension; "Bot.class" gives
				// "Bot".
				String tmpClassName = tmpFile.getName().substring(0, tmpFile.getName().length() - ".class".length());
				Class<?> tmpClass;
				try {
					tmpClass = tmpLoader.loadClass(tmpClassName);
				} catch (ClassNotFoundException | LinkageError e) {
					System.err.println("Cannot load class '" + tmpClassName + "' from " + tmpPath + ": " + e);
					continue;
				}
				// Keeps only concrete subclasses of Pilot and, when a restriction is given, only
				// those assignable to it.
				if (!Pilot.class.isAssignableFrom(tmpClass) || Modifier.isAbstract(tmpClass.getModifiers())
						|| (restrictionClass != null && !restrictionClass.isAssignableFrom(tmpClass))) {
					continue;
				}
				// The equality check catches the root package, which startsWith("belriria.") alone
				// would miss, while a package such as belririaX still passes.
				if (!addCheaters && (tmpClass.getPackageName().equals("belriria")
						|| tmpClass.getPackageName().startsWith("belriria."))) {
					System.out.println("Bot class '" + tmpClass.getName()
							+ "' is refused: it lies in one of the program's own packages.");
					continue;
				}
				// A class already registered under the same full name is replaced, and it still
				// adds to the count.
				pilots.put(tmpClass.getName(), new LoadedBotClass(tmpClass.asSubclass(Pilot.class)));
				result++;
			}
		}
		return result;
	}

	/**
	 * @return the named class, if it is {@code Pilot} or a subclass of it
	 * @throws ClassNotFoundException
	 *             if there is no such class
	 * @throws IllegalArgumentException
	 *             if it is no pilot class
	 */
	@SuppressWarnings("unchecked")
	public static Class<Pilot> checkClassRestriction(String className) throws ClassNotFoundException {
		// Class.forName uses the program's own loader, so only classes visible to that loader can
		// be named here.
		Class<?> tmpClass = Class.forName(className);
		if (!Pilot.class.isAssignableFrom(tmpClass)) {
			throw new IllegalArgumentException("Class restriction '" + className + "' is no pilot class.");
		}
		// The cast is unchecked; a subclass of Pilot is returned typed as Class<Pilot>.
		return (Class<Pilot>) tmpClass;
	}

	/**
	 * Sets each loaded bot's visible instance to the pilot of the panzer whose pilot is of its
	 * class ({@code null} when there is none), and that pilot's memory consumption to its size
	 * in bytes as serialised.
	 */
	public static void updateVisibleInstances(List<Panzer> panzers) {
		// Every bot is first reset to null, so a bot with no panzer left ends up with no visible
		// instance.
		for (LoadedBotClass tmpBotRef : pilots.values()) {
			tmpBotRef.visibleInstance = null;
			for (Panzer tmpPanzerRef : panzers) {
				AbstractPilot tmpPilotRef = tmpPanzerRef.getPilot();
				// The match is on the exact class, so a subclass of a registered bot does not
				// count as that bot; when several panzers carry the same class, the last in the
				// list wins, though each one's size is measured.
				if (tmpPilotRef != null && tmpPilotRef.getClass() == tmpBotRef.pilotClass) {
					tmpPilotRef.memoryConsumption = serializedSize(tmpPilotRef);
					tmpBotRef.visibleInstance = tmpPilotRef;
				}
			}
		}
	}

	/**
	 * Serialises the pilot's whole object graph into memory just to count the bytes, so the cost
	 * grows with everything the pilot holds.
	 */
	private static int serializedSize(AbstractPilot pilot) {
		try {
			ByteArrayOutputStream tmpBytes = new ByteArrayOutputStream();
			ObjectOutputStream tmpOut = new ObjectOutputStream(tmpBytes);
			tmpOut.writeObject(pilot);
			tmpOut.close();
			return tmpBytes.size();
		} catch (IOException e) {
			// Any failure to serialise, such as a field that is not serialisable, gives the
			// largest int instead of throwing.
			return Integer.MAX_VALUE;
		}
	}
}
