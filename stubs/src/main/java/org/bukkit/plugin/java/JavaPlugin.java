// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class; JavaPluginLoader hands in its description before the subclass's fields run. */
public abstract class JavaPlugin implements Plugin {
    static PluginDescriptionFile loading;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    boolean enabled;

    protected JavaPlugin() {
        description = loading;
        dataFolder = new File("plugins", description.getName());
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** plugins/<name> under the server's working folder. */
    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** A file bundled in the plugin's jar, or null. */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** The plugin.yml command of that name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }
}
