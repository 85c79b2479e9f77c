/*
 * Lists the homes saved for a player as one chat message. With no argument it lists the sender's
 * own homes, and with one argument it lists the homes of a named player. Each listing loads a
 * PlayerHomes record by UUID and reads the keys under "homes". It then builds a list in which each
 * name is prefixed by the configured list color and every name but the last is followed by the
 * configured separator. Checks run in a fixed order: player sender, base permission, argument
 * count, then the "other" permission and whether the named player has joined before.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerHomes;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCommand implements CommandExecutor {
    Main main;

    public HomesCommand(Main main){
        this.main = main;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        // Commands with any label other than "homes" skip every branch and still return true at
        // the end.
        if(cmd.getLabel().equalsIgnoreCase("homes")){
            //Checking if commandSender isn't a player
            if(!(sender instanceof Player)){
                // Non-player senders are refused before the permission check, so they see this
                // message even without ultimatehomes.homes.
                main.sendIfNotEmpty(main.getMessage("command.homes.invalidSender"), sender);
                return true;
            }
            //Checking if player has permission
            if(!sender.hasPermission("ultimatehomes.homes")){
                main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                return true;
            }
            Player player = (Player) sender;
            // Read once before the switch and shared by both listing branches.
            String homeNameSep = main.getMessage("command.homes.homeListSeparator");
            switch(args.length){
                //No args, get player account & list homes
                case 0:
                {
                    PlayerHomes data = new PlayerHomes(player.getUniqueId());
                    //If player has 0 homes, return under if
                    if(data.getConfig().getConfigurationSection("homes").getKeys(false).size() == 0){
                        main.sendIfNotEmpty(main.getMessage("command.homes.noHomes"), player);
                        return true;
                    }
                    StringBuilder homeList = new StringBuilder();
                    int homeBuilt = 0;
                    for(String home : data.getConfig().getConfigurationSection("homes").getKeys(false)){
                        homeBuilt++;
                        // homeBuilt counts the keys visited so far, and the separator is left off
                        // only when it reaches the key count. For example, homes "home", "base"
                        // and "mine" give color+home+sep+color+base+sep+color+mine, with no
                        // trailing separator.
                        if(homeBuilt >= data.getConfig().getConfigurationSection("homes").getKeys(false).size()){
                            homeList.append(main.getMessage("command.homes.homeListColor")).append(home);
                        }else{
                            homeList.append(main.getMessage("command.homes.homeListColor")).append(home).append(homeNameSep);
                        }
                    }
                    // %arg1 receives the number of homes and %arg2 the built list.
                    main.sendIfNotEmpty(main.getMessage("command.homes.homes")
                            .replaceAll("%arg1", String.valueOf(data.getConfig().getConfigurationSection("homes").getKeys(false).size()))
                            .replaceAll("%arg2", homeList.toString()), player);
                    break;
                }
                case 1:{
                    if(sender.hasPermission("ultimatehomes.homes.other")){
                        // Only names that have joined this server before reach the home lookup;
                        // any other name gets unknownPlayer with the name as typed.
                        if(Bukkit.getOfflinePlayer(args[0]).hasPlayedBefore()){
                            PlayerHomes data = new PlayerHomes(Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                            //If player has 0 homes, return under if
                            if(data.getConfig().getConfigurationSection("homes").getKeys(false).size() == 0){
                                // This reply uses the name as typed, while homesOther below uses
                                // getName() of the offline player, so capitalization can differ
                                // between the two.
                                main.sendIfNotEmpty(main.getMessage("command.homes.noHomesOther").replaceAll("%arg1", args[0]), player);
                                return true;
                            }
                            StringBuilder homeList = new StringBuilder();
                            int homeBuilt = 0;
                            for(String home : data.getConfig().getConfigurationSection("homes").getKeys(false)){
                                homeBuilt++;
                                if(homeBuilt >= data.getConfig().getConfigurationSection("homes").getKeys(false).size()){
                                    homeList.append(main.getMessage("command.homes.homeListColor")).append(home);
                                }else{
                                    homeList.append(main.getMessage("command.homes.homeListColor")).append(home).append(homeNameSep);
                                }
                            }
                            main.sendIfNotEmpty(main.getMessage("command.homes.homesOther")
                                    .replaceAll("%arg1", Bukkit.getOfflinePlayer(args[0]).getName())
                                    .replaceAll("%arg2", String.valueOf(data.getConfig().getConfigurationSection("homes").getKeys(false).size()))
                                    .replaceAll("%arg3", homeList.toString()), player);
                        }else{
                            main.sendIfNotEmpty(main.getMessage("command.homes.unknownPlayer")
                                    .replace("%arg1", args[0]), player);
                        }
                    }else{
                        // Lacking ultimatehomes.homes.other gives the same noPermission reply as
                        // lacking the base permission.
                        main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                        return true;
                    }
                    break;
                }
                default:
                {
                    // Reached with two or more arguments.
                    main.sendIfNotEmpty(main.getMessage("command.homes.usage"), player);
                    break;
                }
            }
        }
        // Returning true on every path keeps Bukkit from also printing the command's usage text.
        return true;
    }
}
