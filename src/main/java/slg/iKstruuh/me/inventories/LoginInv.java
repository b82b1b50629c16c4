/*
 * Builds and redraws the 54-slot login, register, modify and preview menus from the entries under
 * Config.Inventory, with titles and modify-phase texts taken from the messages file. openInventory
 * creates a FastInv and opens it, while refreshContents wipes and repaints the FastInv the player
 * already has open. Both apply the same rules to each entry: skip it without a slot, hold back
 * fillspace types, hide freespaceN when N exceeds the configured pass length, and build the icon
 * from a Base64 item array or Utilities.createItem. fillNumber later places one held-back
 * fillspace entry into a given inventory. Clicks on ordinary entries go to
 * LoginListener.handleClick with the entry's config key, except in preview.
 */
package slg.iKstruuh.me.inventories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import slg.iKstruuh.me.Main;
import slg.iKstruuh.me.general.InvType;
import slg.iKstruuh.me.general.LoginListener;
import slg.iKstruuh.me.general.RegisterPass;
import slg.iKstruuh.me.managers.Serializer;
import slg.iKstruuh.me.managers.Utilities;
import slg.mrmicky.fastinv.FastInv;

public class LoginInv
{
    /**
     * The title defaults to the Login message and is replaced for REGISTER, MODIFY or PREVIEW. The
     * same type is captured by every click handler built below, so one layout behaves differently
     * per type.
     */
    public static void openInventory (final Player player, final InvType type, final Main plugin) {
        final FileConfiguration config = plugin.getConfig();
        final FileConfiguration messages = plugin.getMessages();
        final FileConfiguration players = plugin.getPlayers();

        String invName = messages.getString("Messages.Inventories.Login");

        if (type.equals(InvType.REGISTER)) {
            invName = messages.getString("Messages.Inventories.Register");
        } else if (type.equals(InvType.MODIFY)) {
            invName = messages.getString("Messages.Inventories.Modify");
        } else if (type.equals(InvType.PREVIEW)) {
            invName = messages.getString("Messages.Inventories.Preview");
        }
        // Slot values from config are used as indices into these 54 slots, and refreshContents
        // clears exactly slots 0 to 53.
        final FastInv inv = new FastInv(54, ChatColor.translateAlternateColorCodes('&', invName));

        if (type.equals(InvType.PREVIEW)) {
            // Closing a preview reopens the config editor 3 ticks later. Scheduling it defers the
            // new open until the close has been handled, instead of opening from inside the close
            // handler.
            inv.addCloseHandler(e -> Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override
                public void run() {
                    ConfigInv.openConfigInv(player, config, messages, plugin);
                }
            }, 3));
        } else {
            // A close filter is installed only while the plugin holds a RegisterPass for this
            // player, and its predicate accepts every player.
            if (plugin.getRegisterPass(player) != null)
                inv.setCloseFilter(p -> true);
        }

        // getConfigurationSection returns null when Config.Inventory is absent, so this section
        // has to exist in the config.
        final Set<String> keys = config.getConfigurationSection("Config.Inventory").getKeys(false);
        if (keys.size() > 0) {
            for (String item : keys) {
                // Entries without a slot are never drawn, whatever their type.
                if (!config.contains("Config.Inventory." + item + ".slot"))
                    continue;

                // Parsed again for every key.
                final int passLength = LoginListener.getPassLength(config.getString("Config.Pass-length"));
                // For example, with a pass length of 4, freespace3 and freespace4 are drawn and
                // freespace5 is skipped. Types that begin with neither fillspace nor freespace,
                // such as modifyinfo, keep the sentinel and skip the length check.
                if (config.contains("Config.Inventory." + item + ".type")) {
                    // If it's something to be filled by the register system;
                    String nmb = "sapojaja";

                    // If it needs to be filled with buttons;
                    if (config.getString("Config.Inventory." + item + ".type").startsWith("fillspace"))
                        continue;

                    // The digits after freespace are parsed and turned back into a string, so
                    // freespace03 becomes 3.
                    if (config.getString("Config.Inventory." + item + ".type").startsWith("freespace"))
                        nmb = String.valueOf(Integer.valueOf(config.getString("Config.Inventory." + item + ".type").replace("freespace", "")));

                    if (!nmb.equals("sapojaja")) {
                        int number = 0;

                        try {
                            number = Integer.valueOf(nmb);

                            // Only numbers above passLength are dropped; a number equal to it is
                            // still drawn.
                            if (number > passLength)
                                continue;
                        } catch (Exception ignored) {
                            // A parse failure drops just this entry, and the rest of the menu is
                            // still built.
                            continue;
                        }
                    }
                }
                ItemStack icon = null;
                // An absent or blank item value goes straight to Utilities.createItem. Otherwise
                // the value is first read as a Base64 item array, and the first stack that is
                // neither null nor AIR becomes the icon.
                if (!config.contains("Config.Inventory." + item + ".item") || config.getString("Config.Inventory." + item + ".item").trim().isEmpty()) {
                    icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
                } else {
                    try {
                        for (ItemStack curItem : Serializer.itemStackArrayFromBase64(config.getString("Config.Inventory." + item + ".item"))) {
                            if (curItem != null && curItem.getType() != Material.AIR) {
                                icon = curItem;
                                break;
                            }
                        }
                    } catch (IOException ex) {
                        // When Base64 decoding throws IOException, the same string is handed to
                        // createItem instead.
                        icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
                    }
                }
                // Bukkit hands out a meta copy, so none of the edits below reach the icon until
                // setItemMeta is called.
                final ItemMeta meta = icon.getItemMeta();
                // Glow adds a level-1 enchantment with the level restriction ignored, and only a
                // value Boolean.valueOf reads as true (any case) enables it. Adding all ItemFlags
                // below hides the enchantment line, so only the shimmer shows.
                if (config.contains("Config.Inventory." + item + ".glow") && Boolean.valueOf(config.getString("Config.Inventory." + item + ".glow")))
                    meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);

                // modifyinfo entries only inform. They appear only in MODIFY or PREVIEW, take
                // their text from the messages file rather than the entry's name and lore, and get
                // no click action.
                if (config.contains("Config.Inventory." + item + ".type") && config.getString("Config.Inventory." + item + ".type").equalsIgnoreCase("modifyinfo")) {
                    if (!type.equals(InvType.MODIFY) && !type.equals(InvType.PREVIEW))
                        continue;

                    String name = messages.getString("Messages.Inventories.ModifyPhaseOneName");
                    List<String> lore = messages.getStringList("Messages.Inventories.ModifyPhaseOneLore");

                    // Preview always shows the phase-one text. In MODIFY the player's RegisterPass
                    // decides: with no pass the entry is skipped, phase 2 switches to the
                    // phase-two texts, and any other phase keeps phase one.
                    if (type.equals(InvType.MODIFY)) {
                        final RegisterPass pass = plugin.getRegisterPass(player);

                        if (pass == null)
                            continue;

                        if (pass.getModifyingPhase() == 2) {
                            name = messages.getString("Messages.Inventories.ModifyPhaseTwoName");
                            lore = messages.getStringList("Messages.Inventories.ModifyPhaseTwoLore");
                        }
                    }
                    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                    meta.addItemFlags(ItemFlag.values());

                    final List<String> l = new ArrayList<>();
                    for (String msg : lore) {
                        l.add(ChatColor.translateAlternateColorCodes('&', msg));
                    }
                    meta.setLore(l);

                    icon.setItemMeta(meta);

                    inv.setItem(Integer.valueOf(config.getString("Config.Inventory." + item + ".slot")), icon);
                } else {
                    // Name and lore are optional; without them the icon keeps whatever name and
                    // lore it was built with.
                    if (config.contains("Config.Inventory." + item + ".name"))
                        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.Inventory." + item + ".name")));
                    meta.addItemFlags(ItemFlag.values());
                    List<String> lore = null;
                    if (config.contains("Config.Inventory." + item + ".lore")) {
                        lore = new ArrayList<>();
                        for (String msg : config.getStringList("Config.Inventory." + item + ".lore")) {
                            lore.add(ChatColor.translateAlternateColorCodes('&', msg));
                        }
                        meta.setLore(lore);
                    }
                    icon.setItemMeta(meta);

                    // The handler captures this entry's key and the menu type. Preview clicks do
                    // nothing, and every other type passes the key to LoginListener.handleClick,
                    // which decides the action.
                    inv.setItem(Integer.valueOf(config.getString("Config.Inventory." + item + ".slot")), icon, e -> {
                        if (type.equals(InvType.PREVIEW))
                            return;

                        LoginListener.handleClick(e, item, type, config, messages, players, plugin);
                    });
                }
            }
        }
        // The player only sees the menu after every slot has been set.
        inv.open(player);
    }

    /**
     * Places the fillspace entry for one number; for example, number 2 selects the first key whose
     * type equals fillspace2, ignoring case. openInventory's fillspace check is case-sensitive,
     * while this match is not. The icon is built by the same rules as in openInventory but gets no
     * click action.
     */
    public static void fillNumber(final Inventory inv, final int number, final FileConfiguration config) {
        String item = "";
        for (String key : config.getConfigurationSection("Config.Inventory").getKeys(false)) {
            if (!config.contains("Config.Inventory." + key + ".type"))
                continue;

            if (config.getString("Config.Inventory." + key + ".type").equalsIgnoreCase("fillspace" + number)) {
                item = key;
                break;
            }
        }

        ItemStack icon = null;
        if (!config.contains("Config.Inventory." + item + ".item") || config.getString("Config.Inventory." + item + ".item").trim().isEmpty()) {
            icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
        } else {
            try {
                for (ItemStack curItem : Serializer.itemStackArrayFromBase64(config.getString("Config.Inventory." + item + ".item"))) {
                    if (curItem != null && curItem.getType() != Material.AIR) {
                        icon = curItem;
                        break;
                    }
                }
            } catch (IOException ex) {
                icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
            }
        }
        final ItemMeta meta = icon.getItemMeta();
        if (config.contains("Config.Inventory." + item + ".glow") && Boolean.valueOf(config.getString("Config.Inventory." + item + ".glow")))
            meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);

        if (config.contains("Config.Inventory." + item + ".name"))
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.Inventory." + item + ".name")));
        meta.addItemFlags(ItemFlag.values());
        List<String> lore = null;
        if (config.contains("Config.Inventory." + item + ".lore")) {
            lore = new ArrayList<>();
            for (String msg : config.getStringList("Config.Inventory." + item + ".lore")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', msg));
            }
            meta.setLore(lore);
        }
        icon.setItemMeta(meta);

        // Without a slot the icon is still built but nothing is placed.
        if (config.contains("Config.Inventory." + item + ".slot")) {
            inv.setItem(Integer.valueOf(config.getString("Config.Inventory." + item + ".slot")), icon);
        }
    }

    /**
     * Repaints the player's open FastInv in place with the given type instead of opening a new
     * inventory, and does nothing when the top inventory's holder is not a FastInv. The title and
     * any close handler or filter stay as they were set when the inventory was opened.
     */
    public static void refreshContents (final Player player, final InvType type, final Main plugin) {
        final FileConfiguration config = plugin.getConfig();
        final FileConfiguration messages = plugin.getMessages();
        final FileConfiguration players = plugin.getPlayers();

        if (player.getOpenInventory().getTopInventory().getHolder() instanceof FastInv) {
            final FastInv inv = (FastInv) player.getOpenInventory().getTopInventory().getHolder();

            // Every slot is first set to air, so fillspace icons placed by fillNumber are wiped
            // and are not put back by the loop below.
            inv.setItems(0, 53, new ItemStack(Material.AIR));

            final Set<String> keys = config.getConfigurationSection("Config.Inventory").getKeys(false);
            if (keys.size() > 0) {
                for (String item : keys) {
                    if (!config.contains("Config.Inventory." + item + ".slot"))
                        continue;

                    // The filtering and icon building below repeat openInventory step by step. A
                    // change to one copy needs the same change in the other, or opened and
                    // refreshed menus will differ.
                    final int passLength = LoginListener.getPassLength(config.getString("Config.Pass-length"));
                    if (config.contains("Config.Inventory." + item + ".type")) {
                        // If it's something to be filled by the register system;
                        String nmb = "sapojaja";

                        // If it needs to be filled with buttons;
                        if (config.getString("Config.Inventory." + item + ".type").startsWith("fillspace"))
                            continue;

                        if (config.getString("Config.Inventory." + item + ".type").startsWith("freespace"))
                            nmb = String.valueOf(Integer.valueOf(config.getString("Config.Inventory." + item + ".type").replace("freespace", "")));

                        if (!nmb.equals("sapojaja")) {
                            int number = 0;

                            try {
                                number = Integer.valueOf(nmb);

                                if (number > passLength)
                                    continue;
                            } catch (Exception ignored) {
                                continue;
                            }
                        }
                    }
                    ItemStack icon = null;
                    if (!config.contains("Config.Inventory." + item + ".item") || config.getString("Config.Inventory." + item + ".item").trim().isEmpty()) {
                        icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
                    } else {
                        try {
                            for (ItemStack curItem : Serializer.itemStackArrayFromBase64(config.getString("Config.Inventory." + item + ".item"))) {
                                if (curItem != null && curItem.getType() != Material.AIR) {
                                    icon = curItem;
                                    break;
                                }
                            }
                        } catch (IOException ex) {
                            icon = Utilities.createItem(config.getString("Config.Inventory." + item + ".item"));
                        }
                    }
                    final ItemMeta meta = icon.getItemMeta();
                    if (config.contains("Config.Inventory." + item + ".glow") && Boolean.valueOf(config.getString("Config.Inventory." + item + ".glow")))
                        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);

                    // The RegisterPass is read again on each refresh, so a change of modifying
                    // phase shows up here without reopening.
                    if (config.contains("Config.Inventory." + item + ".type") && config.getString("Config.Inventory." + item + ".type").equalsIgnoreCase("modifyinfo")) {
                        if (!type.equals(InvType.MODIFY) && !type.equals(InvType.PREVIEW))
                            continue;

                        String name = messages.getString("Messages.Inventories.ModifyPhaseOneName");
                        List<String> lore = messages.getStringList("Messages.Inventories.ModifyPhaseOneLore");

                        if (type.equals(InvType.MODIFY)) {
                            final RegisterPass pass = plugin.getRegisterPass(player);

                            if (pass == null)
                                continue;

                            if (pass.getModifyingPhase() == 2) {
                                name = messages.getString("Messages.Inventories.ModifyPhaseTwoName");
                                lore = messages.getStringList("Messages.Inventories.ModifyPhaseTwoLore");
                            }
                        }
                        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                        meta.addItemFlags(ItemFlag.values());

                        final List<String> l = new ArrayList<>();
                        for (String msg : lore) {
                            l.add(ChatColor.translateAlternateColorCodes('&', msg));
                        }
                        meta.setLore(l);

                        icon.setItemMeta(meta);

                        inv.setItem(Integer.valueOf(config.getString("Config.Inventory." + item + ".slot")), icon);
                    } else {
                        if (config.contains("Config.Inventory." + item + ".name"))
                            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("Config.Inventory." + item + ".name")));
                        meta.addItemFlags(ItemFlag.values());
                        List<String> lore = null;
                        if (config.contains("Config.Inventory." + item + ".lore")) {
                            lore = new ArrayList<>();
                            for (String msg : config.getStringList("Config.Inventory." + item + ".lore")) {
                                lore.add(ChatColor.translateAlternateColorCodes('&', msg));
                            }
                            meta.setLore(lore);
                        }
                        icon.setItemMeta(meta);

                        // The click action is supplied again with the type passed to this call, so
                        // clicks after a refresh follow that type.
                        inv.setItem(Integer.valueOf(config.getString("Config.Inventory." + item + ".slot")), icon, e -> {
                            if (type.equals(InvType.PREVIEW))
                                return;

                            LoginListener.handleClick(e, item, type, config, messages, players, plugin);
                        });
                    }
                }
            }
        }
    }
}
