// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit;

public enum ChatColor {
    ;

    public static final char COLOR_CHAR = '\u00A7';

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // The code letter keeps its case, unlike Bukkit, which lowercases it.
        return textToTranslate.replaceAll(altColorChar + "(?=[0-9a-fk-orA-FK-OR])", String.valueOf(COLOR_CHAR));
    }
}
