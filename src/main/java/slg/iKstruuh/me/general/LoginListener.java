/*
 * Drives the numeric PIN pad: the create methods store a RegisterPass for the player on the plugin
 * and open the LOGIN, REGISTER or MODIFY inventory. handleClick then reads each clicked item's
 * configured type to append digits or clear the entry. Once the entry reaches the configured
 * length, handleClick registers, checks or replaces the PIN, storing a salted hash in SQL or the
 * players file. On success or a kick it removes the RegisterPass, the state shared between the
 * create methods and later clicks, so clicks with no stored pass change nothing. Stored values are
 * verified by checkPass, which also accepts unsalted MD5 hex.
 */
package slg.iKstruuh.me.general;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.inventories.LoginInv;
import slg.iKstruuh.me.managers.Timeout;
import slg.iKstruuh.me.mysql.SQL;
import slg.mrmicky.fastinv.FastInv;

public class LoginListener {
	
	//Create login inventory
	public static void createLoginInv(Player p, Main plugin) {	
		FileConfiguration config = plugin.getConfig();
		// The configured attempt count becomes both maxTries and the starting tries of the pass,
		// so handleClick allows that many wrong PINs before kicking.
		int atts = config.getInt("Config.Other.LoginAttempts");
		
		RegisterPass registerpass = new RegisterPass(p, atts, false);
		plugin.addRegisterPass(registerpass);
		
		//Timeout
		Timeout timeout = new Timeout(plugin);
		// Among these create methods, only the login path starts a Timeout for the player.
		timeout.loginTimer(p);
		
		//Open the inventory after a short delay
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { 
			
			@Override
			public void run() {
				// Runs on the main thread 5 server ticks later, after the pass has already been
				// stored on the plugin.
				LoginInv.openInventory(p, InvType.LOGIN, plugin);	
			}
		}, 5L);	
	}
	
	//Create register inventory
	public static void createRegisterInv(Player p, Main plugin) {
		// Registration takes no attempt count; 1 is passed and the REGISTER branch of handleClick
		// never reads the tries.
		RegisterPass registerpass = new RegisterPass(p, 1, false);
		plugin.addRegisterPass(registerpass);
		
		//Open the inventory after a short delay
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() { 

			@Override
			public void run() {
				LoginInv.openInventory(p, InvType.REGISTER, plugin);	
			}
		}, 5L);	
	}
	
	//Create modify inventory
	public static void createModifyInv(Player p, Main plugin) {
		// Passing true starts the pass in modifying phase 1, where handleClick first checks the
		// current PIN; unlike the other two, this pad opens at once.
		RegisterPass registerpass = new RegisterPass(p, 1, true);
		plugin.addRegisterPass(registerpass);
		
		LoginInv.openInventory(p, InvType.MODIFY, plugin);		
	}
	
	//Manage click action on inventory
	public static void handleClick(InventoryClickEvent e, String item, InvType type, FileConfiguration config, FileConfiguration messages, FileConfiguration players, Main plugin) {	
		Player player = (Player)e.getWhoClicked();
		// The pass is null when no create method stored one for this player; number and reset
		// clicks then change nothing.
		RegisterPass pass = plugin.getRegisterPass(player);
		
		// Items with no type key ignore clicks.
		if(!config.contains("Config.Inventory." + item + ".type")) {
			return;
		} else if(config.getString("Config.Inventory." + item + ".type").startsWith("number")) {
			// The digit comes from the type suffix, e.g. "number7" gives 7; a suffix that is not
			// an integer makes Integer.valueOf throw, and a suffix such as "number12" appends two
			// characters.
			int number = Integer.valueOf(config.getString("Config.Inventory." + item + ".type").replace("number", ""));
			if(pass != null) {
				// The entry counts as complete only once its length reaches this value; each
				// branch below returns while it is shorter.
				int length = getPassLength(config.getString("Config.Pass-length"));
				pass.addPassNumber(number);
				playSound(player, config.getString("Config.Sounds.PressNumber"));
				//Refill the inventory
				LoginInv.fillNumber(e.getClickedInventory(), pass.getPass().length(), config);	
				
				// The holder is cast to FastInv so its close filter can be swapped before a
				// successful close.
				FastInv inv = (FastInv)e.getClickedInventory().getHolder();
				
				if(type.equals(InvType.REGISTER)) { 
					if(pass.getPass().length() < length) {
						return;
					}
					
					// The first listed weak PIN equal to the entry clears it and returns, leaving
					// the pass stored so the player can type again.
					for(String unsafe : config.getStringList("Config.Unsafe-Passwords")) {
						if(unsafe.equals(pass.getPass())) {
							playSound(player, config.getString("Config.Sounds.Unsafe"));
							for(String msg : messages.getStringList("Messages.Texts.Unsafe-password")) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
							pass.resetPass();
							LoginInv.refreshContents(player, type, plugin);
							return;
						}
					}
					
					//Es segura
					playSound(player, config.getString("Config.Sounds.Register"));
					//Guarda la contraseña en sql
					if(SQL.isEnabled(config)) {
						// Only the salted hash from getHash is stored, never the typed digits.
						SQL.registerPass(player.getUniqueId(), player.getName(), getHash(pass.getPass()), plugin);
					} else {
						players.set("Players." + player.getUniqueId() + ".name", player.getName());
						players.set("Players." + player.getUniqueId() + ".pass", getHash(pass.getPass()));
						plugin.savePlayers();
					}
					
					//Mensajes
					for(String msg : messages.getStringList("Messages.Texts.Register")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.replace("%player%", player.getName())));
					}

					// The pass is removed first, then the close filter is replaced with one
					// returning false for every player, so the closeInventory call that follows is
					// checked against that filter.
					plugin.deleteRegisterPass(player);
					inv.setCloseFilter(p -> {
						return false;
					});
					player.closeInventory();			
				} else if(type.equals(InvType.LOGIN)) { 
					if(pass.getPass().length() < length) {
						return;
					}
					// When the stored value is null, checkPass returns false and the entry counts
					// as a wrong PIN.
					String truePass = "";
					//Obtiene la contraseña correcta
					if(SQL.isEnabled(config)) {
						truePass = SQL.getPass(player.getUniqueId(), plugin);
					} else {
						truePass = players.getString("Players." + player.getUniqueId() + ".pass");
					}
					
					if(checkPass(pass.getPass(), truePass)) {
						playSound(player, config.getString("Config.Sounds.Login"));
						
						for(String msg : messages.getStringList("Messages.Texts.Login")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.replace("%player%", player.getName())));
						}
						plugin.deleteRegisterPass(player);
						inv.setCloseFilter(p -> {
							return false;
						});
						player.closeInventory();
					} else {
						// Tries count down from the configured attempts: with 3, the first two
						// wrong PINs leave 2 then 1 and report those numbers, and the third, seen
						// with tries at 1, kicks.
						int tries = pass.getTries();
						
						if(tries > 1) {
							playSound(player, config.getString("Config.Sounds.IncorrectPin"));
							pass.decreaseTries();
							pass.resetPass();
							LoginInv.refreshContents(player, type, plugin);
							for(String msg : messages.getStringList("Messages.Texts.RemainingAttempts")) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.replace("%attempts%", String.valueOf(tries - 1))));
							}
							return;
						}	
						
						// The kick message reports the configured total, not the remaining count.
						String attempts = String.valueOf(config.getInt("Config.Other.LoginAttempts"));

						plugin.deleteRegisterPass(player);
						player.kickPlayer(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Kicks.LoginKick").replace("%player%", player.getName()).replace("%attempts%", attempts)));
					}
				} else if(type.equals(InvType.MODIFY)) {
					if(pass.getPass().length() < length) {
						return;
					}
					// Phase 1 checks the current PIN and any other phase takes the new one;
					// increaseModifyingPhase moves 1 to 2.
					int phase = pass.getModifyingPhase();
					//Check old password
					if(phase == 1) {
						String truePass = "";
						//Obtiene la contraseña correcta
						if(SQL.isEnabled(config)) {
							truePass = SQL.getPass(player.getUniqueId(), plugin);
						} else {
							truePass = players.getString("Players." + player.getUniqueId() + ".pass");
						}
						if(checkPass(pass.getPass(), truePass)) {
							playSound(player, config.getString("Config.Sounds.ModifyPhaseTwo"));
							
							pass.resetPass();
							pass.increaseModifyingPhase();
							LoginInv.refreshContents(player, type, plugin);
							return;
						} else {
							// Changing the PIN allows a single wrong current PIN; a miss kicks at
							// once.
							plugin.deleteRegisterPass(player);
							player.kickPlayer(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Kicks.ModifyKick").replace("%player%", player.getName())));
						}
					} else {
						//Is unsafe the new password
						for(String unsafe : config.getStringList("Config.Unsafe-Passwords")) {
							if(unsafe.equals(pass.getPass())) {
								playSound(player, config.getString("Config.Sounds.Unsafe"));
								for(String msg : messages.getStringList("Messages.Texts.Unsafe-password")) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
								}
								pass.resetPass();
								LoginInv.refreshContents(player, type, plugin);
								return;
							}
						}
					
						//Es segura
						playSound(player, config.getString("Config.Sounds.Modify"));
						//Guarda la contraseña en sql
						if(SQL.isEnabled(config)) {
							// The new hash goes through the same store calls as registration; in
							// the file case it overwrites the same name and pass keys.
							SQL.registerPass(player.getUniqueId(), player.getName(), getHash(pass.getPass()), plugin);
						} else {
							players.set("Players." + player.getUniqueId() + ".name", player.getName());
							players.set("Players." + player.getUniqueId() + ".pass", getHash(pass.getPass()));
							plugin.savePlayers();
						}
						
						//Mensajes
						for(String msg : messages.getStringList("Messages.Texts.Modify")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg.replace("%player%", player.getName())));
						}
						plugin.deleteRegisterPass(player);
						inv.setCloseFilter(p -> {
							return false;
						});
						player.closeInventory();
					}	
				}
			}	
		} else if(config.getString("Config.Inventory." + item + ".type").equalsIgnoreCase("resetpass")) {
			if(pass != null) {
				pass.resetPass();
				playSound(player, config.getString("Config.Sounds.Reset"));
				LoginInv.refreshContents(player, type, plugin);	
			}
		}
	}
	
	//Get numbers limits
	public static int getPassLength(String value) {
		// Anything unparseable or outside 0 to 9 falls back to 5: "4" gives 4, while "12" and
		// "abc" give 5.
		int length = 0;
		try {
			length = Integer.valueOf(value);
		} catch(Exception exc) {
			length = 5;
		}
		if(length < 0 || length > 9) {
			length = 5;
		}
		return length;
	}
	
	//Play sound
	public static void playSound(Player p, String value) {
		// The value is read as "SOUND;volume;pitch"; a bad name, a missing part or a non-number
		// all throw inside the try and only log to the console, so a broken sound never stops the
		// click.
		String[] parts = value.split(";");
		try {
			Sound sound = Sound.valueOf(parts[0]);
			p.playSound(p.getLocation(), sound, Float.valueOf(parts[1]), Float.valueOf(parts[2]));
		} catch(Exception e) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[SecurityLog] &cThe sound &8(&e" + value + "&8) &ccan not be reproduced, check the values in your config.yml"));
		}
	}
	
	//MD5
	public static String getMD5(String input) { 
		try { 
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			byte[] messageDigest = md.digest(input.getBytes()); 
			// Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the loop
			// pads back to 32 hex digits.
			BigInteger number = new BigInteger(1, messageDigest); 
			String hashtext = number.toString(16); 
        
			while (hashtext.length() < 32) { 
				hashtext = "0" + hashtext; 
			} 
			return hashtext; 
		} 
    
		catch (NoSuchAlgorithmException e) { 
			throw new RuntimeException(e); 
		} 
	}
	
	//Salted PBKDF2 of the PIN for storage: Base64 of a random 16 byte salt and an 8 byte key, 32 characters as the MD5 was
	public static String getHash(String input) {
		// A fresh random salt per call means hashing the same PIN twice gives different strings,
		// so stored values must be compared with checkPass, not equals; the 24 bytes encode to
		// exactly 32 Base64 characters with no padding.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return Base64.getEncoder().encodeToString(hash(input, salt));
	}
	
	//Checks a PIN against its stored hash, or against the MD5 stored before the salted hash
	public static boolean checkPass(String input, String stored) {
		if(stored == null) {
			return false;
		} else if(stored.matches("[0-9a-f]{32}")) {
			return getMD5(input).equals(stored);
		}
		byte[] bytes = Base64.getDecoder().decode(stored);
		// The first 16 decoded bytes are the salt; rehashing the input with it must reproduce all
		// 24 bytes.
		return MessageDigest.isEqual(bytes, hash(input, Arrays.copyOf(bytes, 16)));
	}
	
	//The salt followed by the key
	private static byte[] hash(String input, byte[] salt) {
		try {
			// 64 is the key length in bits, giving the 8 key bytes copied below, after 100000
			// PBKDF2 iterations.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(input.toCharArray(), salt, 100000, 64)).getEncoded();
			// copyOf pads the 16-byte salt with zeros to 24 bytes, and the key then fills bytes 16
			// to 23.
			byte[] bytes = Arrays.copyOf(salt, 24);
			System.arraycopy(key, 0, bytes, 16, 8);
			return bytes;
		} catch(GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
}
