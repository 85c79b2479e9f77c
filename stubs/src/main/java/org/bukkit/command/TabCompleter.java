// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** null lets the server complete online player names. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
