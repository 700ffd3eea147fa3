// Stand-in for the host server, not the Bukkit server: loads the plug-in that plugin.yml names and reads console lines.
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {

    public final Map<String, Player> players = new LinkedHashMap<>();
    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String text) {
            print("console", text);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, UTF_8);
        new ConsoleServer(new File(args.length > 0 ? args[0] : "server"), out)
                .run(new BufferedReader(new InputStreamReader(System.in, UTF_8)));
    }

    @SuppressWarnings("unchecked")
    public ConsoleServer(File serverFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand(name));
            // The host also answers each command under the plug-in's name, as "bank:balance".
            commands.put(description.get("name").toString().toLowerCase() + ":" + name, commands.get(name));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(new File(serverFolder, "plugins/" + description.get("name")), commands);
        // Only onEnable is called, while a Bukkit server calls onLoad on a plug-in before enabling
        // it.
        plugin.onEnable();
    }

    /** Runs console lines until "stop" or the end of input, then disables the plug-in. */
    public void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        plugin.onDisable();
    }

    /** One console line, then the tasks that it left for the server's thread. */
    public void handle(String line) throws InterruptedException {
        String[] words = line.trim().split(" +");
        int prompt = line.indexOf("> ");
        if (line.isBlank()) {
            return;
        } else if (prompt > 0 && !line.substring(0, prompt).contains(" ")) {
            Player player = join(line.substring(0, prompt));
            String text = line.substring(prompt + 2);
            if (text.startsWith("/")) {
                player.performCommand(text.substring(1));
            } else {
                chat(player, text);
            }
        } else if (words[0].equals("op") && words.length == 2) {
            join(words[1]).setOp(true);
        } else if (words[0].equals("give") && words.length == 4) {
            join(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
        } else if (words[0].equals("inv") && words.length == 2) {
            printItems(words[1], join(words[1]).getInventory());
        } else if (words[0].equals("click") && (words.length == 3 || words.length == 4)) {
            Player player = join(words[1]);
            Inventory menu = player.getOpenInventory();
            ClickType click = words.length == 4 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT;
            if (menu == null) {
                print(words[1], "no menu open");
            } else {
                pluginManager.callEvent(new InventoryClickEvent(player, menu, Integer.parseInt(words[2]), click));
            }
        } else if (words[0].equals("tab") && words.length >= 3) {
            String[] typed = line.stripLeading().split(" ", 3)[2].replaceFirst("^/", "").split(" ", -1);
            PluginCommand command = commands.get(typed[0].toLowerCase());
            if (command != null) {
                print(words[1], "tab: " + command.tabComplete(join(words[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
            }
        } else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1].toLowerCase())) {
            // Quitting only marks the player offline and keeps the same Player object for a later
            // rejoin, unlike a server, which makes a new Player object on each login.
            players.get(words[1].toLowerCase()).setOnline(false);
        } else {
            dispatch(console, line);
        }
        // Tasks run after each console line, not on the next server tick as Bukkit's runTask does.
        scheduler.runPending();
    }

    private Player join(String name) {
        // Naming a player in a console line brings that player online, unlike a server, where
        // players join only by connecting.
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, this));
        player.setOnline(true);
        return player;
    }

    /** Chat comes off the server's thread, as on a real server; it is broadcast unless a listener cancels it. */
    private void chat(Player player, String text) throws InterruptedException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        Thread thread = new Thread(() -> pluginManager.callEvent(event));
        thread.start();
        // The console's thread waits for the listeners, so any task they schedule runs at the
        // runPending call after this line; a server's main thread does not wait for async chat.
        thread.join();
        if (!event.isCancelled()) {
            out.println("<" + player.getName() + "> " + text);
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void print(String who, String text) {
        out.println("[" + who + "] " + text.replaceAll("§.", ""));
    }

    public void printItems(String who, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                print(who, "  " + slot + ": " + contents[slot]);
            }
        }
    }
}
