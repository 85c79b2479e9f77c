// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task once on the server's thread, delay ticks from now; returns its id. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
}
