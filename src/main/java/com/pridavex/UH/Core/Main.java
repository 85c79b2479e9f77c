/*
 * Plugin entry point that registers the command executors and tab completers, keeps lang.yml and
 * settings.yml in memory, and reacts to join, respawn and move events. On enable it loads both
 * files, merging the bundled defaults into them, and then gives every online player a data file.
 * Two shared collections tie it to the home command. warmingUp holds the UUIDs of players waiting
 * out a teleport delay, and a move into another block column removes the UUID.
 * pendingConfirmations maps a player's UUID to the unsafe teleport they were last warned about,
 * and a delayed task clears that entry after 100 ticks. getMessage turns lang.yml entries into
 * colored chat text with an optional prefix.
 */
package com.pridavex.UH.Core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

import org.bstats.bukkit.Metrics;

import unnamed.DelHomeCommand;
import unnamed.HomeCommand;
import unnamed.HomeTabCompleter;
import unnamed.HomesCommand;
import unnamed.SetHomeCommand;
import unnamed.UltimateHomesCommand;

public class Main extends JavaPlugin implements Listener {

    /**
     * Read from the plugin description when the instance is built and shown in the enable banner.
     */
    public String version = this.getDescription().getVersion();
    /**
     * Raw list of player UUIDs with a running warmup. The home command adds them, and they are
     * removed when the warmup ends, when a confirmation is requested, or when onPlayerMove sees
     * the player leave the block column.
     */
    public ArrayList warmingUp = new ArrayList();
    /**
     * Player UUID mapped to the destination id (home name followed by the target UUID) that was
     * last flagged as unsafe. Each player has one entry, and a new warning overwrites the old one.
     */
    public HashMap pendingConfirmations = new HashMap();

    /**
     * File handle and parsed contents of lang.yml in the data folder; both are replaced on every
     * load.
     */
    public File langFile;
    public FileConfiguration langConfig;

