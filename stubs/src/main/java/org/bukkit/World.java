// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** A flat world: STONE at y 63 and below, AIR above, unless a block was set. */
public class World {
    private final String name;
    private final Map<String, Material> changed = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return changed.getOrDefault(x + "," + y + "," + z, y <= 63 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        changed.put(x + "," + y + "," + z, type);
    }
}
