/*
 * Runs a BelriRia tournament from command-line arguments: each subfolder of the tournament path is
 * a preliminary whose winner goes on to the finals, which also get whatever addBotsFromDirectory
 * loads from the tournament path itself. performTournament plays a round robin over
 * PilotManager.pilots, which is cleared and refilled before each round, and ranks bots by total
 * instance wins. performEncounterInstance resets the shared SimulationRun singleton, places two
 * tanks, waits for the SimulationController thread to finish and judges the result by health and
 * then memory. All output goes through the static log writer, which createLog must open before any
 * log call; replays can optionally be zipped next to it.
 */
package belriria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import belriria.pilotlist.LoadedBotClass;
import belriria.pilotlist.PilotManager;
import belriria.simulation.SimulationController;
import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;

/**
 * This class handles the tournament mode of BelriRia
 */
public abstract class Tournament
{

	/**
	 * Fixed to the US locale so elapsed seconds in instance result lines always use a dot as the
	 * decimal separator, whatever the default locale is.
	 */
	static NumberFormat numberFormatter = NumberFormat.getInstance(Locale.US);

	/**
	 * Organize and perform a tournament. First perform a preliminary for each sub folder of the
	 * tournament path; the winner of each preliminary is qualified for the finals.
	 * 
	 * @param tournamentArgs
	 *            Arguments first element is always -tournament. Following elements are:
	 *            <p>
	 *            1: path to tournament (relative to base dir)
	 *            </p>
	 *            <p>
	 *            2: minimum number of instances per encounter
	 *            </p>
	 *            <p>
	 *            3: minimum number of instances per encounter performed in the finals round
	 *            </p>
	 *            <p>
	 *            4: maximum simulated time in seconds per encounter instance
	 *            </p>
	 */
    static void tournamentMode(String[] tournamentArgs)
    {
        // The outer catch handles any failure, including ones from createLog or log, and prints
        // the whole cause chain; the inner finally flushes the log first.
        try
        {
            try
            {
                // Index 0 is the mode flag, so five elements is the minimum: the flag plus four
                // required values.
                if (tournamentArgs.length < 5)
                {
                    System.err.println("Tournament mode expects parameters '-tournament <botPath> <rounds> <roundsFinal> <maxTime> [<saveReplays>] [<classRestriction>]'");
                    return;
                }

                String tournamentPath = tournamentArgs[1];
                // Non-numeric values throw NumberFormatException, which ends the whole tournament
                // through the outer catch.
                int rounds = Integer.valueOf(tournamentArgs[2]);
                int roundsFinal = Integer.valueOf(tournamentArgs[3]);
                double maxTime = Double.valueOf(tournamentArgs[4]);
				// The optional sixth argument is read with parseBoolean, which gives true only for
				// "true" in any letter case; if it is absent, no replays are saved.
				boolean saveReplays = (tournamentArgs.length < 6) ? false
						: Boolean.parseBoolean(tournamentArgs[5]);
                // Stays false and is passed to addBotsFromDirectory for both the preliminaries and
                // the finals.
                boolean addCheaters = false;
                Class<Pilot> restrictionClass = null;
                // The optional seventh argument names the class restriction; null means no
                // restriction, as the log line below reports.
                if (tournamentArgs.length > 6)
                {
                    restrictionClass = PilotManager.checkClassRestriction(tournamentArgs[6]);
                }
                
                // Has to come before the first log call, because log writes to the static writer
                // that this sets up.
                createLog();
                log("BelriRia tournament mode.");
                log("Base dir : " + System.getProperty("user.dir"));
                log("Tournament path '" + tournamentPath + "'");
                log("Number of instances for each encounter: " + rounds);
                log("Number of instances for each finals encounter: " + roundsFinal);
                log("Maximum time for each encounter instance: " + maxTime + " seconds");
                log(saveReplays ? "Replays will be recorded." : "No replays will be recorded.");
                log(addCheaters ? "Cheaters are welcome." : "Cheaters are not allowed.");
                log(restrictionClass == null ? "All bot classes allowed" : ("Bot class restriction: " + restrictionClass.getSimpleName()));
                log("");

				// list the preliminary folders
                File[] preFolders = new File(tournamentPath).listFiles(new FileFilter()
                {

                    @Override
                    public boolean accept(File pathname)
                    {
                        return pathname.isDirectory();
                    }
                });
                // If tournamentPath is not a directory, listFiles returns null and this line
                // throws, which aborts through the outer catch.
                log("Number of tournament folders: " + preFolders.length);

				// PERFORM PRELIMINARIES
                String[] currentPath = new String[1];
                // Maps class name to preliminary winner; TreeMap keeps the keys in sorted order.
                TreeMap<String, LoadedBotClass> finalists = new TreeMap<String, LoadedBotClass>();
                for (int folderNumber = 0; folderNumber < preFolders.length; folderNumber++)
                {
                    // A failing preliminary is reported and skipped, so the other folders still
                    // run.
                    try
                    {
                        int numberOfBotClasses = 0;
                        // addBotsFromDirectory takes a String array, so the single-element array
                        // is refilled with each folder path and reused later for the finals.
                        currentPath[0] = preFolders[folderNumber].getAbsolutePath();
                        // Clearing the pilots makes this preliminary use only this folder's bots,
                        // because performTournament reads PilotManager.pilots.
                        PilotManager.pilots.clear();
                        numberOfBotClasses += PilotManager.addBotsFromDirectory(currentPath, addCheaters,
                        	restrictionClass);
                        log("\nTournament preliminary: folder '" + preFolders[folderNumber].getName() + "' - "
                            + numberOfBotClasses + " Bots participating");
                        // The folder name becomes the replay file prefix; an empty string turns
                        // off replay saving inside performTournament.
                        LoadedBotClass finalist = performTournament(rounds, maxTime,
                            (saveReplays ? preFolders[folderNumber].getName() : ""));
						// add finalist (if any) to list
                        if (finalist != null)
                        {
                            // put returns the bot that was stored before under the same class
                            // name, or null if the key was free.
                            finalist = finalists.put(finalist.pilotClass.getName(), finalist);
                            int reinsertionCursor = 0;
                            // Each displaced bot is put back under its class name plus one more
                            // apostrophe per pass, and the bot that key held is displaced in turn.
                            // Example: a second "Foo" pushes the first out, which goes to "Foo'";
                            // if "Foo'" was taken, that bot goes to "Foo''".
                            while (finalist != null)
                            {
                                reinsertionCursor++;
                                String alternativeName = finalist.pilotClass.getName();
                                for (int i = 0; i < reinsertionCursor; i++)
                                {
                                    alternativeName += "'";
                                }
                                System.err.println("Bot class name clash: '" + finalist.pilotClass.getSimpleName()
                                    + "' was overwritten! Reinserting as " + alternativeName);
                                finalist = finalists.put(alternativeName, finalist);
                            }
							// Progress counts folders, not bots: finishing the 3rd of 4 folders
							// logs round(0.75 × 100) = 75%; nothing is logged when a folder
							// produced no finalist.
							log("Preliminary number " + (folderNumber + 1) + " completed.\nOverall progress: "
							        + Math.round(((double) (folderNumber + 1) / preFolders.length) * 100) + "% of preliminaries");
                        }
                    } catch (Exception e)
                    {
                        System.err.println("Tournament preliminary number " + (folderNumber + 1) + " '/"
                            + preFolders[folderNumber].getName() + "' is aborted. Reason follows:");
                        e.printStackTrace();
                        // Prints every nested cause as well as the top exception.
                        Throwable cause = e.getCause();
                        while (cause != null)
                        {
                            cause.printStackTrace();
                            cause = cause.getCause();
                        }
                    }
                }

                // PERFORM THE FINALS
                PilotManager.pilots.clear();
                // The finals count starts with the preliminary winners and then adds the bots
                // loaded from the tournament root.
                int numberOfBotClasses = finalists.size();
                // putAll keeps the apostrophe keys, so finalists whose names clashed stay separate
                // entries.
                PilotManager.pilots.putAll(finalists);

				currentPath[0] = tournamentPath;
                numberOfBotClasses += PilotManager.addBotsFromDirectory(currentPath, addCheaters,
                	restrictionClass);
                log("\nPERFORMING TOURNAMENT" + "\nNumber of Bots in tournament: " + numberOfBotClasses);
                // The trailing space in "FINALS " separates it from the encounter suffix that
                // saveReplay adds.
                LoadedBotClass winner = performTournament(roundsFinal, maxTime, (saveReplays ? "FINALS " : ""));

                // performTournament returns null only when there are no pilots at all.
                if (winner != null)
                {
                    log("\nOVERALL WINNER IS " + winner.pilotClass.getSimpleName());
                } else
                {
                    log("\nNO OVERALL WINNER");
                }
            } finally
            {
                // Flushes even after an abort, so the file holds everything logged up to that
                // point.
                flushLog();
            }
        } catch (Exception e)
        {
            System.err.println("TOURNAMENT ABORTED. Reason follows:");
            e.printStackTrace();
            Throwable cause = e.getCause();
            while (cause != null)
            {
                cause.printStackTrace();
                cause = cause.getCause();
            }
        }
    }

