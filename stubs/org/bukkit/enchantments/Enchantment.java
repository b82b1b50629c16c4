// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
