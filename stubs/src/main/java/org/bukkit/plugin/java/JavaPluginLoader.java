// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.InputStream;

import org.bukkit.plugin.PluginDescriptionFile;

/** Creates a plugin from the plugin.yml that a class loader holds, and enables or disables it. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static synchronized JavaPlugin load(ClassLoader loader) throws Exception {
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IllegalArgumentException("no plugin.yml");
            }
            JavaPlugin.loading = new PluginDescriptionFile(stream);
        }
        try {
            return (JavaPlugin) Class.forName(JavaPlugin.loading.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            JavaPlugin.loading = null;
        }
    }

    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        plugin.enabled = enabled;
        if (enabled) {
            plugin.onEnable();
        } else {
            plugin.onDisable();
        }
    }
}
