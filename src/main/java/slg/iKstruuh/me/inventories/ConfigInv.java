/*
 * Builds a 54-slot editor menu with one icon per key under Config.Inventory, each labelled with
 * the key and with its configured name and type in the lore. Clicking an icon closes the menu and
 * registers the player with the plugin as editing that key, while the last slot opens the PIN pad
 * in PREVIEW mode.
 */
package slg.iKstruuh.me.inventories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.InvType;
import slg.iKstruuh.me.managers.Serializer;
import slg.iKstruuh.me.managers.Utilities;
import slg.mrmicky.fastinv.FastInv;

public class ConfigInv {

	//Open config inv
	public static void openConfigInv(Player player, FileConfiguration config, FileConfiguration messages, Main plugin) {
		FastInv inv = new FastInv(54, ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Inventories.Config")));
		
		Set<String> keys = config.getConfigurationSection("Config.Inventory").getKeys(false);
		
		if(keys.size() > 0) {
			for(String item : keys) {
				ItemStack icon = null;
				// A non-blank item value is first read as a Base64 serialized item array, taking
				// the first stack that is neither null nor air.
				if(config.contains("Config.Inventory." + item + ".item") && !config.getString("Config.Inventory." + item + ".item").trim().isEmpty()) {
					try {
						for(ItemStack stack : Serializer.itemStackArrayFromBase64(config.getString("Config.Inventory." + item + ".item"))) {
							if(stack != null && stack.getType() != Material.AIR) {
								icon = stack;
								break;
							}
						}
					} catch (IOException ex) {
						// A value that fails to deserialize is handed to Utilities.createItem
						// unchanged.
						icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
					}
				} else {
					icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
				}
					
				ItemMeta meta = icon.getItemMeta();
				if(config.contains("Config.Inventory." + item + ".glow")) {
					// Boolean.valueOf is true only for "true" in any case, so any other glow value
					// adds nothing.
					if(Boolean.valueOf(config.getString("Config.Inventory." + item + ".glow"))) {
						meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
					}
				}
				meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Inventories.Config-name").replace("%id%", item)));
				// Adding every ItemFlag hides enchantments and attributes from the tooltip, so a
				// glow enchantment shows only as the shine.
				meta.addItemFlags(ItemFlag.values());
				List<String> lore = new ArrayList<String>();

				// A missing name or type key shows the not-set message in the lore instead.
				String name = messages.getString("Messages.Inventories.Config-not-set");
				String type = messages.getString("Messages.Inventories.Config-not-set");
				
				if(config.contains("Config.Inventory." + item + ".name")) {
					name = config.getString("Config.Inventory." + item + ".name");
				}
				
				if(config.contains("Config.Inventory." + item + ".type")) {
					type = config.getString("Config.Inventory." + item + ".type");
				}
				
				for(String msg : messages.getStringList("Messages.Inventories.Config-lore")) {
					lore.add(ChatColor.translateAlternateColorCodes('&', msg.replace("%type%", type).replace("%name%", name)));
				}
				meta.setLore(lore);
				icon.setItemMeta(meta);
				
				// addItem puts each icon in the next free slot; the click handler captures the key
				// so the editor is registered for that entry.
				inv.addItem(icon, e -> {
					player.closeInventory();
					plugin.addEditor(player, item);
					for(String msg : messages.getStringList("Messages.Inventories.Config-message")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
				});
			}
		}
		
		ItemStack icon = Utilities.createItem("SLIME_BLOCK");
		ItemMeta meta = icon.getItemMeta();
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.Inventories.Config-preview-name")));
		
		List<String> lore = new ArrayList<String>();
		for(String msg : messages.getStringList("Messages.Inventories.Config-preview-lore")) {
			lore.add(ChatColor.translateAlternateColorCodes('&', msg));
		}
		meta.setLore(lore);
		icon.setItemMeta(meta);
		// Slot 53, the last of the 54, holds the preview button and is set after the entry icons.
		inv.setItem(53, icon, e -> {
			LoginInv.openInventory(player, InvType.PREVIEW, plugin);
		});
		
		inv.open(player);
	}
}
