// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    /** true once a player of this name has joined the server. */
    boolean hasPlayedBefore();
}
