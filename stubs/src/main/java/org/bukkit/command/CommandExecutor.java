// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.command;

public interface CommandExecutor {
    /** label is the name or alias typed; false is a failed command. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
