// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
