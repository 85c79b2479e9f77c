/*
 * Supplies tab completions for the plugin's commands from subcommand names, online player names
 * and home names read from player data files. Each branch that completes fills the suggestions
 * list and passes it through filterSuggestions. filterSuggestions keeps the entries that start
 * with the text being typed, sorts them, and returns that same list object.
 */
package unnamed;

import com.pridavex.UH.Core.Main;
import com.pridavex.UH.Core.PlayerHomes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class HomeTabCompleter implements TabCompleter {

    Main plugin;

    /**
     * Reused across calls and returned to the server. Each branch clears it before filling it.
     */
    List suggestions = new ArrayList();

    public HomeTabCompleter(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning null leaves completion to the server's default.
        if (args.length < 1) {
            return null;
        }
        if (!(sender instanceof Player)) {
            return null;
        }
        Player p = (Player) sender;
        // For /ultimatehomes or uh, the subcommand names are offered for whichever argument is
        // being typed.
        if (cmd.getLabel().equalsIgnoreCase("ultimatehomes") || cmd.getLabel().equalsIgnoreCase("uh")) {
            suggestions.clear();
            suggestions.add("author");
            suggestions.add("help");
            suggestions.add("reload");
            return filterSuggestions(args[args.length-1]);
        } else if (cmd.getLabel().equalsIgnoreCase("homes")) {
            suggestions.clear();
            // For /homes, only the first argument is completed, with online names. Later arguments
            // fall through past the next check, which does not match homes, so null is returned.
            if (args.length == 1) {
                for (Player loopP : Bukkit.getOnlinePlayers()) {
                    suggestions.add(loopP.getName());
                }
                return filterSuggestions(args[args.length-1]);
            }
        }
        if (cmd.getLabel().equalsIgnoreCase("sethome") || cmd.getLabel().equalsIgnoreCase("home") || cmd.getLabel().equalsIgnoreCase("delhome")) {

            suggestions.clear();

            // With two arguments, the home names of the player named in the first argument are
            // offered. A file without a homes section gives no home suggestions.
            if (args.length != 1) {
                if (!(args.length == 2)) {
                    return null;
                } else if (args[0].isEmpty()) {
                    return null;
                } else {
                    if (Bukkit.getOfflinePlayer(args[0]) == null) {
                        return null;
                    } else {
                        PlayerHomes playerHomes = new PlayerHomes(Bukkit.getOfflinePlayer(args[0]).getUniqueId());
                        ConfigurationSection homesSection = playerHomes.getConfig().getConfigurationSection("homes");
                        if (homesSection != null) {
                            suggestions.addAll(playerHomes.getConfig().getConfigurationSection("homes").getKeys(false));
                        }
                        return filterSuggestions(args[args.length-1]);
                    }
                }
            }
            // With one argument, the sender's own homes are offered, plus online player names for
            // those allowed to target others. For example, typing b with homes base and bed and a
            // player Bob online gives Bob, base, bed.
            PlayerHomes playerHomes = new PlayerHomes(p.getUniqueId());
            suggestions.addAll(playerHomes.getConfig().getConfigurationSection("homes").getKeys(false));
            if (p.hasPermission("ultimatehomes.home.other") || p.hasPermission("ultimatehomes.homes.other") || p.isOp()) {
                for (Player loopP : Bukkit.getOnlinePlayers()) {
                    suggestions.add(loopP.getName());
                }
            }
            return filterSuggestions(args[args.length-1]);
        }
        return null;
    }

    public List filterSuggestions(String filter) {
        ArrayList matches = new ArrayList();
        // Matching ignores case and an empty filter keeps every entry. The natural sort then puts
        // capitalized names before lower-case homes.
        StringUtil.copyPartialMatches(filter, suggestions, matches);
        Collections.sort(matches);
        suggestions.clear();
        suggestions.addAll(matches);
        return suggestions;
    }
}
