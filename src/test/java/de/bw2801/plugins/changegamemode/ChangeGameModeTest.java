/*
 * Drives the ChangeGameMode plug-in's /gm command against the stub Bukkit classes. Before each
 * test, enable deletes the config file, installs a fresh server with three players holding
 * different permissions, and enables the plug-in, which writes the default config. Tests call
 * onCommand through gm, then check game modes and each player's newest chat line through last.
 * editConfig writes YAML and re-enables the plug-in so that it rereads the file. The last test
 * runs the stub server's main instead and feeds it commands through a replaced standard input.
 */
package de.bw2801.plugins.changegamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class ChangeGameModeTest {
    private static final String NOW_CREATIVE = "You are now in §6CREATIVE MODE§f.";
    private static final String NOT_INTEGER = "§6X§f is §cnot §fa §6GameMode§f Integer.";
    private static final String NO_PERMISSION = "You don't have permissions to do that.";
    private static final String CONFIG_ERROR = "§cWarning: An error occurred. See console for more information.";
    private static final File CONFIG = new File("plugins/ChangeGameMode/config.yml");
    /**
     * alice may change her own mode and others' modes; bob holds no permission; carol lacks
     * cgm.change and holds cgm.change.disallow, which keeps others from changing her mode.
     */
    private final Player alice = new Player("alice", "cgm.change", "cgm.change.other");
    private final Player bob = new Player("bob");
    private final Player carol = new Player("carol", "cgm.change.other", "cgm.change.disallow");
    private final ChangeGameMode plugin = new ChangeGameMode();

    @Before
    public void enable() {
        new File("plugins").mkdir();
        // Deleting the file makes each test start from the defaults; delete only returns false
        // when there is no file yet.
        CONFIG.delete();
        Server server = new Server();
        server.addPlayer(alice);
        server.addPlayer(bob);
        server.addPlayer(carol);
        // This must come before onEnable, since JavaPlugin.getServer reads this static field.
        Bukkit.setServer(server);
        plugin.onEnable();
    }

    /**
     * Returns onCommand's result; false is what makes the server print the command's usage, as the
     * last test shows.
     */
    private boolean gm(Player sender, String... args) {
        return plugin.onCommand(sender, new Command("gm"), "gm", args);
    }

    /**
     * Throws IndexOutOfBoundsException when the player has had no message, since a size of 0 gives
     * index -1.
     */
    private static String last(Player player) {
        List<String> messages = player.getMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * With null it only reads the file; otherwise it overwrites the file and calls onEnable again
     * so the plug-in reads the edit, then returns what the plug-in left in the file.
     */
    private String editConfig(String yaml) throws Exception {
        if (yaml != null) {
            Files.write(CONFIG.toPath(), yaml.getBytes(UTF_8));
            plugin.onEnable();
        }
        return new String(Files.readAllBytes(CONFIG.toPath()), UTF_8);
    }

    @Test
    public void enableWritesDefaultsAndKeepsEdits() throws Exception {
        assertEquals("survival_int: '0'\ncreative_int: '1'\n", editConfig(null));
        // A key the user gave keeps its place and its unquoted value, and the missing survival_int
        // is added after it.
        assertEquals("creative_int: 7\nsurvival_int: '0'\n", editConfig("creative_int: 7\n"));
        // With creative_int set to 7, the number 7 now selects creative mode.
        gm(alice, "7");
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
    }

    @Test
    public void ownMode() {
        assertTrue(gm(alice, "1"));
        assertEquals(GameMode.CREATIVE, alice.getGameMode());
        assertEquals(NOW_CREATIVE, last(alice));
        gm(alice, "1");
        assertEquals("You already are in §6CREATIVE MODE§f.", last(alice));
        gm(alice, "0");
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        gm(alice, "5");
        assertEquals("There is no gamemode with the number §c5", last(alice));
        gm(alice, "x");
        assertEquals(NOT_INTEGER, last(alice));
    }

    @Test
    public void refusedWithoutPermissionOrWithEqualNumbers() throws Exception {
        StringBuilder console = new StringBuilder();
        // A lambda implements CommandSender's single method, giving a sender that is not a Player;
        // its reply is appended to console.
        plugin.onCommand(console::append, new Command("gm"), "gm", new String[] {"1"});
        assertEquals("Only players can change their gamemode.", console.toString());
        gm(bob, "1");
        assertEquals(NO_PERMISSION, last(bob));
        gm(bob, "alice", "1");
        assertEquals(NO_PERMISSION, last(bob));
        // Giving both modes the same number makes alice's changes to her own mode and to others'
        // modes fail with the config error, and bob stays in survival.
        editConfig("survival_int: 1\ncreative_int: 1\n");
        gm(alice, "1");
        assertEquals(CONFIG_ERROR, last(alice));
        gm(alice, "bob", "1");
        assertEquals(CONFIG_ERROR, last(alice));
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
    }

    @Test
    public void otherPlayersModeAndYourselfAsTarget() {
        gm(alice, "bob", "1");
        assertEquals(GameMode.CREATIVE, bob.getGameMode());
        assertEquals("You changed §6bob§fs GameMode §fto §6CREATIVE", last(alice));
        assertEquals(NOW_CREATIVE, last(bob));
        gm(alice, "bob", "1");
        assertEquals("§6bob§f is already in §6CREATIVE MODE§f.", last(alice));
        gm(alice, "carol", "1");
        assertEquals("§6carol§fs gamemode is §c not§f changeable by others.", last(alice));
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());
        gm(alice, "dave", "1");
        assertEquals("There is no player with the name §6dave", last(alice));
        gm(alice, "bob", "x");
        assertEquals(NOT_INTEGER, last(alice));
        // getPlayer ignores case, so ALICE names alice herself, and she gets the own-mode reply
        // rather than the reply for changing someone else.
        gm(alice, "ALICE", "1");
        assertEquals(NOW_CREATIVE, last(alice));
        // carol lacks cgm.change; her refusal carries a red prefix, unlike the one bob gets.
        gm(carol, "carol", "1");
        assertEquals("§c" + NO_PERMISSION, last(carol));
        assertEquals(GameMode.SURVIVAL, carol.getGameMode());
    }

    /** The server loads the plug-in by plugin.yml and shows the usage when onCommand returns false. */
    @Test
    public void usageAndStartByTheServer() throws Exception {
        // main reads System.in and players print to System.out, so both streams are swapped and
        // then restored in finally even if main throws.
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // gm with no arguments makes onCommand return false, so the usage follows the plug-in's
        // own hint; tp is not in plugin.yml, so the server answers Unknown command.
        System.setIn(new ByteArrayInputStream("alice gm\nalice tp\n".getBytes(UTF_8)));
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Server.main(new String[] {"alice"});
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        assertEquals("ChangeGameMode enabled!\n[alice] Use §6/gm [target] <mode> §fto change a gamemode.\n"
                + "[alice] /gm [target] <mode>\n[alice] Unknown command\nChangeGameMode disabled!\n", out.toString("UTF-8"));
    }
}
