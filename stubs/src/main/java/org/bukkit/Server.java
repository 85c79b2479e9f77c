// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    CommandSender getConsoleSender();

    Collection<? extends Player> getOnlinePlayers();

    /** The online player of that name, else an offline one. */
    OfflinePlayer getOfflinePlayer(String name);

    /** null when no world has that name. */
    World getWorld(String name);

    BukkitScheduler getScheduler();
}
