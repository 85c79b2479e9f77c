// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    /** The command's name from plugin.yml, whichever alias was typed. */
    public String getLabel() {
        return name;
    }
}
