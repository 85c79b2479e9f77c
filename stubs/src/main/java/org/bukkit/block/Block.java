// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One block position of a world; its type is read from the world each time. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x, y + face.modY, z);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
