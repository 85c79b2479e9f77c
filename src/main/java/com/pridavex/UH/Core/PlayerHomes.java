/*
 * Home storage for one player, backed by plugins/UltimateHomes/playerdata/<uuid>.yml and parsed
 * once when the object is built. The commands read homes from homes.<name> entries with x, y, z,
 * yaw, pitch and world keys. player.info.lastSeenAs holds the name recorded when the file was
 * created. Changes made through getConfig reach disk only when save is called.
 */
package com.pridavex.UH.Core;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerHomes {

    UUID playerId;
    File file;
    FileConfiguration config;

    public PlayerHomes(UUID playerId) {
        this.playerId = playerId;
        this.file = new File("plugins/UltimateHomes/playerdata", playerId + ".yml");
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Writes a starter file only when none exists; the config this object already loaded is not
     * refreshed by it.
     */
    public void createIfMissing(Player p) {
        if (!file.exists()) {
            try {
                YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(file);
                newConfig.set("player.info.lastSeenAs", p.getName());
                newConfig.createSection("homes");
                newConfig.save(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void save() {
        try {
            this.getConfig().save(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
