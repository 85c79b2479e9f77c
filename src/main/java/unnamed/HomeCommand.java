/*
 * Handles /home. With no argument it uses the sender's home named "home", with one argument a
 * named home of the sender, and with two a named home of another player who has joined before.
 * teleportNow and teleportWithWarmup each load the target's PlayerHomes and report a missing home.
 * Otherwise they build the location, may stop for an unsafe-teleport confirmation through
 * Main.isSafeLocation and pendingConfirmations, then teleport and send a message. The warmup path
 * puts the sender in Main.warmingUp and schedules the teleport, and Main's move handler can cancel
 * it by removing the player.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerHomes;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class HomeCommand implements CommandExecutor, Listener {

    Main plugin;

    public HomeCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getLabel().equalsIgnoreCase("home")) {
            if (!(sender instanceof Player)) {
                plugin.sendIfNotEmpty(plugin.getMessage("command.home.invalidSender"), sender);
                return true;
            }
            if (!sender.hasPermission("ultimatehomes.home")) {
                plugin.sendIfNotEmpty(plugin.getMessage("command.noPermission"), sender);
                return true;
            }
            Player p = (Player) sender;
            // Warmup is in seconds. A value of 0, operator status, or the bypass permission makes
            // the teleport happen at once.
            final int warmup = plugin.settingsConfig.getInt("warmup");
            switch (args.length) {
                case 0:
                    if (warmup == 0 || p.isOp() || p.hasPermission("ultimatehomes.warmup.bypass")) {
                        teleportNow("home", p, p.getUniqueId());
                        return true;
                    } else {
                        teleportWithWarmup("home", p, p.getUniqueId());
                    }
                    break;
                case 1:
                    if (warmup == 0 || p.isOp() || p.hasPermission("ultimatehomes.warmup.bypass")) {
                        // Home names are lower-cased, so /home Base and /home base look up the
                        // same entry.
                        teleportNow(args[0].toLowerCase(), p, p.getUniqueId());
                    } else {
                        teleportWithWarmup(args[0].toLowerCase(), p, p.getUniqueId());
                    }
                    break;
                case 2:
                    // /home <player> base looks up home "base" in that player's file, and it also
                    // needs ultimatehomes.home.other on top of ultimatehomes.home.
                    if (!sender.hasPermission("ultimatehomes.home.other")) {
                        plugin.sendIfNotEmpty(plugin.getMessage("command.noPermission"), sender);
                        return true;
                    }
                    // Only names that have joined this server are accepted. Any other name gets
                    // unknownPlayer, with the typed name in %arg1.
                    if (Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()) {
                        if (warmup == 0 || p.isOp() || p.hasPermission("ultimatehomes.warmup.bypass")) {
                            teleportNow(args[1].toLowerCase(), p, Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                        } else {
                            teleportWithWarmup(args[1].toLowerCase(), p, Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                        }
                    } else {
                        plugin.sendIfNotEmpty(plugin.getMessage("command.home.unknownPlayer").replace("%arg1", args[0]), p);
                    }
                    break;
                default:
                    plugin.sendIfNotEmpty(plugin.getMessage("command.home.usage"), p);
                    break;
            }
        }
        return true;
    }

    // true unless the player was already warned about this exact unsafe teleport
    private boolean needsConfirmation(UUID playerUUID, String fullId) {
        // fullId is the home name followed by the target UUID. A home of the same name in another
        // player's list therefore needs its own confirmation.
        if (!plugin.pendingConfirmations.containsKey(playerUUID)) {
            return true;
        }

        if (!plugin.pendingConfirmations.get(playerUUID).equals(fullId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The home's existence is checked now, but its coordinates are read only when the delayed task
     * runs. They come from the PlayerHomes loaded at call time, so file changes made during the
     * warmup are not seen.
     */
    public void teleportWithWarmup(String destName, Player p, UUID destUUID) {
        final int warmup = plugin.settingsConfig.getInt("warmup");
        final PlayerHomes playerHomes = new PlayerHomes(destUUID);

        ConfigurationSection configurationSection = playerHomes.getConfig().getConfigurationSection("homes");
        Set<String> sectionKeySet = configurationSection.getKeys(false);

        // For a missing home, the sender's own homes use invalidHome, and another player's homes
        // use invalidHomeOther with that player's last-seen name in %arg2.
        if (!sectionKeySet.contains(destName)) {
            if (p.getUniqueId().equals(destUUID)) {
                plugin.sendIfNotEmpty(plugin.getMessage("command.home.invalidHome").replace("%arg1", destName), p);
            } else {
                plugin.sendIfNotEmpty(
                        plugin.getMessage("command.home.invalidHomeOther").replace("%arg1", destName).replaceAll("%arg2", playerHomes.getConfig().getString("player.info.lastSeenAs")),
                        p);
            }
        } else {
            if (plugin.warmingUp.contains(p.getUniqueId())) {
                // ignore repeated commands while a warmup is already running
                return;
            }
            // %arg1 receives the warmup length in seconds.
            plugin.sendIfNotEmpty(plugin.getMessage("command.home.warmup").replaceAll("%arg1", Integer.toString(warmup)), p);
            plugin.warmingUp.add(p.getUniqueId());
            // The delay is warmup seconds times 20 ticks; for example, a warmup of 3 runs the task
            // after 60 ticks.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                // If the player moved to another block column meanwhile, the UUID is gone and
                // nothing happens here. The cancel message was already sent by the move handler.
                if (plugin.warmingUp.contains(p.getUniqueId())) {
                    int x = playerHomes.getConfig().getInt("homes." + destName + ".x");
                    int y = playerHomes.getConfig().getInt("homes." + destName + ".y");
                    int z = playerHomes.getConfig().getInt("homes." + destName + ".z");
                    float yaw = playerHomes.getConfig().getInt("homes." + destName + ".yaw");
                    float pitch = playerHomes.getConfig().getInt("homes." + destName + ".pitch");
                    String world = playerHomes.getConfig().getString("homes." + destName + ".world");
                    Location tele = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);

                    // isSafeLocation runs only when confirmUnsafeTeleports is on. The first
                    // attempt at an unsafe target warns the player, records the pending id and
                    // ends the warmup. Repeating the command before the entry expires matches the
                    // same id, so the next run teleports.
                    if (plugin.settingsConfig.getBoolean("confirmUnsafeTeleports") &&
                            !Main.isSafeLocation(tele, plugin.settingsConfig.getBoolean("considerMidAirUnsafe")) &&
                            needsConfirmation(p.getUniqueId(), destName + destUUID.toString())) {
                        plugin.sendIfNotEmpty(plugin.getMessage("command.home.unsafeTeleport"), p);
                        plugin.addPendingConfirmation(p.getUniqueId(), destName + destUUID.toString());
                        plugin.warmingUp.remove(p.getUniqueId());
                        return;
                    }
                    // Centers the player on the block, as on respawn.
                    tele.add(.5, 0, .5);
                    p.teleport(tele);
                    // Removing the UUID after the teleport lets a new /home start another warmup.
                    plugin.warmingUp.remove(p.getUniqueId());
                    // teleportedHome is used for the sender's own "home" and gets no %arg1.
                    // teleportedHomeNamed is used for the sender's other homes. teleportedOther
                    // adds the owner's last-seen name as %arg6. In every case %arg2 to %arg5 are
                    // the world, x, y and z.
                    if (p.getUniqueId().equals(destUUID)) {
                        if (destName.equals("home")) {
                            plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedHome").replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)), p);
                        } else {
                            plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedHomeNamed").replaceAll("%arg1", destName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)), p);
                        }
                    } else {
                        plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedOther").replaceAll("%arg1", destName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)).replaceAll("%arg6", playerHomes.getConfig().getString("player.info.lastSeenAs")), p);
                    }
                }
            }, warmup * 20L);
        }
    }


    /**
     * Uses the same lookup, safety check and messages as the warmup path, but runs them at once
     * without touching warmingUp.
     */
    public void teleportNow(String destName, Player p, UUID destUUID) {
        PlayerHomes playerHomes = new PlayerHomes(destUUID);

        ConfigurationSection configurationSection = playerHomes.getConfig().getConfigurationSection("homes");
        Set<String> sectionKeySet = configurationSection.getKeys(false);

        if (!sectionKeySet.contains(destName)) {
            if (p.getUniqueId().equals(destUUID)) {
                plugin.sendIfNotEmpty(plugin.getMessage("command.home.invalidHome").replace("%arg1", destName), p);
            } else {
                plugin.sendIfNotEmpty(
                        plugin.getMessage("command.home.invalidHomeOther").replace("%arg1", destName).replaceAll("%arg2", playerHomes.getConfig().getString("player.info.lastSeenAs")),
                        p);
            }
        } else {
            int x = playerHomes.getConfig().getInt("homes." + destName + ".x");
            int y = playerHomes.getConfig().getInt("homes." + destName + ".y");
            int z = playerHomes.getConfig().getInt("homes." + destName + ".z");
            float yaw = playerHomes.getConfig().getInt("homes." + destName + ".yaw");
            float pitch = playerHomes.getConfig().getInt("homes." + destName + ".pitch");
            String world = playerHomes.getConfig().getString("homes." + destName + ".world");
            Location tele = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);

            if (plugin.settingsConfig.getBoolean("confirmUnsafeTeleports") &&
                    !Main.isSafeLocation(tele, plugin.settingsConfig.getBoolean("considerMidAirUnsafe")) &&
                    needsConfirmation(p.getUniqueId(), destName + destUUID.toString())) {
                plugin.sendIfNotEmpty(plugin.getMessage("command.home.unsafeTeleport"), p);
                // Nothing was added to warmingUp on this path, so returning after the warning is
                // enough.
                plugin.addPendingConfirmation(p.getUniqueId(), destName + destUUID.toString());
                return;
            }
            tele.add(.5, 0, .5);
            p.teleport(tele);
            if (p.getUniqueId().equals(destUUID)) {
                if (destName.equals("home")) {
                    plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedHome").replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)), p);
                } else {
                    plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedHomeNamed").replaceAll("%arg1", destName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)), p);
                }
            } else {
                plugin.sendIfNotEmpty(plugin.getMessage("command.home.teleportedOther").replaceAll("%arg1", destName).replaceAll("%arg2", world).replaceAll("%arg3", Integer.toString(x)).replaceAll("%arg4", Integer.toString(y)).replaceAll("%arg5", Integer.toString(z)).replaceAll("%arg6", playerHomes.getConfig().getString("player.info.lastSeenAs")), p);
            }
        }
    }
}
