// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers each @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);
}
