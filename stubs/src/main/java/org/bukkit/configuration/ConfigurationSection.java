// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values by dotted path ("a.b.c"); a nested map is a section of its own. Keys keep their order. */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The value or section at path, or null. */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
    }

    /** Sets path, making the sections on the way; null removes it. A map or section is copied as a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object child = values.get(path.substring(0, dot));
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = createSection(path.substring(0, dot));
            }
            ((ConfigurationSection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof ConfigurationSection || value instanceof Map) {
            ConfigurationSection section = new ConfigurationSection();
            Map<?, ?> map = value instanceof Map ? (Map<?, ?>) value : ((ConfigurationSection) value).toMap();
            map.forEach((key, child) -> section.set(String.valueOf(key), child));
            values.put(path, section);
        } else {
            values.put(path, value);
        }
    }

    /** An empty section at path, replacing what was there. */
    public ConfigurationSection createSection(String path) {
        set(path, Map.of());
        return getConfigurationSection(path);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** A new set of the keys in order; deep adds every path below, sections included. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                for (String child : ((ConfigurationSection) value).getKeys(true)) {
                    keys.add(key + "." + child);
                }
            }
        });
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    /** The text of any value, or null. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** Any number as an int, else 0. */
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** The values as nested maps, for writing. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
        return map;
    }
}
