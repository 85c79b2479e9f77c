// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
