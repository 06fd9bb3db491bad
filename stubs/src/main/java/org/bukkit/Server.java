// Stand-in for the Bukkit server API: the running server with its online players. Its main does the
// host's part: it loads the plug-in that plugin.yml names and runs commands typed on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The online player of that name, ignoring case, or null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(Locale.ROOT), player);
    }

    /** Arguments: the online players, "name=permission,permission". Input lines: "player command [args]". */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String arg : args) {
            String[] nameAndPermissions = arg.split("=", 2);
            server.addPlayer(new Player(nameAndPermissions[0],
                    nameAndPermissions.length > 1 ? nameAndPermissions[1].split(",") : new String[0]));
        }
        new File("plugins").mkdir();
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        Bukkit.setServer(server);
        plugin.onEnable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null;) {
            String[] words = line.trim().split("\\s+");
            Player player = server.getPlayer(words[0]);
            if (words.length < 2 || player == null) {
                System.out.println("No such player");
            } else if (!commands.containsKey(words[1])) {
                player.sendMessage("Unknown command");
            } else if (!plugin.onCommand(player, new Command(words[1]), words[1],
                    Arrays.copyOfRange(words, 2, words.length))) {
                // Bukkit sends the usage only when it is not empty, with <command> replaced by the
                // label and split into lines; this stub sends it unchanged, and sends "null" when
                // plugin.yml gives none.
                player.sendMessage(String.valueOf(commands.get(words[1]).get("usage")));
            }
        }
        plugin.onDisable();
    }
}
