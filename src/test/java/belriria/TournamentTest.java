/*
 * Runs the tournament entry point end to end. The bot class files are copied or freshly compiled
 * into a temporary folder that has one sub-folder per group, and the tests then check the written
 * tournament.log, the console output and any saved replay zips. Before each test, System.out and
 * System.err are redirected into buffers, and the log and every .zip in the working directory are
 * deleted, so each assertion sees only that test's own run. After each test the original streams
 * are put back.
 */
package belriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belriria.simulation.SimulationRun;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.PilotZombie;

public class TournamentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The original streams are captured when the instance is built, before captureConsole replaces
	 * them, so that restoreConsole can restore them.
	 */
	private final PrintStream console = System.out;
	private final PrintStream errorConsole = System.err;
	/**
	 * JUnit 4 builds a new instance for every test, so each test starts with empty buffers.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@Before
	public void captureConsole() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		// The log and the replay zips are written to the working directory, so files left by an
		// earlier test could wrongly satisfy or break the checks.
		new File("tournament.log").delete();
		for (File replay : new File(".").listFiles((dir, name) -> name.endsWith(".zip"))) {
			replay.delete();
		}
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
		System.setErr(errorConsole);
	}

	/**
	 * Copies the example bots' compiled classes into a sub-folder of the tournament.
	 */
	private String bots(String subFolder, String... botNames) throws Exception {
		// Each bot is read as a class resource from the test class path. A name that is not there
		// yields a null stream, and Files.copy then throws on it. Files.copy also fails if the
		// target file already exists. The method returns the tournament root rather than the
		// sub-folder, so calls made for several groups share one path.
		Path target = folder.getRoot().toPath().resolve(subFolder);
		Files.createDirectories(target);
		for (String botName : botNames) {
			try (InputStream in = getClass().getResourceAsStream("/" + botName + ".class")) {
				Files.copy(in, target.resolve(botName + ".class"));
			}
		}
		return folder.getRoot().getAbsolutePath();
	}

	@Test
	public void preliminariesAndFinalsAreLoggedWithTheirWinner() throws Exception {
		// Two groups with one bot each are set up, and the log must show both preliminaries and
		// then a final between the two bots.
		bots("group1", "MyLittleRocketBot");
		String path = bots("group2", "MyLittleTanktrapsBot");
		Tournament.tournamentMode(new String[] { "-tournament", path, "1", "1", "5" });
		String log = new String(Files.readAllBytes(new File("tournament.log").toPath()));
		assertTrue(log.contains("Tournament preliminary: folder 'group1' - 1 Bots participating"));
		assertTrue(log.contains("Tournament preliminary: folder 'group2' - 1 Bots participating"));
		assertTrue(log.contains("Number of Bots in tournament: 2"));
		assertTrue(log.contains("Performing tournament: 1 encounters, 1 instances"));
		assertTrue(log.contains("Encounter 1 of 1: MyLittleRocketBot vs MyLittleTanktrapsBot"));
		// This expects a line giving the elapsed seconds followed by each bot's result token, with
		// two spaces between entries.
		assertTrue(log.matches("(?s).*\\n[0-9.]+s  MyLittleRocketBot:\\S+  MyLittleTanktrapsBot:\\S+\\n.*"));
		// The results table uses tab-separated place, points and name, and either bot may hold
		// first place.
		assertTrue(log.matches("(?s).*Place\tpoints\tname\n1\t\\d+\tMyLittle\\w+Bot\n2\t\\d+\tMyLittle\\w+Bot\n.*"));
		assertTrue(log.contains("<strong>MyLittleRocketBot</strong>"));
		assertTrue(log.matches("(?s).*\nOVERALL WINNER IS MyLittle(Rocket|Tanktraps)Bot\n"));
		// The console must repeat the log from its last results section through to the end.
		assertTrue(out.toString().contains(log.substring(log.lastIndexOf("\nTournament results:"))));
	}

	@Test
	public void replaysAreSavedWithZombiePilotsOnly() throws Exception {
		String path = bots("group1", "MyLittleRocketBot", "MyLittleTanktrapsBot");
		// The sixth argument is 'true' here. Replay files are expected to be named after the
		// group, encounter E1, a round number and both bots.
		Tournament.tournamentMode(new String[] { "-tournament", path, "2", "1", "2", "true" });
		File[] replays = new File(".").listFiles(
				(dir, name) -> name.matches(".* group1 E1 R\\d+ MyLittleRocketBot MyLittleTanktrapsBot\\.zip"));
		String log = new String(Files.readAllBytes(new File("tournament.log").toPath()));
		// The number of finished instances reported in the log must equal the number of replay
		// zips found.
		assertTrue(log.contains("Instances done: " + replays.length + "\n"));
		assertTrue(replays.length >= 2);
		for (File replay : replays) {
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(replay))) {
				// getNextEntry moves the stream to the first entry, which holds the serialized
				// SimulationRun, so it must be called before deserializing.
				zip.getNextEntry();
				SimulationRun run = (SimulationRun) new ObjectInputStream(zip).readObject();
				assertTrue(run.getStateCount() > 40);
				for (int i = 0; i < run.getStateCount(); i++) {
					for (Panzer panzer : run.getSimulationState(i).getPanzers()) {
						// No recorded state may keep a bot's own pilot; only zombie pilots are
						// allowed.
						assertTrue(panzer.getPilot() instanceof PilotZombie);
					}
				}
			}
		}
	}

	@Test
	public void classRestrictionAdmitsOnlyItsSubclasses() throws Exception {
		String path = bots("group1", "MyLittleRocketBot", "MyLittleTanktrapsBot");
		// The seventh argument restricts entry to the named class and its subclasses. Only the
		// tanktraps bot qualifies, so it is the only participant and must win.
		Tournament.tournamentMode(new String[] { "-tournament", path, "1", "1", "1", "false", "MyLittleTanktrapsBot" });
		assertTrue(out.toString().contains("folder 'group1' - 1 Bots participating"));
		assertTrue(out.toString().contains("OVERALL WINNER IS MyLittleTanktrapsBot"));
		// The buffer is cleared so that the second check sees only the second run's output.
		out.reset();
		Tournament.tournamentMode(new String[] { "-tournament", path, "1", "1", "1", "false",
				"belriria.simulation.simulationObjects.JRobot2014_Passau" });
		assertTrue(out.toString().contains("folder 'group1' - 2 Bots participating"));
	}

	@Test
	public void botOutsideTheClassPathFights() throws Exception {
		// FolderBot is compiled straight into group1 against the test class path. This means the
		// tournament has to load it from the bot folder. A javac return code of 0 means the
		// compile succeeded.
		Path source = folder.newFolder("source").toPath().resolve("FolderBot.java");
		Files.write(source, "public class FolderBot extends belriria.simulation.simulationObjects.JRobot2014_Passau {}"
				.getBytes());
		String path = bots("group1", "MyLittleTanktrapsBot");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", path + "/group1", source.toString()));
		Tournament.tournamentMode(new String[] { "-tournament", path, "1", "1", "2" });
		String log = new String(Files.readAllBytes(new File("tournament.log").toPath()));
		// A result line for FolderBot in the log shows it was loaded and fought.
		assertTrue(log.contains("\n2s  FolderBot:"));
	}

	@Test
	public void finalistsOfTheSameNameAreToldApart() throws Exception {
		// Two empty group folders are created first. Each then receives its own class named
		// ClashBot: one extends ScriptedPilot, which sits still, and the other extends MineLayer,
		// which keeps dropping mines.
		String path = bots("group1");
		bots("group2");
		String[] superclasses = { "ScriptedPilot", "ScriptedPilot.MineLayer" };
		for (int i = 0; i < 2; i++) {
			Path source = folder.newFolder("source" + i).toPath().resolve("ClashBot.java");
			Files.write(source, ("public class ClashBot extends belriria.simulation.simulationObjects."
					+ superclasses[i] + " {}").getBytes());
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
					System.getProperty("java.class.path"), "-d", path + "/group" + (i + 1), source.toString()));
		}
		Tournament.tournamentMode(new String[] { "-tournament", path, "1", "1", "5" });
		String log = new String(Files.readAllBytes(new File("tournament.log").toPath()));
		// This captures each ClashBot's health percentage from the first result line. The two
		// values should differ only if the tournament keeps the two same-named finalists apart.
		Matcher healths = Pattern.compile("\\ds  ClashBot:(\\w+)%:\\w+  ClashBot:(\\w+)%").matcher(log);
		assertTrue(healths.find());
		assertNotEquals(healths.group(1), healths.group(2));
	}

	@Test
	public void tooFewArgumentsPrintTheUsage() {
		// Three arguments are too few, so the usage message must go to standard error, no
		// tournament may start and no log may be written.
		Main.main(new String[] { "-tournament", "bots", "1" });
		assertTrue(err.toString().contains("Tournament mode expects parameters '-tournament <botPath> <rounds>"));
		assertFalse(new File("tournament.log").exists());
	}
}
