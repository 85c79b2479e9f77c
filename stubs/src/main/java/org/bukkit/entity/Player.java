// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface Player extends CommandSender, OfflinePlayer {
    /** A copy of where the player stands. */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    /** The permission nodes granted to the player. */
    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
