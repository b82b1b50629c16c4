/*
 * Tests of the rules under the features: the configured PIN length, refusal of easy PINs, counting
 * of wrong tries, and reading item settings that hold a plain material name.
 */
package slg.iKstruuh.me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.managers.Serializer;
import slg.iKstruuh.me.managers.Utilities;

/** The rules that the features rest on. */
class RulesTest extends ServerTest {
	
	@Test
	void passLengthSetsDigitsAndFreespaceSlots() throws Exception {
		assertEquals(5, LoginListener.getPassLength("abc"));
		// A non-number and 12 both fall back to 5 digits.
		assertEquals(5, LoginListener.getPassLength("12"));
		setConfig("Config.Pass-length", 4);
		join("Bob");
		String inv = run("inv Bob");
		// With a length of 4 the digit slots run from 0 to 3, so Digit 4 sits in slot 3 and there
		// is no Digit 5.
		assertTrue(inv.contains("3: GRAY_STAINED_GLASS_PANE Digit 4") && !inv.contains("Digit 5"), inv);
		type("Bob", "1357");
		assertTrue(LoginListener.checkPass("1357", storedPass("Bob")));
	}
	
	@Test
	void unsafePinsAreRefusedAtRegisterAndChange() {
		join("Bob");
		String out = type("Bob", "12345");
		// The refused PIN keeps the inventory open, stores nothing and clears the digits typed.
		assertTrue(out.contains("That PIN is too easy to guess") && !out.contains("closed"), out);
		assertNull(storedPass("Bob"));
		assertTrue(run("inv Bob").contains("0: GRAY_STAINED_GLASS_PANE Digit 1"));
		run("security setpin Ann 13579");
		join("Ann");
		type("Ann", "13579");
		run("say Ann /pinmodify");
		type("Ann", "13579");
		// The same refusal applies to the new PIN of a change, and the old pass stays.
		assertTrue(type("Ann", "12345").contains("That PIN is too easy to guess"));
		assertTrue(LoginListener.checkPass("13579", storedPass("Ann")));
	}
	
	@Test
	void wrongPinsCountDownToKick() {
		run("security setpin Bob 13579", "security setpin Ann 13579");
		join("Bob");
		assertTrue(type("Bob", "24680").contains("Wrong PIN, 2 attempts left."));
		assertTrue(type("Bob", "24680").contains("Wrong PIN, 1 attempts left."));
		assertTrue(type("Bob", "24680").contains("[Bob] kicked: Wrong PIN 3 times, Bob."));
		join("Ann");
		type("Ann", "13579");
		run("say Ann /pinmodify");
		// While changing the PIN, one wrong current PIN kicks at once and leaves the pass as it
		// was.
		assertTrue(type("Ann", "24680").contains("[Ann] kicked: Wrong PIN, Ann."));
		assertTrue(LoginListener.checkPass("13579", storedPass("Ann")));
	}
	
	@Test
	void plainMaterialNamesFallBackToCreateItem() {
		// PAPER, five characters, fails Base64 decoding; BOOK is valid Base64 of three bytes, too
		// short for the object stream header; both come out as IOException.
		assertThrows(IOException.class, () -> Serializer.itemStackArrayFromBase64("PAPER"));
		assertThrows(IOException.class, () -> Serializer.itemStackArrayFromBase64("BOOK"));
		assertEquals(Material.PAPER, Utilities.createItem("PAPER").getType());
		assertEquals(Material.STONE, Utilities.createItem("NOT_A_MATERIAL").getType());
		// A null name throws inside createItem and so gives STONE through its catch, not AIR.
		assertFalse(Utilities.createItem(null).getType() == Material.AIR);
	}
}
