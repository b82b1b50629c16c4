/*
 * JUnit tests that drive the plugin through ServerTest's helpers: each types console lines, joins
 * players, clicks keypad slots to enter PINs and waits ticks, then checks the printed output and
 * what landed in players.yml, config.yml or the MySQL table. Every test starts with the data
 * folder deleted, so no files carry over, though the MySQL table keeps its rows.
 */
package slg.iKstruuh.me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.managers.Serializer;

/** One test for each feature of the plugin, typed as a person would in the console. */
class FeaturesTest extends ServerTest {
	
	@Test
	void enableWritesFilesAndRegistersCommands() {
		for (String name : new String[] {"config.yml", "messages.yml", "players.yml"}) assertTrue(new File(DATA, name).isFile(), name);
		// A bare security command prints the usage, which lists setpin.
		assertTrue(run("security").contains("/security setpin <player> <pin>"));
	}
	
	@Test
	void firstJoinRegistersPin() {
		assertTrue(join("Bob").contains("[Bob] opened Choose a PIN"));
		type("Bob", "1");
		// One digit typed turns the first digit slot lime.
		assertTrue(run("inv Bob").contains("0: LIME_STAINED_GLASS_PANE Digit 1"));
		// The other four digits complete the five-digit PIN, which saves it and closes the
		// inventory.
		String out = type("Bob", "3579");
		assertTrue(out.contains("Welcome Bob, your PIN is saved.") && out.contains("[Bob] closed Choose a PIN"), out);
		assertTrue(LoginListener.checkPass("13579", storedPass("Bob")));
		join("Ann");
		type("Ann", "13579");
		// The same PIN stored for two players must give two different values.
		assertNotEquals(storedPass("Bob"), storedPass("Ann"));
	}
	
	@Test
	void laterJoinLogsIn() throws Exception {
		// setpin stores a pass, so the next join asks for it instead of registering.
		run("security setpin Bob 13579");
		assertTrue(join("Bob").contains("[Bob] opened Type your PIN"));
		String out = type("Bob", "13579");
		assertTrue(out.contains("Welcome back Bob.") && out.contains("[Bob] closed Type your PIN"), out);
		// A bare MD5 of the PIN written straight into players.yml must still be accepted once the
		// restart reloads the file.
		edit("players.yml", "Players." + Bukkit.getOfflinePlayer("Ann").getUniqueId() + ".pass", LoginListener.getMD5("13579"));
		restart();
		join("Ann");
		assertTrue(type("Ann", "13579").contains("Welcome back Ann."));
	}
	
	@Test
	void resetButtonClearsDigits() {
		join("Bob");
		type("Bob", "9");
		// Slot 48 is clicked after the digit 9; the stored pass then matching 13579 shows that the
		// 9 was dropped.
		run("click Bob 48");
		type("Bob", "13579");
		assertTrue(LoginListener.checkPass("13579", storedPass("Bob")));
	}
	
	@Test
	void timeoutKicksOnlyWhoIsStillInLogin() throws Exception {
		// A timeout of 1 second is 20 ticks from each join.
		setConfig("Config.Other.LoginTimeout", 1);
		run("security setpin Bob 13579", "security setpin Ann 13579", "join Bob", "join Ann");
		after(5);
		type("Ann", "13579");
		run("say Ann /pinmodify");
		// Five ticks plus twenty passes the timeout: Bob, still at the PIN, is kicked, while Ann,
		// who logged in and then opened /pinmodify, is not.
		String out = after(20);
		assertTrue(out.contains("[Bob] kicked: You took too long to type your PIN, Bob."), out);
		assertFalse(out.contains("[Ann] kicked"), out);
	}
	
	@Test
	void pinInventoryLocksThePlayerDown() {
		join("Bob");
		run("close Bob");
		assertTrue(after(1).contains("[Bob] opened Choose a PIN"));
		String out = run("click Bob 60", "drop Bob", "interact Bob", "damage Bob", "say Bob hi", "say Bob /spawn", "move Bob 5 64 5");
		// interact fires three events, so the seven lines fire nine events and exactly eight of
		// them must be cancelled.
		assertEquals(8, out.split(" cancelled").length - 1, out);
		assertTrue(out.contains("[Bob] at 0.0 64.0 0.0"), out);
		// /help must pass while the player is locked.
		assertTrue(run("say Bob /help").contains("PlayerCommandPreprocessEvent allowed"));
	}
	
	@Test
	void changePinTakesOldThenNew() {
		run("security setpin Bob 13579");
		join("Bob");
		type("Bob", "13579");
		// Slot 13 of the change menu shows which step is due.
		assertTrue(run("say Bob /pinmodify", "inv Bob").contains("13: BOOK Step 1: your current PIN"));
		type("Bob", "13579");
		assertTrue(run("inv Bob").contains("13: BOOK Step 2: your new PIN"));
		assertTrue(type("Bob", "24680").contains("Bob, your PIN is changed."));
		assertTrue(LoginListener.checkPass("24680", storedPass("Bob")));
		// The new pass is stored in a form other than a bare MD5 of the PIN.
		assertNotEquals(LoginListener.getMD5("24680"), storedPass("Bob"));
		assertTrue(run("say Bob /changepin").contains("[Bob] opened Change your PIN"));
	}
	
