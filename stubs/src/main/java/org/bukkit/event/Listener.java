// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods the plugin manager registers. */
public interface Listener {
}
