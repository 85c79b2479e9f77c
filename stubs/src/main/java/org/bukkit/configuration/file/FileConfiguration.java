// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration extends ConfigurationSection {
    /** Writes the file, making missing parent folders. */
    public abstract void save(File file) throws IOException;

    /** Replaces the values with the file's; throws when it is missing or broken. */
    public abstract void load(File file) throws IOException, InvalidConfigurationException;
}
