// Stand-in for the Minecraft server (none can be had here): loads each plugin jar in plugins/ as a server
// does, ticks 20 times a second and reads typed lines (README.md lists them). Tests run it in-process.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.StringUtil;

/**
 * Acts as Server, PluginManager and BukkitScheduler at once for every plugin it loads, holding one
 * world, the online and previously joined players, the ops and the granted nodes. load fills the
 * shared command and permission-default tables that command, complete and hasPermission later
 * read. Typed lines and the tick loop in run drive everything: join, move and respawn hand events
 * to handlers synchronously, and delayed tasks run inside tick.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private record Task(long due, Runnable task) {
    }

    private final PrintStream out;
    private final World world = new World("world");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, String> joined = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(strip(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Run in a server folder: loads plugins/*.jar, then takes typed lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Creates the plugin whose plugin.yml the loader holds, registers its commands and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.load(loader);
        PluginDescriptionFile description = plugin.getDescription();
        out.println("Enabling " + description.getName() + " v" + description.getVersion());
        description.getCommands().forEach((name, aliases) -> {
            commands.put(name.toLowerCase(), plugin.getCommand(name));
            aliases.forEach(alias -> commands.put(alias.toLowerCase(), plugin.getCommand(name)));
        });
        permissionDefaults.putAll(description.getPermissionDefaults());
        plugins.add(plugin);
        JavaPluginLoader.setEnabled(plugin, true);
        return plugin;
    }

    private void run(BufferedReader in) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        long resume = 0;
        while (true) {
            String line = currentTick < resume ? null : lines.poll(Math.max(next - System.nanoTime(), 0), TimeUnit.NANOSECONDS);
            if (line == null) {
                TimeUnit.NANOSECONDS.sleep(next - System.nanoTime());
                tick(1);
                next += 50_000_000L;
            } else if (line.trim().equals("stop")) {
                break;
            } else if (line.trim().startsWith("wait ")) {
                resume = currentTick + Long.parseLong(line.trim().substring(5).trim());
            } else {
                line(line);
            }
        }
        for (JavaPlugin plugin : plugins) {
            JavaPluginLoader.setEnabled(plugin, false);
        }
        out.println("Server stopped");
    }

    /** One typed line, as README.md lists them. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> join(words[1]);
                case "tab" -> complete(player(words[1]), line.substring(line.indexOf('/') + 1));
                case "move" -> move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "op" -> ops.add(words[1].toLowerCase());
                case "perm" -> granted.computeIfAbsent(words[1].toLowerCase(), name -> new LinkedHashSet<>()).add(words[2]);
                case "block" -> world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Material.valueOf(words[4].toUpperCase()));
                case "respawn" -> respawn(player(words[1]));
                default -> {
                    boolean byConsole = words[0].startsWith("/");
                    String typed = line.trim().substring(byConsole ? 0 : words[0].length()).trim();
                    if (!typed.startsWith("/")) {
                        throw new IllegalArgumentException("a command starts with /");
                    }
                    command(byConsole ? console : player(words[0]), typed.substring(1).split(" +"));
                }
            }
        } catch (RuntimeException e) {
            out.println("Cannot do '" + line.trim() + "': " + e.getMessage());
        }
    }

    /** Runs the tasks that fall due in the next count ticks. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            List<Task> due = new ArrayList<>();
            tasks.removeIf(task -> task.due() <= currentTick && due.add(task));
            for (Task task : due) {
                try {
                    task.task().run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = online.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        if (online.containsKey(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is online already");
        }
        joined.putIfAbsent(name.toLowerCase(), name);
        StandInPlayer player = new StandInPlayer(joined.get(name.toLowerCase()));
        player.location = new Location(world, 0, 64, 0);
        online.put(name.toLowerCase(), player);
        out.println(player.getName() + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    private void command(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // as the server does: false answers with the usage, "/<name>" when plugin.yml gives none
                sender.sendMessage("/" + command.getLabel());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions of a typed "command args"; a trailing space completes an empty argument. */
    public List<String> complete(Player player, String typed) {
        String[] words = typed.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> completions = null;
        if (command != null && command.getTabCompleter() != null && args.length > 0) {
            completions = command.getTabCompleter().onTabComplete(player, command, words[0], args);
        }
        if (completions == null) {
            List<String> names = online.values().stream().map(StandInPlayer::getName).collect(Collectors.toList());
            completions = StringUtil.copyPartialMatches(args.length == 0 ? "" : args[args.length - 1], names, new ArrayList<>());
        }
        out.println(completions);
        return completions;
    }

    private void move(StandInPlayer player, double x, double y, double z) {
        Location to = new Location(world, x, y, z, player.location.getYaw(), player.location.getPitch());
        // The player always ends at the typed coordinates, because the event's to location is a
        // separate copy and a handler that changes it has no effect here; on a server, a changed
        // to location is where the player ends up.
        callEvent(new PlayerMoveEvent(player, player.getLocation(), to.clone()));
        player.location = to;
    }

    private void respawn(StandInPlayer player) {
        PlayerRespawnEvent event = new PlayerRespawnEvent(player, new Location(world, 0, 64, 0));
        callEvent(event);
        player.location = event.getRespawnLocation().clone();
        out.println(player.getName() + " respawned at " + player.location);
    }

    private void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            // Only public methods, inherited ones included, are scanned, so an @EventHandler that
            // is private or package-private is never registered here, whereas Bukkit's loader also
            // scans the listener class's declared non-public methods.
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(delay, 1), task));
        return ++lastTaskId;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = online.get(name.toLowerCase());
        return player != null ? player : new StandInPlayer(joined.getOrDefault(name.toLowerCase(), name));
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    private static String strip(String message) {
        return message.replaceAll(ChatColor.COLOR_CHAR + ".", "");
    }

    /** A player, online or not; its UUID is the offline-mode one of its name, the same object each call. */
    public class StandInPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private Location location;
        /** Every message the player received, colour codes kept. */
        public final List<String> received = new ArrayList<>();

        StandInPlayer(String name) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            out.println("[" + name + "] " + strip(message));
        }

        /** A granted node; else the plugin.yml default, where undeclared counts as op. */
        @Override
        public boolean hasPermission(String node) {
            if (granted.getOrDefault(name.toLowerCase(), Set.of()).contains(node)) {
                return true;
            }
            String byDefault = permissionDefaults.getOrDefault(node, "op");
            // Only the exact default strings op, not op and true are recognised, and any other
            // value counts as false. Bukkit also accepts other spellings, such as notop or isop,
            // so a plugin.yml using them behaves differently here.
            return byDefault.equals("op") ? isOp() : byDefault.equals("not op") ? !isOp() : byDefault.equals("true");
        }

        @Override
        public boolean isOp() {
            return ops.contains(name.toLowerCase());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public boolean hasPlayedBefore() {
            return joined.containsKey(name.toLowerCase());
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public boolean teleport(Location destination) {
            location = destination.clone();
            out.println(name + " is now at " + location);
            return true;
        }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            // Holds just the nodes granted by perm lines, built from the bare node name. On a
            // server the set also lists the nodes that a player gets from permission defaults and
            // from being op.
            return granted.getOrDefault(name.toLowerCase(), Set.of()).stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
        }
    }
}
