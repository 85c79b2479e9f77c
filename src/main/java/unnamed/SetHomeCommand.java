package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerHomes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * maxHomes and customLimitFlags are keyed by the player's UUID string and shared by every player
 * using this executor. Each /sethome rewrites the caller's entries before use.
 */
public class SetHomeCommand implements CommandExecutor {
    Main main;
    /**
     * The values are Integer limits, which createHome unboxes with (int).
     */
    public HashMap maxHomes = new HashMap();
    /**
     * The values are Boolean flags, which onCommand unboxes with (boolean).
     */
    public HashMap customLimitFlags = new HashMap();
    public SetHomeCommand(Main main){
        this.main = main;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        if(cmd.getLabel().equalsIgnoreCase("sethome")){
            //Checking if commandSender isn't a player
            if(!(sender instanceof Player)){
                main.sendIfNotEmpty(main.getMessage("command.sethome.invalidSender"), sender);
                return true;
            }
            //Checking if player has permission
            if(!sender.hasPermission("ultimatehomes.sethome")){
                main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                return true;
            }
            if(args.length > 1){
                //Wrong usage
                main.sendIfNotEmpty(main.getMessage("command.sethome.usage"), sender);
                return true;
            }
            Player player = (Player) sender;
            //Wipe max home data
            maxHomes.remove(player.getUniqueId().toString());
            // This entry is written on every call, so the unboxing cast further down never sees
            // null.
            customLimitFlags.put(player.getUniqueId().toString(), false);

            if(main.settingsConfig.getBoolean("blockCreatingUnsafeSethomes")){
                // The safety check runs before any limit or name check, so an unsafe spot is
                // refused even when the player is at the limit.
                if(Main.isSafeLocation(player.getLocation(), main.settingsConfig.getBoolean("considerMidAirUnsafe")) == false){
                    main.sendIfNotEmpty(main.getMessage("command.sethome.unsafeLocation"), player);
                    return true;
                }
            }

            //Check if player has Unlimited Homes(opped players are counted as unlimited too)
            if(player.hasPermission("ultimatehomes.sethome.unlimited") || player.isOp()){
                //Set max home count to 1mil, won't be reached, unlimited
                maxHomes.put(player.getUniqueId().toString(), 1000000);
                //Calling createHome() method, passing player object & name
                if(args.length == 0){
                    createHome(player, "home");
                    return true;
                }else{
                    // Named homes are stored lower-cased, so "Base" and "base" share one key.
                    createHome(player, args[0].toLowerCase());
                    return true;
                }
            }
            //No unlimited homes perm, get max homes
            List maxHomesList = new ArrayList();
            // Only permissions whose node starts with the prefix are read. Example:
            // "ultimatehomes.sethome.max.5" yields 5.
            for(PermissionAttachmentInfo perm : player.getEffectivePermissions()){
                if(perm.getPermission().startsWith("ultimatehomes.sethome.max.")){
                    // A suffix that is not a whole number makes parseInt throw, and the command
                    // errors instead of replying.
                    maxHomesList.add(Integer.parseInt(perm.getPermission().toLowerCase().replaceAll("ultimatehomes.sethome.max.", "")));
                }
            }
            //If no "ultimatehomes.sethome.max.#" permissions defined, the limit falls back to one home
            if(maxHomesList.size() != 0){
                //Use the biggest max homes value; a plain /sethome temporarily gets one extra slot so "home" can still be set
                int max = findMax((Integer[])maxHomesList.toArray(new Integer[maxHomesList.size()]));
                // With several nodes, for example max.3 and max.10, the larger value 10 is the
                // stored limit.
                maxHomes.put(player.getUniqueId().toString(), max);
                customLimitFlags.put(player.getUniqueId().toString(), true);
                if(args.length == 0){
                    // The raised limit lasts only for the createHome call, and the next line
                    // restores the permission value.
                    maxHomes.put(player.getUniqueId().toString(), max + 1);
                    createHome(player, "home");
                    maxHomes.put(player.getUniqueId().toString(), max);
                    return true;
                }else{
                    createHome(player, args[0].toLowerCase());
                    return true;
                }
            }else{
                //No custom limit set, default limit of one home
                if((boolean) customLimitFlags.get(player.getUniqueId().toString()) == false){
                    maxHomes.put(player.getUniqueId().toString(), 1);
                    if(args.length == 0){
                        createHome(player, "home");
                        return true;
                    }else{
                        createHome(player, args[0].toLowerCase());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void createHome(Player player, String name){
        //Check if player has more homes than allowed
        PlayerHomes data = new PlayerHomes(player.getUniqueId());
        //Home limit reached, can not create any new homes; setting "home" again moves it and needs no slot
        if(data.getConfig().getConfigurationSection("homes").getKeys(false).size() >= (int) maxHomes.get(player.getUniqueId().toString())
                && !(name.equals("home") && data.getConfig().getConfigurationSection("homes").getKeys(false).contains(name))){
            main.sendIfNotEmpty(main.getMessage("command.sethome.noMoreHomes")
                    .replaceAll("%arg1", String.valueOf(maxHomes.get(player.getUniqueId().toString()))), player);
            return;
        }
        //Check if home name already exists, if yes, return
        if(data.getConfig().getConfigurationSection("homes").getKeys(false).contains(name)){
            //Overwriting an existing home is only allowed when name == "home"
            if(!name.equalsIgnoreCase("home")){
                main.sendIfNotEmpty(main.getMessage("command.sethome.nameAlreadyExists")
                        .replaceAll("%arg1", name), player);
                return;
            }
        }
        //Check if home name contains only latin letters and digits, if not, return with suggestion
        if(!name.matches("[a-zA-Z0-9]+")){
            String suggestion = name.replaceAll("[^a-zA-Z0-9]", "");
            if(!suggestion.isEmpty()){
                //Suggest name
                main.sendIfNotEmpty(main.getMessage("command.sethome.nonAlphanumeric")
                                    .replace("%arg1", name)
                                    .replaceAll("%arg2", suggestion),
                            player);
            }else{
                //Nothing usable left, no suggestion
                main.sendIfNotEmpty(main.getMessage("command.sethome.nonAlphanumericNoSuggestion")
                , player);
            }
            return;
        }
        //Create home, save to PlayerHomes file
        data.getConfig().createSection("homes." + name);
        // Position is stored as whole block coordinates, while yaw and pitch keep their float
        // values.
        data.getConfig().set("homes." + name + ".x", player.getLocation().getBlockX());
        data.getConfig().set("homes." + name + ".y", player.getLocation().getBlockY());
        data.getConfig().set("homes." + name + ".z", player.getLocation().getBlockZ());
        data.getConfig().set("homes." + name + ".yaw", player.getLocation().getYaw());
        data.getConfig().set("homes." + name + ".pitch", player.getLocation().getPitch());
        // The world is stored by name, so a home is tied to that world name.
        data.getConfig().set("homes." + name + ".world", player.getLocation().getWorld().getName());
        data.save();
        //Send message for successfully saved home with custom or default name
        if(name.equals("home")){
            //sethome
            main.sendIfNotEmpty(main.getMessage("command.sethome.createdHome")
                    .replaceAll("%arg1", name)
                    .replaceAll("%arg2", player.getWorld().getName()), player);
        }else{
            //sethome [name]
            main.sendIfNotEmpty(main.getMessage("command.sethome.createdNamedHome")
                    .replaceAll("%arg1", name)
                    .replaceAll("%arg2", player.getWorld().getName()), player);
        }
    }

    public int findMax(Integer[] array){
        // The caller passes only non-empty arrays; an empty one would throw here. Example: [3, 10,
        // 5] gives 10.
        int max = array[0];
        for(int i = 1; i < array.length; i++){
            if(array[i] > max){
                max = array[i];
            }
        }
        return max;
    }
}
