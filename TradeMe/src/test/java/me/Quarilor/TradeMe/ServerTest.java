/*
 * Base for the server tests, with each test running one or more start/stop cycles. start() wipes
 * the plugins folder, writes config.yml only when overrides are set, writes world.yml with both
 * worlds, the plugin list and the two player blocks, and boots StandInServer on it. run() sends
 * scripted lines ("Name command", "Name click slot", "tick n", "console ...") and collects their
 * output lines, which assertPrinted and assertNotPrinted search by substring. config and plugins
 * must be set before start(), and a second start() in one test follows a stop().
 */
package me.Quarilor.TradeMe;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;

import standin.StandInServer;

/**
 * Starts the stand-in server in the test's working directory (target/server) with a world file
 * of two players, the plug-in from target/classes and config.yml with the test's overrides.
 */
abstract class ServerTest {
	/** Alice and Bob, a few blocks apart in "world", each able to trade. */
	static final String ALICE = """
		    world: world
		    location: [0, 64, 0]
		    permissions: [trademe.trade]
		    items:
		      - {slot: 0, type: DIAMOND, amount: 16}
		""";
	static final String BOB = """
		    world: world
		    location: [3, 64, 2]
		    permissions: [trademe.trade]
		    items:
		      - {slot: 0, type: IRON_INGOT, amount: 32}
		""";

	/**
	 * Dotted config paths applied over the bundled config.yml. When the map is empty, start()
	 * writes no config file.
	 */
	protected Map<String, Object> config = new LinkedHashMap<String, Object>();
	/**
	 * Inserted verbatim as a YAML list into world.yml, so it names which other plugins the server
	 * presents.
	 */
	protected String plugins = "[Jobs, mcMMO, MyPet, Residence, WorldGuard, MMOCore, BeastTokens]";
	protected StandInServer server;

	protected void start() throws IOException {
		start(ALICE, BOB, "");
	}

	protected void start(String alice, String bob, String top) throws IOException {
		File folder = new File("plugins");
		if (folder.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
				// Reverse order deletes files before their directories, so each directory is empty
				// when its turn comes.
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		if (!config.isEmpty()) {
			// Reads the default config.yml from the test classpath and sets each override on it
			// before saving it where the plugin loads its config.
			YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml")));
			config.forEach(cfg::set);
			new File(folder, "TradeMe").mkdirs();
			cfg.save(new File(folder, "TradeMe/config.yml"));
		}
		File world = new File("world.yml");
		// Player blocks must be indented four spaces under their name, as ALICE and BOB are. The
		// top block follows at column 0 for extra top-level data such as regions or other plugins'
		// settings.
		Files.writeString(world.toPath(), "worlds: [world, nether]\nplugins: " + plugins + "\nplayers:\n  Alice:\n" + alice
			+ "  Bob:\n" + bob + top);
		// The trademe.classes system property gives the directory of the plugin's compiled
		// classes.
		server = StandInServer.start(world, new File("."), new File(System.getProperty("trademe.classes")));
		server.setSink(null);
	}

	@AfterEach
	void stop() {
		// Guards tests whose server was never started. Tests that restart call stop() themselves
		// before this runs after the test.
		if (server != null)
			server.stop();
	}

	protected List<String> run(String... lines) {
		List<String> out = new ArrayList<String>();
		// Output of every line is appended in order, so one list covers a whole scripted sequence.
		for (String one : lines)
			out.addAll(server.execute(one));
		return out;
	}

	/** Alice asks Bob, Bob accepts: both windows are open. */
	protected List<String> openTrade() {
		return run("Alice /trademe Bob", "Bob /trademe accept Alice");
	}

	/** Both confirm and the countdown runs out. */
	protected List<String> confirmBoth() {
		return run("Alice click 27", "Bob click 27", "tick 100");
	}

	protected static Player player(String name) {
		return Bukkit.getPlayerExact(name);
	}

	protected static void assertPrinted(List<String> out, String... texts) {
		for (String text : texts)
			assertTrue(out.stream().anyMatch(line -> line.contains(text)), "\"" + text + "\" not in " + out);
	}

	protected static void assertNotPrinted(List<String> out, String text) {
		assertTrue(out.stream().noneMatch(line -> line.contains(text)), "\"" + text + "\" in " + out);
	}
}
