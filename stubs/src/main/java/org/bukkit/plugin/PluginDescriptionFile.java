// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin's plugin.yml says. */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        yaml = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** Each command's name with its aliases. */
    public Map<String, List<String>> getCommands() {
        Map<String, List<String>> commands = new LinkedHashMap<>();
        section("commands").forEach((name, command) -> {
            Object aliases = command instanceof Map ? ((Map<?, ?>) command).get("aliases") : null;
            commands.put(name, aliases instanceof List ? (List<String>) aliases
                    : aliases == null ? List.of() : List.of(aliases.toString()));
        });
        return commands;
    }

    /** Each declared permission's default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new LinkedHashMap<>();
        section("permissions").forEach((node, permission) -> {
            Object value = permission instanceof Map ? ((Map<?, ?>) permission).get("default") : null;
            defaults.put(node, value == null ? "op" : value.toString());
        });
        return defaults;
    }

    private Map<String, Object> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }
}
