// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    /** The command's name from plugin.yml, whichever alias was typed. */
    public String getLabel() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
