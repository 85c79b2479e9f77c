// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    /** Comment lines written at the top of the file. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Whether save writes the defaults that have no value. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