	@Test
	void setpinChecksAndStoresPin() {
		// A letter and a short PIN get the same refusal and store nothing.
		assertTrue(run("security setpin Bob 1357a").contains("The PIN must be 5 digits."));
		assertTrue(run("security setpin Bob 1357").contains("The PIN must be 5 digits."));
		assertNull(storedPass("Bob"));
		assertTrue(run("security setpin Bob 13579").contains("The PIN of Bob is now 13579."));
		assertTrue(LoginListener.checkPass("13579", storedPass("Bob")));
		assertNotEquals(LoginListener.getMD5("13579"), storedPass("Bob"));
	}
	
	@Test
	void resetpinDeletesPin() {
		run("security setpin Bob 13579");
		assertTrue(run("security resetpin Bob").contains("The PIN of Bob is deleted."));
		assertNull(storedPass("Bob"));
		assertTrue(run("security resetpin Bob").contains("That player has no PIN."));
	}
	
	@Test
	void reloadReadsFilesAgainAndNeedsAdmin() throws Exception {
		// usage is written as a list, and reload must make the bare command print it.
		edit("messages.yml", "Messages.Command.usage", Arrays.asList("new usage"));
		run("security reload");
		assertTrue(run("security").contains("new usage"));
		run("security setpin Bob 13579");
		join("Bob");
		type("Bob", "13579");
		// Bob is not op and must be refused the reload that the console ran above.
		assertTrue(run("say Bob /security reload").contains("You do not have permission to do that."));
	}
	
	@Test
	void configInventoryStoresHeldItem() throws Exception {
		run("op Ann", "security setpin Ann 13579");
		join("Ann");
		type("Ann", "13579");
		// Slot 18 of the config menu selects the item number1 for editing.
		run("say Ann /security config", "click Ann 18");
		assertTrue(run("say Ann /afinish").contains("Hold an item in your hand."));
		assertTrue(run("hold Ann diamond", "say Ann /afinish").contains("Item changed."));
		assertTrue(after(3).contains("[Ann] opened Security config"));
		assertTrue(run("inv Ann").contains("18: DIAMOND number1"));
		// config.yml keeps the item as Base64 of an item array, whose first entry must be the held
		// diamond.
		assertEquals(Material.DIAMOND, Serializer.itemStackArrayFromBase64(file("config.yml").getString("Config.Inventory.number1.item"))[0].getType());
		String out = run("click Ann 53", "click Ann 21", "close Ann");
		// Slot 53 opens the preview and slot 21 in it must play no sound; closing the preview
		// leads back to the config menu.
		assertTrue(out.contains("[Ann] opened Preview") && !out.contains("sound"), out);
		assertTrue(after(3).contains("[Ann] opened Security config"));
		run("click Ann 18", "quit Ann", "join Ann");
		// The edit is expected not to survive a quit and rejoin.
		assertFalse(run("say Ann /afinish").contains("Hold an item"));
	}
	
	@Test
	void mysqlStoresPins() throws Exception {
		edit("config.yml", "Config.MySQL.Enabled", true);
		restart();
		// The table outlives the data folder, so a row left by an earlier run is cleared first.
		run("security resetpin Bob");
		join("Bob");
		type("Bob", "13579");
		assertTrue(LoginListener.checkPass("13579", tablePass("Bob")));
		run("quit Bob");
		join("Bob");
		assertTrue(type("Bob", "13579").contains("Welcome back Bob."));
		run("say Bob /pinmodify");
		type("Bob", "13579");
		type("Bob", "24680");
		assertTrue(LoginListener.checkPass("24680", tablePass("Bob")));
		run("security setpin Bob 11357");
		assertTrue(LoginListener.checkPass("11357", tablePass("Bob")));
		run("security resetpin Bob");
		assertNull(tablePass("Bob"));
	}
	
	@Test
	void authMeLoginStartsThePinFlowInsteadOfJoin() throws Exception {
		restart("AuthMe");
		assertFalse(join("Bob").contains("opened"));
		run("authme Bob");
		assertTrue(after(5).contains("[Bob] opened Choose a PIN"));
		run("quit Bob", "join Bob");
		// A rejoin that has not gone through the AuthMe login must leave the player free to take
		// damage.
		assertTrue(run("damage Bob").contains("EntityDamageEvent allowed"));
	}
	
	@Test
	void updateCheckFailureIsLogged() throws InterruptedException {
		CountDownLatch logged = new CountDownLatch(1);
		Logger.getLogger("Security").addHandler(new Handler() {
			public void publish(LogRecord record) {
				if (record.getMessage().startsWith("Unable to check for updates")) logged.countDown();
			}
			public void flush() { }
			public void close() { }
		});
		// The test expects an op's join to start the update check and that request to fail.
		run("op Ann", "join Ann");
		// The check runs on its own thread, hence a wait of up to 30 seconds.
		assertTrue(logged.await(30, TimeUnit.SECONDS));
	}
	
	/** The pass that the table holds for the player, read with the settings of config.yml. */
	private static String tablePass(String name) throws SQLException {
		FileConfiguration config = file("config.yml");
		String url = "jdbc:mysql://" + config.getString("Config.MySQL.Host") + ":" + config.getString("Config.MySQL.Port") + "/" + config.getString("Config.MySQL.Database");
		try (Connection connection = DriverManager.getConnection(url, config.getString("Config.MySQL.Username"), config.getString("Config.MySQL.Password"));
				PreparedStatement st = connection.prepareStatement("SELECT pass FROM security_players WHERE uuid = ?")) {
			// The key is the name's offline UUID, the same one the joined player gets here.
			st.setString(1, Bukkit.getOfflinePlayer(name).getUniqueId().toString());
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
