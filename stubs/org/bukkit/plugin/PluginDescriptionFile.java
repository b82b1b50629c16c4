// Stand-in for the Bukkit API (the Minecraft server, not served here): only what the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** plugin.yml: name, main, version, commands with their aliases, permissions with their default. */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        map = new Yaml().load(stream);
    }

    /**
     * Missing keys give the text "null"; Bukkit rejects a plugin.yml lacking name, main or
     * version.
     */
    public String getName() { return String.valueOf(map.get("name")); }
    public String getMain() { return String.valueOf(map.get("main")); }
    public String getVersion() { return String.valueOf(map.get("version")); }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> section = (Map<String, Map<String, Object>>) map.get(key);
        return section == null ? new LinkedHashMap<String, Map<String, Object>>() : section;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }
}
