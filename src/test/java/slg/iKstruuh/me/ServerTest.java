package slg.iKstruuh.me;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the stand-in server with the plugin, as the console does, and types lines into it. */
abstract class ServerTest {
	/**
	 * The data folder of the plugin named Security; it is deleted before each test, so every test
	 * starts from a first enable.
	 */
	static final File DATA = new File("plugins/Security");
	/**
	 * KEYPAD[d] is the slot of digit d: 0 is at 49, and 1 to 9 fill rows of three from 21, e.g.
	 * "13" clicks 21 then 23.
	 */
	private static final int[] KEYPAD = {49, 21, 22, 23, 30, 31, 32, 39, 40, 41};
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	Console server;
	
	@BeforeEach
	void start() throws Exception {
		delete(DATA);
		// The server prints to standard output, which is captured here and restored after the
		// test.
		System.setOut(new PrintStream(out, true));
		server = Console.start();
	}
	
	@AfterEach
	void stop() {
		server.stop();
		System.setOut(stdout);
	}
	
	void restart(String... placeholders) throws Exception {
		server.stop();
		server = Console.start(placeholders);
	}
	
	/** Runs the lines and returns what they printed. */
	String run(String... lines) {
		// Reset first so the result holds only these lines; after() does not reset, so it also
		// returns what the last run printed.
		out.reset();
		for (String line : lines) server.execute(line);
		return out.toString();
	}
	
	/** Waits the ticks and returns what was printed since the last run. */
	String after(long ticks) {
		server.await(ticks);
		return out.toString();
	}
	
	String join(String name) {
		run("join " + name);
		return after(5);
	}
	
	/** Clicks the keypad buttons of the digits. */
	String type(String name, String pin) {
		String[] lines = new String[pin.length()];
		// The PIN must be digits only; any other character indexes outside KEYPAD.
		for (int i = 0; i < lines.length; i++) lines[i] = "click " + name + " " + KEYPAD[pin.charAt(i) - '0'];
		return run(lines);
	}
	
	static FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(DATA, name));
	}
	
	static String storedPass(String name) {
		// Reads the file afresh each time to see what the plugin saved; null when the player has
		// no entry.
		return file("players.yml").getString("Players." + Bukkit.getOfflinePlayer(name).getUniqueId() + ".pass");
	}
	
	/** Changes one value of a file in the data folder, as an admin would. */
	static void edit(String name, String path, Object value) throws IOException {
		FileConfiguration config = file(name);
		config.set(path, value);
		config.save(new File(DATA, name));
	}
	
	void setConfig(String path, Object value) throws IOException {
		edit("config.yml", path, value);
		// Reloads so the running plugin reads the edited config.
		run("security reload");
	}
	
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}
}
