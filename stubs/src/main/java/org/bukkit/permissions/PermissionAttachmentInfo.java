// Stand-in for the Minecraft server's Bukkit API (none is served): only what the plugin calls.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