    /**
	 * perform one tournament.
	 * 
	 * @param rounds
	 *            The minimum number of battles per encounter; further battles are fought while
	 *            the score is tied.
	 * @param timeLimit
	 *            The maximum number of seconds per encounter in game time.
	 * @param replayFilePrefix
	 *            if this is not empty: replays are recorded and saved with this prefix for further
	 *            investigation.
	 * @return the bot with the most points, or null if there were no bots
	 * @throws IOException
	 */
	private static LoadedBotClass performTournament(final int rounds, final double timeLimit,
			String replayFilePrefix) throws IOException {
		try {
			// points and bots are parallel arrays: index i in one belongs to index i in the other,
			// including through the sort below.
			final int[] points = new int[PilotManager.pilots.size()];
			// With no pilots there is nothing to play, and the method returns null.
			if (points.length == 0)
				return null;
			// Each unordered pair meets once, which gives n(n−1)/2 encounters; for example, 4 bots
			// give 6.
			int numberOfEncounters = points.length * (points.length - 1) / 2;
			int doneEncounters = 0;
			int doneInstances = 0;
			LoadedBotClass[] bots = new LoadedBotClass[PilotManager.pilots.size()];
			// The map's values are copied into an array in iteration order; that order fixes the
			// encounter order and the indexes used in points.
			Iterator<LoadedBotClass> botsIt = PilotManager.pilots.values().iterator();
			for (int i = 0; i < bots.length; i++) {
				bots[i] = botsIt.next();
			}

			// The instance total here is a minimum, because tied encounters get extra instances.
			log("Performing tournament: " + numberOfEncounters + " encounters, "
					+ (numberOfEncounters * rounds) + " instances");

            // encounters: all bots vs all others
            for (int bot1Number = 0; bot1Number < bots.length; bot1Number++)
            {
                LoadedBotClass bot1 = bots[bot1Number];
                // Starting at bot1Number + 1 skips self-matches and plays each pair only once.
                for (int bot2Number = bot1Number + 1; bot2Number < bots.length; bot2Number++)
                {
                    LoadedBotClass bot2 = bots[bot2Number];

					log("Encounter " + (doneEncounters + 1) + " of " + numberOfEncounters + ": "
					        + bot1.pilotClass.getName() + " vs " + bot2.pilotClass.getName());
                    int winsBot1 = 0, winsBot2 = 0;

					// battle instances
                    int instanceNumber;
					// Runs at least rounds instances and keeps going while the score is tied, so
					// the loop only ends with a decisive result. Example: rounds = 2 and a 1:1
					// result lead to a third instance, ending 2:1 or 1:2. With rounds = 0, the 0:0
					// tie still forces an instance.
					for (instanceNumber = 0; (instanceNumber < rounds) || (winsBot1 == winsBot2); instanceNumber++) {
						System.out.print("  Round " + (instanceNumber + 1) + ": ");
						boolean bot1Win = performEncounterInstance(bot1, bot2,
								timeLimit);
						// The replay is saved right after each instance, before the next instance
						// resets the shared simulation run.
						if (!replayFilePrefix.isEmpty()) {
							log("  Saving replay.");
							// File names get a suffix such as " E3 R2" for encounter 3, instance
							// 2.
							saveReplay(replayFilePrefix + " E" + (doneEncounters + 1)
									+ " R" + (instanceNumber + 1));
							log("  Replay saved.");
						}
						if (bot1Win) {
							winsBot1++;
						} else {
							winsBot2++;
						}
                    }
                    // Points are the instance wins added up over all encounters, not the number of
                    // encounters won.
                    points[bot1Number] += winsBot1;
                    points[bot2Number] += winsBot2;

					// Because the loop cannot end on a tie, exactly one of the two bots is
					// labelled winner here.
					log("Encounter result " + winsBot1 + ":" + winsBot2 + "  -  "
					        + ((winsBot1 >= winsBot2) ? "winner" : "loser") + ": "
					        + bots[bot1Number].pilotClass.getSimpleName() + "  -  "
					        + ((winsBot2 >= winsBot1) ? "winner" : "loser") + ": "
					        + bots[bot2Number].pilotClass.getSimpleName());

                    doneEncounters++;
                    // After the loop, instanceNumber equals the number of instances this encounter
                    // played.
                    doneInstances += instanceNumber;
                    // Flushing after each encounter keeps the log file current during long
                    // tournaments.
                    flushLog();
                }
            }

			log("\nTournament results:");
            // sort by points
            for (int i = 0; i < points.length; i++)
            {
                // Bubble sort into descending points, swapping bots together with points; the
                // strict < keeps bots with equal points in their original order.
                for (int j = 0; j < points.length - 1; j++)
                {
                    if (points[j] < points[j + 1])
                    {
                        int tmpPoints = points[j];
                        points[j] = points[j + 1];
                        points[j + 1] = tmpPoints;
                        LoadedBotClass tmpBot = bots[j];
                        bots[j] = bots[j + 1];
                        bots[j + 1] = tmpBot;
                    }
                }
            }

			// print result
			int bestBotNumber = -1;
			// Starts at -1 so the first row, with at least 0 points, becomes the best; the strict
			// > keeps the earliest bot on a tie, which after the sort is the top row.
			int bestBotScore = -1;
			log("Place\tpoints\tname");
            for (int i = 0; i < bots.length; i++)
            {
				if (points[i] > bestBotScore) {
					bestBotNumber = i;
					bestBotScore = points[i];
				}
				log((i + 1) + "\t" + points[i] + "\t" + bots[i].pilotClass.getSimpleName());
            }
			// The HTML ranking goes into the same log and console output.
			log(HtmlOutput.htmlOutput(bots, points, doneEncounters, doneInstances));
			log("Encounters done: " + doneEncounters);
			log("Instances done: " + doneInstances);
			// If there is at least one bot, the first row has already set bestBotNumber, so the
			// else branch is not reached by that path.
			if (bestBotNumber >= 0) {
				log("WINNER IS " + bots[bestBotNumber].pilotClass.getSimpleName());
				return bots[bestBotNumber];
			} else {
				return null;
			}
		} finally {
			// The log is flushed however the method exits.
			flushLog();
		}
    }
    
