package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerHomes;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /delhome for the sender's own homes or, with the other-player permission, for another
 * player's homes.
 */
public class DelHomeCommand implements CommandExecutor {
    Main main;

    public DelHomeCommand(Main main){
        this.main = main;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        // Only the label is compared, so an alias other than "delhome" reaches none of the
        // branches below.
        if(cmd.getLabel().equalsIgnoreCase("delhome")){
            //Checking if commandSender isn't a player
            if(!(sender instanceof Player)){
                main.sendIfNotEmpty(main.getMessage("command.delhome.invalidSender"), sender);
                return true;
            }
            //Checking if player has permission
            if(!sender.hasPermission("ultimatehomes.delhome")){
                main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                return true;
            }
            // The cast is guarded by the instanceof check above, so it never throws here.
            Player player = (Player) sender;
            switch(args.length){
                //No args defined, no argument > delete "home"
                case 0:
                {
                    this.deleteHome(player, player.getUniqueId(), "home");
                    break;
                }
                //One arg defined, delete named home
                case 1:
                {
                    this.deleteHome(player, player.getUniqueId(), args[0].toLowerCase());
                    break;
                }
                //Two args defined, get player account and delete named home
                case 2:
                {
                    if(sender.hasPermission("ultimatehomes.delhome.other")){
                        // getOfflinePlayer(name) returns a player object even for names that never
                        // joined, so hasPlayedBefore is what rejects unknown names before any data
                        // is loaded.
                        if(Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()){
                            this.deleteHome(player, Bukkit.getOfflinePlayer(args[0]).getUniqueId(), args[1].toLowerCase());
                        }else{
                            main.sendIfNotEmpty(main.getMessage("command.delhome.unknownPlayer")
                                    .replaceAll("&", "\ufffd")
                                    .replace("%arg1", args[0]), player);
                        }
                    }else{
                        main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                        return true;
                    }
                    break;
                }
                //More than two args, wrong usage
                default:{
                    main.sendIfNotEmpty(main.getMessage("command.delhome.usage"), player);
                    break;
                }
            }
        }
        // Every path that breaks out of the switch also ends here, each with its own reply; true
        // keeps Bukkit from adding the command's usage text.
        return true;
    }
    /**
     * The player is who gets the reply, and uuid is whose data file changes; they differ only when
     * deleting another player's home.
     */
    public void deleteHome(Player player, UUID uuid, String name){
        PlayerHomes data = new PlayerHomes(uuid);
        if(data.getConfig().getConfigurationSection("homes").getKeys(false).contains(name)){
            // Setting the path to null removes the whole home section, and the reply is sent only
            // after the file is saved.
            data.getConfig().set("homes." + name, null);
            data.save();
            // Comparing UUIDs picks the own-home message or the other-player message, which names
            // the target by their stored lastSeenAs.
            if(player.getUniqueId().equals(uuid)){
                main.sendIfNotEmpty(main.getMessage("command.delhome.deleted")
                                .replaceAll("%arg1", name), player);
            }else{
                main.sendIfNotEmpty(main.getMessage("command.delhome.deletedOther")
                        .replaceAll("%arg1", name)
                        .replaceAll("%arg2", data.getConfig().getString("player.info.lastSeenAs")), player);
            }
        }else{
            if(player.getUniqueId().equals(uuid)){
                main.sendIfNotEmpty(main.getMessage("command.delhome.invalidHome")
                        .replace("%arg1", name), player);
            }else{
                main.sendIfNotEmpty(main.getMessage("command.delhome.invalidHomeOther")
                        .replace("%arg1", name)
                        .replaceAll("%arg2", data.getConfig().getString("player.info.lastSeenAs")), player);
            }
        }
    }
}
