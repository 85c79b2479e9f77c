/*
 * Runs the homes plugin end to end on a scripted StandInServer and checks the messages players
 * get, where they stand and the YAML files the plugin writes. Each test starts from an empty
 * plugins folder and a fresh server whose console goes into a buffer. It then loads Main through
 * enable and feeds text lines in order through type, so each line sees the state the earlier lines
 * left. The helpers share the server, the loaded Main and the console buffer, and enable must run
 * before anything that uses main. set rewrites a file and then issues a reload, so the lines after
 * it see the change.
 */
package com.pridavex.UH.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Drives the plugin as the stand-in server loads it: players join and type, ticks pass. */
class MainTest {
    /**
     * Paths are relative to the working directory, inside the plugins folder that start wipes, so
     * tests can read and edit the files the plugin writes.
     */
    static final File SETTINGS = new File("plugins/UltimateHomes/settings.yml");
    static final File LANG = new File("plugins/UltimateHomes/lang.yml");

    /**
     * Holds everything the server prints to its console; the enable test searches it for the
     * startup line.
     */
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    StandInServer server;
    Main main;

    @BeforeEach
    void start() throws Exception {
        // Clears every file left by an earlier test so defaults and player data start fresh.
        // Reverse order visits children before their folders, because File.delete cannot remove a
        // folder that still has entries.
        if (new File("plugins").exists()) {
            try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Autoflush is on, so each printed line is already in the buffer when an assertion reads
        // console.
        server = new StandInServer(new PrintStream(console, true, StandardCharsets.UTF_8));
    }

    void enable(String... then) throws Exception {
        // The cast lets tests call getCommand and getMessage on the plugin. Lines typed before
        // this call reach the server before the plugin is loaded.
        main = (Main) server.load(getClass().getClassLoader());
        type(then);
    }

    void type(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    List<String> said(String player) {
        return server.player(player).received.stream().map(m -> m.replaceAll("\u00a7.", "")).collect(Collectors.toList());
    }

    String last(String player) {
        List<String> messages = said(player);
        // A player who received nothing gives size 0, and get(-1) throws
        // IndexOutOfBoundsException.
        return messages.get(messages.size() - 1);
    }

    String at(String player) {
        // The expected text is world name then x y z as doubles, for example "world 7.5 64.0 7.5".
        return server.player(player).getLocation().toString();
    }

    void set(File file, String key, Object value) throws IOException {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(key, value);
        config.save(file);
        // Issuing the reload right after saving makes the running plugin reread the edited file
        // before the next typed line.
        type("/uh reload");
    }

    YamlConfiguration data(String player) {
        // Rebuilds the offline-mode id (a name-based UUID of "OfflinePlayer:" plus the name) that
        // the tests expect as the player-data file name.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
        return YamlConfiguration.loadConfiguration(new File("plugins/UltimateHomes/playerdata", id + ".yml"));
    }

    @Test
    void enableWritesConfigsRegistersCommandsAndMakesOnlinePlayersFiles() throws Exception {
        // The player joins before enable, so the data file checked at the end must come from the
        // plugin handling players already online when it starts.
        type("join alice");
        enable();
        assertTrue(console.toString().contains("Enabled on version 1.0"));
        assertEquals(3, YamlConfiguration.loadConfiguration(SETTINGS).getInt("warmup"));
        assertEquals("&aHome set in %arg2.", YamlConfiguration.loadConfiguration(LANG).getString("command.sethome.createdHome"));
        for (String command : List.of("sethome", "home", "homes", "delhome", "ultimatehomes")) {
            assertNotNull(main.getCommand(command).getExecutor(), command);
            assertNotNull(main.getCommand(command).getTabCompleter(), command);
        }
        assertEquals("alice", data("alice").getString("player.info.lastSeenAs"));
        assertTrue(new File("plugins/bStats/config.yml").exists());
    }

    @Test
    void setHomeSavesTheSpotUnderItsLowerCasedName() throws Exception {
        enable("perm alice ultimatehomes.sethome.max.2", "join alice", "move alice 5.7 64 -2.2", "alice /sethome", "alice /sethome Base");
        assertEquals(List.of("[Homes] Home set in world.", "[Homes] Home base set in world."), said("alice"));
        // Stored coordinates are floored block coordinates: 5.7 gives 5 and -2.2 gives -3, not -2,
        // and "Base" is stored under "base".
        assertEquals(5, data("alice").getInt("homes.base.x"));
        assertEquals(-3, data("alice").getInt("homes.base.z"));
        assertEquals("world", data("alice").getString("homes.home.world"));
    }

    @Test
    void homeTeleportsToTheBlockCentreAfterTheWarmup() throws Exception {
        // The player sets home at block 7 64 7 and then walks away to the origin, so the teleport
        // is visible.
        enable("join alice", "move alice 7 64 7", "alice /sethome", "move alice 0 64 0", "alice /home");
        assertEquals("[Homes] Teleporting in 3 seconds, do not move.", last("alice"));
        // The default warmup of 3 seconds is 60 ticks at 20 per second. After 59 ticks the player
        // has not moved; the 60th tick moves them to the block centre, 7 + 0.5 on x and z.
        server.tick(59);
        assertEquals("world 0.0 64.0 0.0", at("alice"));
        server.tick(1);
        assertEquals("world 7.5 64.0 7.5", at("alice"));
        assertEquals("[Homes] Welcome home! (world 7 64 7)", last("alice"));
    }

    @Test
    void homeAnswersMissingHomesUnknownPlayersAndTooManyArguments() throws Exception {
        // Only the first player gets home.other. The four commands hit, in order: an own home that
        // is missing, another player's missing home, a name that never joined, and three
        // arguments.
        enable("join alice", "join bob", "perm alice ultimatehomes.home.other", "alice /home base", "alice /home bob base",
                "alice /home carol base", "alice /home a b c");
        assertEquals(List.of("[Homes] You have no home called base.", "[Homes] bob has no home called base.",
                "[Homes] carol has never played here.", "[Homes] Usage: /home [name] or /home <player> <name>"), said("alice"));
    }

    @Test
    void homesListsOwnAndOthersHomes() throws Exception {
        enable("join alice", "join bob", "alice /homes", "alice /sethome", "perm alice ultimatehomes.sethome.max.2",
                "alice /sethome base", "alice /homes", "perm bob ultimatehomes.homes.other", "bob /homes alice", "bob /homes carol",
                "bob /homes a b");
        assertEquals("[Homes] You have no homes yet, set one with /sethome.", said("alice").get(0));
        assertEquals("[Homes] Your homes (2): home, base", last("alice"));
        // Index 3 is the second /homes reply (after the empty list and two sethome lines), checked
        // with its colour codes still in place.
        assertEquals("\u00a78[\u00a73Homes\u00a78]\u00a7r \u00a77Your homes (2): \u00a7bhome\u00a77, \u00a7bbase",
                server.player("alice").received.get(3));
        assertEquals(List.of("[Homes] Homes of alice (2): home, base", "[Homes] carol has never played here.",
                "[Homes] Usage: /homes [player]"), said("bob"));
    }

    @Test
    void delHomeDeletesOwnAndOthersHomes() throws Exception {
        // The second /delhome of the same name finds nothing. The delete of the other player's
        // home is reported to the player who ran it.
        enable("join alice", "join bob", "alice /sethome", "alice /delhome", "alice /delhome", "bob /sethome",
                "perm alice ultimatehomes.delhome.other", "alice /delhome bob home", "alice /delhome carol home");
        assertFalse(data("alice").contains("homes.home"));
        assertFalse(data("bob").contains("homes.home"));
        assertEquals(List.of("[Homes] Home set in world.", "[Homes] Home home deleted.", "[Homes] You have no home called home.",
                "[Homes] Home home of bob deleted.", "[Homes] carol has never played here."), said("alice"));
    }

    @Test
    void othersHomesNeedTheOtherNodes() throws Exception {
        enable("join alice", "join bob", "bob /sethome", "alice /home bob home", "alice /homes bob", "alice /delhome bob home");
        // Each of the three commands without its other node gets the same refusal once: distinct
        // leaves one line, size counts three, and the target's home stays.
        assertEquals(List.of("[Homes] You do not have permission to do that."), said("alice").stream().distinct().collect(Collectors.toList()));
        assertEquals(3, said("alice").size());
        assertTrue(data("bob").contains("homes.home"));
    }

    @Test
    void ultimateHomesShowsOverviewHelpAuthorAndHidesTheShowcaseForGood() throws Exception {
        // Both players are ops. After hideshowcase the flag is saved as false, and the second op
        // joining later receives no message at all.
        enable("op alice", "join alice", "alice /uh", "alice /ultimatehomes help", "alice /uh author", "alice /uh hideshowcase",
                "op bob", "join bob");
        String all = String.join("\n", said("alice"));
        assertTrue(all.contains("Main Commands:"));
        assertTrue(all.contains("/home [name] || <player> <name>"));
        assertTrue(all.contains("by exampledev:"));
        assertFalse(YamlConfiguration.loadConfiguration(SETTINGS).getBoolean("kcgFeatureJoinMessage"));
        assertEquals(List.of(), said("bob"));
    }

    @Test
    void reloadNeedsItsNodeAndReadsEditedSettings() throws Exception {
        enable("join alice", "alice /uh reload");
        // The first reload is refused without the node. The reload inside set is not the player's,
        // so the granted reload is the player's second message, index 1.
        assertEquals("[Homes] You do not have permission to do that.", last("alice"));
        set(SETTINGS, "warmup", 0);
        type("perm alice ultimatehomes.reload", "alice /uh reload", "move alice 3 64 3", "alice /sethome", "move alice 0 64 0", "alice /home");
        assertEquals("[Homes] Reloaded lang.yml and settings.yml.", said("alice").get(1));
        // With warmup 0 the teleport happens at once without any tick, to 3 + 0.5 on x and z.
        assertEquals("world 3.5 64.0 3.5", at("alice"));
    }

    @Test
    void mergeDefaultsAddsMissingKeysAndDropsUnknownOnes() throws Exception {
        enable();
        // One known key and one unknown: after reload warmup keeps 9, stray is gone, and
        // messagePrefix comes back from the defaults.
        Files.writeString(SETTINGS.toPath(), "warmup: 9\nstray: 1\n");
        type("/uh reload");
        YamlConfiguration settings = YamlConfiguration.loadConfiguration(SETTINGS);
        assertEquals(9, settings.getInt("warmup"));
        assertFalse(settings.contains("stray"));
        assertTrue(settings.getBoolean("messagePrefix"));
    }

    @Test
    void tabCompletesSubcommandsHomesAndNames() throws Exception {
        enable("join alice", "join bob", "alice /sethome", "bob /sethome", "perm bob ultimatehomes.sethome.max.2", "bob /sethome base");
        // What is offered depends on the sender's nodes, and after "home bob b" only the other
        // player's homes starting with b are offered.
        assertEquals(List.of("author", "help", "reload"), server.complete(server.player("alice"), "uh "));
        assertEquals(List.of("home"), server.complete(server.player("alice"), "home "));
        assertEquals(List.of("base"), server.complete(server.player("alice"), "home bob b"));
        assertEquals(List.of("alice", "bob"), server.complete(server.player("alice"), "homes "));
        type("perm alice ultimatehomes.home.other");
        // After home.other is granted, delhome offers player names ahead of the player's own home.
        assertEquals(List.of("alice", "bob", "home"), server.complete(server.player("alice"), "delhome "));
    }

    @Test
    void joinMakesTheFileOnceAndShowsOpsTheShowcase() throws Exception {
        enable("join alice", "op bob", "join bob");
        assertEquals("alice", data("alice").getString("player.info.lastSeenAs"));
        assertEquals(List.of(), said("alice"));
        // The non-op gets nothing on join; for the op, index 1 is the showcase greeting.
        assertEquals("Hey, thanks for downloading UltimateHomes!", said("bob").get(1));
    }

    @Test
    void respawnAtHomeOnlyWhenSet() throws Exception {
        enable("join alice", "move alice 4 64 4", "alice /sethome", "respawn alice");
        // respawnAtHome is off by default, so the respawn leaves the player at 0 64 0. After set
        // turns it on, the respawn goes to the home block centre, 4.5.
        assertEquals("world 0.0 64.0 0.0", at("alice"));
        set(SETTINGS, "respawnAtHome", true);
        type("respawn alice");
        assertEquals("world 4.5 64.0 4.5", at("alice"));
    }

    @Test
    void messagesTakePrefixSettingAndEmptyKeys() throws Exception {
        enable("join alice");
        set(SETTINGS, "messagePrefix", false);
        type("alice /delhome");
        // With the prefix off, the raw message starts with its colour code and has no bracket
        // prefix.
        assertEquals("\u00a7cYou have no home called home.", server.player("alice").received.get(0));
        set(LANG, "command.homes.homes", "");
        type("alice /sethome", "alice /homes");
        // An empty lang value for the homes list makes /homes send nothing, so only the delhome
        // and sethome lines count.
        assertEquals(2, said("alice").size());
        assertEquals("Invalid or null lang.yml key: no.such.key", main.getMessage("no.such.key"));
    }

    @Test
    void homeLimits() throws Exception {
        enable("join alice", "alice /sethome one", "alice /sethome two", "perm alice ultimatehomes.sethome.max.1",
                "perm alice ultimatehomes.sethome.max.2", "alice /sethome two", "alice /sethome three", "alice /sethome",
                "op bob", "join bob", "bob /sethome a", "bob /sethome b", "bob /sethome c",
                "join carol", "carol /sethome", "move carol 2 64 2", "carol /sethome");
        // With no max node the limit is 1; granting max.1 and max.2 allows 2, so "two" then
        // succeeds and "three" fails. The unnamed /sethome still succeeds with two homes already
        // held.
        assertEquals(List.of("[Homes] Home one set in world.", "[Homes] You can not have more than 1 homes.",
                "[Homes] Home two set in world.", "[Homes] You can not have more than 2 homes.", "[Homes] Home set in world."), said("alice"));
        // The op gets three homes with no max node. The third player, with no nodes, sets the
        // default home twice, and the second call moves it to x 2.
        assertEquals(3, data("bob").getConfigurationSection("homes").getKeys(false).size());
        assertEquals(2, data("carol").getInt("homes.home.x"));
    }

    @Test
    void homeNamesMustBeNewAndAlphanumericButHomeMayBeSetAgain() throws Exception {
        enable("perm alice ultimatehomes.sethome.unlimited", "join alice", "alice /sethome b@se", "alice /sethome @!", "alice /sethome base", "alice /sethome base",
                "alice /sethome", "move alice 2 64 2", "alice /sethome");
        // The reply for an invalid name suggests it with the other characters removed (b@se gives
        // bse). A name with nothing left gets the other reply. A second "base" is refused, but the
        // default home is overwritten, so x becomes 2.
        assertEquals(List.of("[Homes] b@se is not a valid name, use only letters and digits, such as bse.",
                "[Homes] A home name can only hold letters and digits.", "[Homes] Home base set in world.",
                "[Homes] You already have a home called base.", "[Homes] Home set in world.", "[Homes] Home set in world."),
                said("alice"));
        assertEquals(2, data("alice").getInt("homes.home.x"));
    }

    @Test
    void unsafeSethomesAreRefusedOnlyWhenBlocked() throws Exception {
        // The player stands at 0 64 0, so the lava replaces the ground under their feet. The
        // sethome is refused until blockCreatingUnsafeSethomes is turned off.
        enable("join alice", "block 0 63 0 LAVA", "alice /sethome");
        assertEquals("[Homes] This spot is not safe, no home can be set here.", last("alice"));
        set(SETTINGS, "blockCreatingUnsafeSethomes", false);
        type("alice /sethome");
        assertEquals("[Homes] Home set in world.", last("alice"));
    }

    @Test
    void isSafeLocationChecksFeetHeadAndGround() throws Exception {
        // Each x from 1 to 4 breaks one rule: lava at the feet, lava at head height, stone at head
        // height, air instead of ground. At x 4, with no ground, the spot is unsafe with either
        // flag.
        enable("block 1 64 0 LAVA", "block 2 65 0 LAVA", "block 3 65 0 STONE", "block 4 63 0 AIR");
        assertTrue(Main.isSafeLocation(new Location(Bukkit.getWorld("world"), 0, 64, 0), true));
        for (int x = 1; x <= 4; x++) {
            assertFalse(Main.isSafeLocation(new Location(Bukkit.getWorld("world"), x, 64, 0), false), "x " + x);
        }
        assertFalse(Main.isSafeLocation(new Location(Bukkit.getWorld("world"), 4, 64, 0), true));
    }

    @Test
    void warmupIsBypassedByOpsAndCancelledOnlyByChangingBlock() throws Exception {
        // Going from 5 to 5.9 and 5.1 keeps the x and z block at 5, so the wait is not cancelled
        // even though y rises to 65. The repeated /home while one is pending adds no message, so
        // the count stays at 2.
        enable("join alice", "alice /sethome", "move alice 5 64 5", "alice /home", "move alice 5.9 65 5.1", "alice /home");
        assertEquals(2, said("alice").size());
        // x 6 leaves block 5 and cancels the wait, so the 60 ticks that follow move the player
        // nowhere. As an op the player then teleports at once.
        type("move alice 6 64 5");
        assertEquals("[Homes] Teleportation cancelled, you moved.", last("alice"));
        server.tick(60);
        assertEquals("world 6.0 64.0 5.0", at("alice"));
        type("op alice", "alice /home");
        assertEquals("world 0.5 64.0 0.5", at("alice"));
    }

    @Test
    void unsafeTeleportsWarnFirstAndGoWhenRepeatedInTime() throws Exception {
        enable("join alice", "alice /sethome", "block 0 63 0 LAVA", "move alice 5 64 5", "alice /home");
        server.tick(60);
        // The warning comes only after the warmup. A second /home inside the window teleports
        // after another 60 ticks.
        assertEquals("[Homes] That home is not safe. Type the same command again within 5 seconds to go anyway.", last("alice"));
        type("alice /home");
        server.tick(60);
        assertEquals("world 0.5 64.0 0.5", at("alice"));

        set(SETTINGS, "warmup", 0);
        // Waiting 100 ticks, the 5-second window, lets the earlier warning lapse. So the first
        // /home warns again, the one after another 100 ticks only warns, and the third, typed at
        // once, goes.
        server.tick(100);
        type("move alice 5 64 5", "alice /home");
        server.tick(100);
        type("alice /home");
        assertEquals("world 5.0 64.0 5.0", at("alice"));
        type("alice /home");
        assertEquals("world 0.5 64.0 0.5", at("alice"));
    }
}