    public File settingsFile;
    public FileConfiguration settingsConfig;

    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "       UltimateHomes by plugindev");
        Bukkit.getConsoleSender().sendMessage(ChatColor.WHITE + "       Enabled on version " + version);
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "--------------------------------------");
        Bukkit.getConsoleSender().sendMessage(" ");

        // Registers the join, respawn and move handlers in this class.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);

        loadConfigs();

        getCommand("sethome").setExecutor(new SetHomeCommand(this));
        getCommand("home").setExecutor(new HomeCommand(this));
        getCommand("homes").setExecutor(new HomesCommand(this));
        getCommand("delhome").setExecutor(new DelHomeCommand(this));
        getCommand("ultimatehomes").setExecutor(new UltimateHomesCommand(this));

        // Each command gets its own completer instance, so the completers' suggestion lists are
        // separate objects.
        getCommand("sethome").setTabCompleter(new HomeTabCompleter(this));
        getCommand("home").setTabCompleter(new HomeTabCompleter(this));
        getCommand("homes").setTabCompleter(new HomeTabCompleter(this));
        getCommand("delhome").setTabCompleter(new HomeTabCompleter(this));
        getCommand("ultimatehomes").setTabCompleter(new HomeTabCompleter(this));

        // reloadConfigs only calls loadConfigs, so this second load reads the files that
        // mergeDefaults has just rewritten, and keys added from the defaults become visible in
        // memory.
        reloadConfigs();
        new Metrics(this, 3928);

        // Players already online at enable time get a data file with an empty homes section if
        // they have none, as onPlayerJoin does for players who join.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            PlayerHomes playerHomes = new PlayerHomes(onlinePlayer.getUniqueId());
            playerHomes.createIfMissing(onlinePlayer);
        }
    }

    public void onDisable() {

    }

    /**
     * Both files are parsed into fresh YamlConfiguration objects before mergeDefaults runs. The
     * merge works on its own copy of each file, so keys it adds reach disk but not langConfig or
     * settingsConfig until the next load.
     */
    private void loadConfigs() {
        langFile = new File(getDataFolder(), "lang.yml");
        if (!langFile.exists()) {
            langFile.getParentFile().mkdirs();
        }
        settingsFile = new File(getDataFolder(), "settings.yml");
        if (!settingsFile.exists()) {
            settingsFile.getParentFile().mkdirs();
        }
        langConfig = new YamlConfiguration();
        settingsConfig = new YamlConfiguration();
        try {
            langConfig.load(langFile);
        } catch (IOException | InvalidConfigurationException e) {
            // missing or broken files are filled from the bundled defaults below
        }
        try {
            settingsConfig.load(settingsFile);
        } catch (IOException | InvalidConfigurationException e) {
        }

        mergeDefaults(langFile, getResource("lang.yml"), true);
        mergeDefaults(settingsFile, getResource("settings.yml"), true);
    }

    // adds missing default keys to the file and, if asked, drops keys the defaults don't have
    public static void mergeDefaults(File file, InputStream defConfigStream, boolean removeUnknown){
        // Example: the defaults hold a.b and a.c, and the file holds a.b and z. Then a.c is added
        // with its default value, z is dropped when removeUnknown is true, and the file is saved.
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
        YamlConfiguration conf = YamlConfiguration.loadConfiguration(file);
        // getKeys(true) walks every nested path, so a key missing inside an existing section is
        // added without touching the keys beside it.
        for(String key : defConfig.getKeys(true)){
            if(!conf.contains(key))
                conf.set(key, defConfig.get(key));
        }
        if(removeUnknown) {
            // Setting a path to null removes it. Because nested paths are visited, a leaf that the
            // defaults lack is dropped even when its parent section is known.
            for (String key : conf.getKeys(true)) {
                if (!defConfig.contains(key))
                    conf.set(key, null);
            }
        }
        try {
            // A save failure is only printed, so the caller continues either way.
            conf.save(file);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    public void reloadConfigs() {
        loadConfigs();
    }

    public void saveConfigs() {
        try {
            langConfig.save(langFile);
            settingsConfig.save(settingsFile);
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "UltimateHomes: Uh oh... something went wrong while saving configs. Error:");
            e.printStackTrace();
        }
        Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "Saved configuration files.");
    }

    /**
     * A missing key returns a visible placeholder text instead of null. A value set to an empty
     * string returns "", which sendIfNotEmpty then skips. Color codes written with & are
     * translated in every non-empty case.
     */
    public String getMessage(String msg) {
        if (langConfig.getString(msg) == null) {
            return "Invalid or null lang.yml key: " + msg;
        }
        if (langConfig.getString(msg).isEmpty()) {
            return "";
        }
        if (settingsConfig.getBoolean("messagePrefix")) {
            // The two list headers are tested first because "command.homes.homes" also starts with
            // "command.homes.home". Without this order the headers would lose the prefix along
            // with the other command.homes.home* keys.
            if (msg.equals("command.homes.homes") || msg.equals("command.homes.homesOther")) {
                return ChatColor.translateAlternateColorCodes('&', langConfig.getString("prefix") + " " + langConfig.getString(msg));
            } else if (msg.startsWith("command.homes.home")) {
                return ChatColor.translateAlternateColorCodes('&', langConfig.getString(msg));
            } else {
                return ChatColor.translateAlternateColorCodes('&', langConfig.getString("prefix") + " " + langConfig.getString(msg));
            }
        } else {
            return ChatColor.translateAlternateColorCodes('&', langConfig.getString(msg));
        }
    }

    /**
     * An empty message, such as getMessage returns for a blank lang entry, is dropped instead of
     * being sent as a blank chat line.
     */
    public void sendIfNotEmpty(String message, CommandSender sender) {
        if (message.isEmpty()) {
            return;
        }
        sender.sendMessage(message);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // The data file is created before anything else, so later reads of this player's homes
        // section find it. The notice below is only for operators when kcgFeatureJoinMessage is
        // true.
        PlayerHomes playerHomes = new PlayerHomes(e.getPlayer().getUniqueId());
        playerHomes.createIfMissing(e.getPlayer());
        if (!e.getPlayer().isOp()) {
            return;
        }
        if (!settingsConfig.getBoolean("kcgFeatureJoinMessage")) {
            return;
        } else {
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "Hey, " + ChatColor.WHITE + "thanks for downloading UltimateHomes!");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage("You might be interested in my other plugin " + ChatColor.AQUA + "KixsChatGames" + ChatColor.RESET + ":");
            e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Engage your servers chat with fun & competitive chat based games; 9 unique fast paced chat minigames, ready out of the box & ultra customizable with rewards & more.");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.WHITE + "You can learn more about KCG here: " + ChatColor.GRAY + "" + ChatColor.UNDERLINE + "www.plugins.example/resources/chatgames/");
            e.getPlayer().sendMessage("");
            e.getPlayer().sendMessage(ChatColor.WHITE + "" + ChatColor.ITALIC + "PS: Only ops can see this message, and you can permanently get rid of it with " + ChatColor.AQUA + "/uh hideshowcase" + ChatColor.WHITE + "" + ChatColor.ITALIC + "!");
        }
    }

    /**
     * HIGHEST runs this after listeners of lower priority, so a home location replaces any respawn
     * point they set. Only a home named exactly "home" is used. Without respawnAtHome or such a
     * home, the respawn point is left as it is.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        if (settingsConfig.getBoolean("respawnAtHome")) {
            Player p = e.getPlayer();
            PlayerHomes playerHomes = new PlayerHomes(p.getUniqueId());
            ConfigurationSection configurationSection = playerHomes.getConfig().getConfigurationSection("homes");
            Set<String> sectionKeySet = configurationSection.getKeys(false);
            if (sectionKeySet.contains("home")) {
                int x = playerHomes.getConfig().getInt("homes." + "home" + ".x");
                int y = playerHomes.getConfig().getInt("homes." + "home" + ".y");
                int z = playerHomes.getConfig().getInt("homes." + "home" + ".z");
                float yaw = playerHomes.getConfig().getInt("homes." + "home" + ".yaw");
                float pitch = playerHomes.getConfig().getInt("homes." + "home" + ".pitch");
                String world = playerHomes.getConfig().getString("homes." + "home" + ".world");
                Location homeLoc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                // Stored coordinates are whole blocks, and .5 on x and z centers the player on the
                // block; for example, a stored x of 10 becomes 10.5.
                homeLoc.add(.5, 0, .5);
                e.setRespawnLocation(homeLoc);
            } else {
                return;
            }
        } else {
            return;
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Changes in height (jumping, falling) and head turns within the same block column keep
        // the warmup. A change in block X or Z removes the UUID, and the scheduled home task
        // checks for it before teleporting.
        if (warmingUp.contains(e.getPlayer().getUniqueId())) {
            if (e.getFrom().getBlockX() != e.getTo().getBlockX() || e.getFrom().getBlockZ() != e.getTo().getBlockZ()) {
                warmingUp.remove(e.getPlayer().getUniqueId());
                sendIfNotEmpty(getMessage("command.home.teleportationCancelled"), e.getPlayer());
            } else {
                return;
            }
        } else {
            return;
        }
    }

    public void addPendingConfirmation(UUID playerUUID, String fullId) {
        // Replaces any earlier entry, then schedules ExpireConfirmationTask 100 ticks later (five
        // seconds at 20 ticks per second). If the player repeats the same teleport in that window,
        // needsConfirmation returns false and the teleport goes ahead.
        pendingConfirmations.put(playerUUID, fullId);
        Bukkit.getScheduler().scheduleSyncDelayedTask(this, new ExpireConfirmationTask(this, playerUUID, fullId), 100);
    }

    /**
     * Checks three blocks: the feet block, the block above it and the block below it. The location
     * is unsafe if lava is at the feet or head, or if the head block is occluding. Otherwise the
     * result is whether the ground block is solid, so air under the feet gives false. Any
     * exception, such as one from a location whose world is null, also counts as unsafe.
     */
    public static boolean isSafeLocation(Location loc, boolean considerMidAirUnsafe) {
        try {
            Block blockFeet = loc.getBlock();

            Block blockHead = blockFeet.getRelative(BlockFace.UP);

            Block blockGround = blockFeet.getRelative(BlockFace.DOWN);

            if (blockFeet.getType() == Material.LAVA || blockFeet.getLocation().add(0, 1, 0).getBlock().getType() == Material.LAVA) {
                return false;
            }

            //check head for blocks
            if (blockHead.getType().isOccluding() || blockHead.getType() == Material.LAVA) {
                return false;
            }

            if (blockGround.getType() == Material.AIR && considerMidAirUnsafe) {
                return false;
            } else {
                if (blockGround.getType().isSolid()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

}
