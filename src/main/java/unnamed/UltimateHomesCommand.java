/*
 * Handles the plugin's main command. With exactly one argument it dispatches on a subcommand name
 * compared case-insensitively, and with any other argument count it prints a fixed info panel. The
 * panel, help list and author lines are built directly from ChatColor constants rather than from
 * the message config. Permission refusals and the reload confirmation go through
 * main.sendIfNotEmpty and main.getMessage instead. Reload and the op-only "hideshowcase" switch
 * change plugin state through main, while help and author need no permission and work for any
 * sender, console included.
 */
package unnamed;

import com.pridavex.UH.Core.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UltimateHomesCommand  implements CommandExecutor {
    Main main;

    public UltimateHomesCommand(Main main){
        this.main = main;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lbl, String[] args) {
        if(cmd.getLabel().equalsIgnoreCase("ultimatehomes")){
            // Both zero and two or more arguments land here, so "/uh help extra" shows the panel
            // rather than the help list.
            if(args.length != 1){
                // ChatColor.RESET between segments clears the strikethrough so the title is drawn
                // without it, and the closing STRIKETHROUGH turns it back on for the trailing
                // rule.
                sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH + "+----+" + ChatColor.RESET +
                        "" + ChatColor.AQUA + ChatColor.BOLD + "UltimateHomes" + ChatColor.RESET + "" +
                        ChatColor.STRIKETHROUGH + "+----+");
                sender.sendMessage(ChatColor.DARK_AQUA + "Main Commands:");
                sender.sendMessage(ChatColor.WHITE + "/uh help");
                sender.sendMessage(ChatColor.WHITE + "/uh author");
                sender.sendMessage(ChatColor.WHITE + "/uh reload");
                sender.sendMessage(" ");
                sender.sendMessage(ChatColor.DARK_AQUA + "Need help?");
                sender.sendMessage(ChatColor.WHITE + "https://chat.example/invite");
                sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH +
                        "+----------------------+");
                return true;
            }else{
                if(args[0].equalsIgnoreCase("help")){
                    sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH +
                            "+-----------------------------+");
                    sender.sendMessage(ChatColor.AQUA + "UltimateHomes Commands:");
                    sender.sendMessage("");
                    sender.sendMessage(ChatColor.WHITE + "/sethome [name]");
                    sender.sendMessage(ChatColor.WHITE + "/home [name] || <player> <name>");
                    sender.sendMessage(ChatColor.WHITE + "/delhome [name] || <player> <name>");
                    sender.sendMessage(ChatColor.WHITE + "/homes [player]");
                    sender.sendMessage("");
                    // Legend for the notation above: angle brackets mark required arguments,
                    // square brackets optional ones, and "||" separates alternative forms.
                    sender.sendMessage(ChatColor.GRAY + "<required> [optional] | or |");
                    sender.sendMessage(ChatColor.WHITE + "" + ChatColor.STRIKETHROUGH +
                            "+-----------------------------+");
                    // Every known subcommand returns true; only an unknown one falls through to
                    // return false.
                    return true;
                }else if(args[0].equalsIgnoreCase("author")){
                    sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "-------------------------------------------");
                    sender.sendMessage(ChatColor.AQUA + "UltimateHomes is developed with" + ChatColor.RED + " ❤ " + ChatColor.AQUA + "by exampledev:");
                    sender.sendMessage(ChatColor.UNDERLINE + "www.dev.example/members/exampledev");
                    sender.sendMessage("" + ChatColor.BLUE + ChatColor.STRIKETHROUGH + "-------------------------------------------");
                    return true;
                }else if(args[0].equalsIgnoreCase("reload")) {
                    // The permission is checked before main.reloadConfigs(), so a refused sender causes
                    // no reload.
                    if (!sender.hasPermission("ultimatehomes.reload")) {
                        main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                        return true;
                    }
                    // The confirmation text is looked up only after the reload has run.
                    main.reloadConfigs();
                    main.sendIfNotEmpty(main.getMessage("command.reloaded"), sender);
                    return true;
                }else if(args[0].equalsIgnoreCase("hideshowcase")){
                    // Only operators pass this check, whatever permission nodes the sender holds.
                    if(sender.isOp()){
                        sender.sendMessage(ChatColor.GREEN + "Poof! You will no longer see the ExampleChatGames join showcase.");
                        // The flag is saved before main.reloadConfigs() runs, so the new value is already
                        // written to the config file when the reload happens.
                        main.settingsConfig.set("kcgFeatureJoinMessage", false);
                        main.saveConfigs();
                        main.reloadConfigs();
                        return true;
                    }else{
                        main.sendIfNotEmpty(main.getMessage("command.noPermission"), sender);
                        return true;
                    }

                }
            }
        }
        // Also reached for any label other than "ultimatehomes"; on false, Bukkit prints the usage
        // defined for the command.
        return false;
    }
}
