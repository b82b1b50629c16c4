// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit;

public enum Material {
    AIR, STONE, PAPER, BARRIER, BOOK, DIAMOND, SLIME_BLOCK, GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE
}