    /**
     * run one battle instance between two bots.
     * 
     * @param bot1
     * @param bot2
     * @param timeLimit
     *            The maximum number of seconds per encounter in game time.
     * @return true iff bot1 won the battle
     * @throws IOException
     */
	private static boolean performEncounterInstance(final LoadedBotClass bot1,
			final LoadedBotClass bot2, final double timeLimit) throws IOException {
        try
        {
            try
            {
    			// clear simulation run
                SimulationRun simRun = SimulationRun.simulationRun;
                // The run is the shared singleton, so cropAfter(0) and clearing state 0's tank
                // list stop the previous instance's tanks from carrying over.
                simRun.cropAfter(0);
                List<Panzer> panzers = simRun.getSimulationState(0).getPanzers();
                panzers.clear();
                PilotManager.updateVisibleInstances(panzers);

				// fill simulation run
                synchronized (SimulationRun.simulationRun)
                {
                    // Tanks are created while holding the run's lock, the same lock saveReplay
                    // holds while it clones the run.
                    SimulationState state = simRun.getSimulationState(0);
					state.createNewPanzer(bot1.pilotClass);
					state.createNewPanzer(bot2.pilotClass);
                    PilotManager.updateVisibleInstances(state.getPanzers());
                }

                // perform simulation instance
                SimulationController.setRunning(true, timeLimit);
				SimulationController.controller.join();

            } catch (Exception e)
            {
                // The simulation is stopped, but the instance is still judged from whatever state
                // exists.
                System.err.println("Exception during running encounter instance - concluding instance."
					+ "Message was: " + e.getMessage());
                e.printStackTrace();
                SimulationController.setRunning(false, timeLimit);
            }
            
            // check result for bot health
			double timeElapsed;
            Panzer panzer1 = null;
            Panzer panzer2 = null;
            // This block locks SimulationController.class, not the run object that the blocks
            // above lock.
            synchronized (SimulationController.class)
            {
                SimulationRun simRun = SimulationRun.simulationRun;
                // The last state holds the final health of each tank.
                SimulationState state = simRun.getSimulationState(simRun.getStateCount() - 1);
                if (state != null)
                {
					timeElapsed = state.timestamp;
                    for (Panzer panzer : state.getPanzers())
                    {
						// Tanks are matched to bots by class, so two bots of the same name stay apart.
						if (panzer.getPilot().getClass() == bot1.pilotClass) {
                            panzer1 = panzer;
                        }
						if (panzer.getPilot().getClass() == bot2.pilotClass) {
                            panzer2 = panzer;
                        }
                    }
                } else
                {
					// Without any state, both tanks stay null, so both bots count as destroyed
					// below.
					timeElapsed = 0;
					log("Error - no simulation was done.");
                }
            }

			// output result
			double bot1intg = (panzer1 == null) ? -1 : panzer1.getHealth();
			// Integer.MAX_VALUE stands for a bot without a visibleInstance; it is printed as DEAD
			// and loses the memory tiebreak to any reported value below it.
			int bot1bytes = (bot1.visibleInstance == null) ? Integer.MAX_VALUE : bot1
					.visibleInstance.memoryConsumption;
			double bot2intg = (panzer2 == null) ? -1 : panzer2.getHealth();
			int bot2bytes = (bot2.visibleInstance == null) ? Integer.MAX_VALUE : bot2
					.visibleInstance.memoryConsumption;
			// Produces lines such as "12.5s Foo:80%:2048  Bar:DESTROYED%:DEAD", with health
			// multiplied by 100 and rounded.
			log(numberFormatter.format(timeElapsed) + "s  " + bot1.pilotClass.getName() + ":"
					+ ((bot1intg < 0) ? "DESTROYED" : Long.valueOf(Math.round(bot1intg * 100)))
					+ "%:" + ((bot1bytes == Integer.MAX_VALUE) ? "DEAD" : bot1bytes) + "  "
					+ bot2.pilotClass.getName() + ":"
					+ ((bot2intg < 0) ? "DESTROYED" : Long.valueOf(Math.round(bot2intg * 100)))
					+ "%:" + (bot2bytes == Integer.MAX_VALUE ? "DEAD" : bot2bytes));

			// If both tanks are destroyed or have equal health, lower memory use wins. Example:
			// health 0.5 against 0.5 with 1000 against 2000 bytes gives the win to bot1. Otherwise
			// higher health wins, so -1 loses to any health of 0 or more.
			if (((bot1intg < 0.0) && (bot2intg < 0.0)) || (bot1intg == bot2intg)) {
				if (bot1bytes == bot2bytes) {
					// Equal health and equal memory are settled by a coin flip.
					return new Random().nextBoolean();
				} else {
					return (bot1bytes < bot2bytes);
				}
			} else {
				return (bot1intg > bot2intg);
			}
		} finally {
			flushLog();
		}
    }

