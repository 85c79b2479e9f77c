// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), LAVA(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /** Here the solid blocks are the ones that fill their whole space and block sight. */
    public boolean isOccluding() {
        return solid;
    }
}
