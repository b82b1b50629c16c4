// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Hands every call on to the running stand-in server, the Console. */
public final class Bukkit {
    static Console server;

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    /**
     * Accepts any size, unlike Bukkit, which requires multiples of 9.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Console.ConsoleInventory(owner, size, title);
    }
}