    /**
     * Shared by every method here; it stays null until createLog succeeds.
     */
    private static BufferedWriter log;

    /**
     * Writes the line to the buffered file writer and echoes it to standard output; the text only
     * reaches the file when flushLog runs or the buffer fills.
     */
    private static void log(String msg) throws IOException
    {
        log.append(msg);
        log.newLine();
        System.out.println(msg);
    }

    /**
     * Catches and prints its own failures, so it can be called in finally blocks without hiding
     * the exception already on its way out.
     */
    private static void flushLog()
    {
        try
        {
            log.flush();
        } catch (Exception e)
        {
            System.err.println("Error while flushing tournament log:");
            e.printStackTrace();
        }
    }
    
    private static void createLog()
    {
        try
        {
            // Relative to the working directory; any log from an earlier run is deleted first.
            File logFile = new File("tournament.log");
            if (logFile.exists()) logFile.delete();
            logFile.createNewFile();
            FileWriter fileStream = new FileWriter(logFile);
            BufferedWriter logOutput = new BufferedWriter(fileStream);
            // The new writer is opened before the old one is closed; if an IOException occurs, it
            // is printed and the previous writer stays in place.
            if (log != null) log.close();
            log = logOutput;
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * save instance replay for later study
     */
    private static void saveReplay(String prefix)
    {
        try
        {
            // Removing slashes keeps the prefix from adding directory parts to the file name; the
            // leading space separates it from the timestamp.
            prefix = " " + prefix.replaceAll("/", ""); //$NON-NLS-1$
			// Holding the run's lock while cloning means no block that uses this lock can change
			// the run during the copy.
			synchronized (SimulationRun.simulationRun) {
                // save simulation run
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss"); //$NON-NLS-1$
                // The name is a timestamp from the pattern, then the prefix, then each tank's
                // pilot class simple name in tank order.
                String fileName = sdf.format(cal.getTime()) + prefix;
                for (Panzer panzer : SimulationRun.simulationRun.getSimulationState(0).getPanzers())
                {
                    fileName += " " + panzer.getPilot().getClass().getSimpleName(); //$NON-NLS-1$
                }
                // The zip is written to the working directory and holds one entry with the same
                // base name.
                FileOutputStream fos = new FileOutputStream(fileName + ".zip"); //$NON-NLS-1$
                ZipOutputStream zos = new ZipOutputStream(fos);
                zos.setLevel(Deflater.BEST_COMPRESSION);
                ZipEntry ze = new ZipEntry(fileName);
                zos.putNextEntry(ze);
                ObjectOutputStream oos = new ObjectOutputStream(zos);
                // The copy returned by anonymizedClone is what gets serialized, not the live run.
                SimulationRun zombieRun = SimulationRun.simulationRun.anonymizedClone();
                oos.writeObject(zombieRun);
                oos.flush();
                zos.flush();
                zos.closeEntry();
                // Closing the zip stream finishes the archive before the file stream is closed.
                zos.close();
                fos.close();
            }
        } catch (Exception ex)
        {
            // A failed save is only printed, so the tournament goes on without that replay.
            ex.printStackTrace();
        }
    }
	
	/**
	 * encapsulate substantial parts of HTML output for tournament statistics.
	 * @see HtmlOutput#htmlOutput(LoadedBotClass[], int[], int, int)
	 */
	@SuppressWarnings("nls")
	private static class HtmlOutput {

		/**
		 * Fixed HTML fragments that htmlOutput joins in numeric order; the even-numbered pieces
		 * are constants here, and the odd-numbered ones are methods below that fill in per-row
		 * values.
		 */
		static final String html1 = "<table style=\"width: 481px; height: 317px;\" border=\"0\" rules=\"none\" cellspacing=\"1\">\n<tbody>";
		static final String html_row1 = "<tr>\n<td>";
		static final String html_row1Cup1 = "<img src=\"http://belriria.de/wp-content/uploads/2013/10/cup";
		static final String html_row1Cup3 = ".png\" border=\"0\" alt=\"";
		static final String html_row1Cup5 = "\" width=\"32\" height=\"32\" />";
		static final String html_row2 = "</td>\n<td><span style=\"font-size: ";
		static final String html_row4 = ";\"><strong>";
		static final String html_row6 = ".</strong></span></td>\n<td>\n<pre><span style=\"font-size: ";
		static final String html_row8 = "\"><strong>";
		static final String html_row10 = "</strong></span></pre>\n</td>\n<td>\n<pre><span style=\"font-size: ";
		static final String html_row12 = ";\"><strong>";
		static final String html_row14 = "</strong></span></pre>\n</td>\n</tr>\n";
		static final String html3 = "</tbody>\n</table>\n<p><span style=\"font-size: x-small;\">";
		static final String html5 = "encounters, ";
		static final String html7 = " <span style=\"font-size: x-small;\">battle instances</span></span>. <span style=\"font-size: x-small;\">More detailed information is available on request.</span><br /></p><p>Online ranking will be updated with (yet) undetermined frequency.</p>\n<p>Ranked online are all bots uploaded by users.</p>";

		/**
		 * Picks the cup image name for places 1 to 3 from a zero-based index; htmlOutput only
		 * calls it for idx 0 to 2.
		 */
		static final String html_row1Cup2(int idx) {
			switch (idx) {
			case 0:
				return "gold";
			case 1:
				return "silver";
			case 2:
				return "bronze";
			default:
				return "";
			}
		}

		/**
		 * The same word is reused as the image alt text.
		 */
		static final String html_row1Cup4(int idx) {
			return html_row1Cup2(idx);
		}

		/**
		 * Font size shrinks with the zero-based place: 0 xx-large, 1–2 x-large, 3–5 large, 6–9
		 * medium, then small; for example, idx 4, which is 5th place, gets large.
		 */
		static final String html_row3(int idx) {
			if (idx <= 0) {
				return "xx-large";
			} else if (idx <= 2) {
				return "x-large";
			} else if (idx <= 5) {
				return "large";
			} else if (idx <= 9) {
				return "medium";
			} else {
				return "small";
			}
		}

		/**
		 * Turns the zero-based index into the one-based place number shown.
		 */
		static final String html_row5(int idx) {
			return Integer.toString(idx + 1);
		}

		static final String html_row7(int idx) {
			return html_row3(idx);
		}

		static final String html_row9(String name) {
			return name;
		}

		static final String html_row11(int idx) {
			return html_row3(idx);
		}

		static final String html_row13(int pts) {
			return Integer.toString(pts);
		}

		static final String html4(int noEncounters) {
			return Integer.toString(noEncounters);
		}

		static final String html6(int noInstances) {
			return Integer.toString(noInstances);
		}

		/**
		 * compile HTML output code for tournament result
		 * @param names a list of bot names
		 * @param pts a list of points for these same bots
		 * @param noEncounters
		 * @param noInstances
		 * @return an HTML table of the ranking followed by a short summary paragraph
		 */
		static String htmlOutput(LoadedBotClass[] names, int[] pts, int noEncounters, int noInstances) {
			// names and pts must be parallel and already sorted, because the row index is taken as
			// the place.
			StringBuilder str = new StringBuilder();
			str.append("\nhtml output:\n\n");
			
			// assemble html output code for pasting into website
			str.append(html1);
			for (int idx = 0; idx < names.length; idx++) {
				str.append(html_row1);
				// Only the first three rows get a cup image.
				if (idx <= 2) {
					str.append(html_row1Cup1);
					str.append(html_row1Cup2(idx));
					str.append(html_row1Cup3);
					str.append(html_row1Cup4(idx));
					str.append(html_row1Cup5);
				}
				str.append(html_row2);
				str.append(html_row3(idx));
				str.append(html_row4);
				str.append(html_row5(idx));
				str.append(html_row6);
				str.append(html_row7(idx));
				str.append(html_row8);
				// The UI name is inserted exactly as getBotNameForUI returns it.
				str.append(html_row9(names[idx].getBotNameForUI()));
				str.append(html_row10);
				str.append(html_row11(idx));
				str.append(html_row12);
				str.append(html_row13(pts[idx]));
				str.append(html_row14);
			}
			str.append(html3);
			str.append(html4(noEncounters));
			str.append(html5);
			str.append(html6(noInstances));
			str.append(html7);
			str.append('\n');
			return str.toString();
		}
	}

}
