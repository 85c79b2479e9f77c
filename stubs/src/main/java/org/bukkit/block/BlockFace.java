// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.block;

public enum BlockFace {
    UP(1), DOWN(-1);

    final int modY;

    BlockFace(int modY) {
        this.modY = modY;
    }
}
