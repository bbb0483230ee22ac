// Stand-in for a Minecraft server, doing the host's part for the plugins on its classpath and no more.
// It lives in org.bukkit.craftbukkit.v1_16_R3, as a real server's Server does, because plugins read the
// game version from that package name. It enables each plugin whose plugin.yml is on its classpath, in
// classpath order, then runs each line of standard input on the server thread:
//   join NAME | quit NAME | perm NAME NODE | sudo NAME COMMAND ARGS... | stop | any other line: a console command
// What is sent to the console or to a player is printed on standard output without its colour codes.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server
{
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender()
    {
        public void sendMessage(String message) { print(message); }

        public String getName() { return "CONSOLE"; }

        public boolean hasPermission(String name) { return true; }
    };

    public static void main(String[] args) throws Exception
    {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        CraftServer server = start(new File("").getAbsoluteFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
            try { server.execute(line); } catch (Exception e) { e.printStackTrace(); }
        System.exit(0);
    }

    /** Enables the plugins, each with its data folder in folder/plugins/NAME. */
    public static CraftServer start(File folder) throws Exception
    {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        server.scheduler.callSyncMethod(null, () -> {
            for (URL url : Collections.list(CraftServer.class.getClassLoader().getResources("plugin.yml"))) {
                PluginDescriptionFile description;
                try (InputStream in = url.openStream()) { description = new PluginDescriptionFile(in); }
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
                plugin.init(description, new File(folder, "plugins" + File.separator + description.getName()), url);
                server.pluginManager.addPlugin(plugin);  // first, so that the plugin finds itself by name
                print("Enabling " + description.getName() + " v" + description.getVersion());
                plugin.onEnable();
            }
            return null;
        }).get();
        print("Done. Lines: join NAME, quit NAME, perm NAME NODE, sudo NAME COMMAND ARGS..., stop, or a console command");
        return server;
    }

    /** Runs one console line on the server thread and waits for it. */
    public void execute(String line) throws Exception
    {
        String[] words = line.trim().split("\\s+");
        scheduler.callSyncMethod(null, () -> { dispatch(words); return null; }).get();
    }

    private void dispatch(String[] words) throws ReflectiveOperationException
    {
        switch (words[0]) {
            case "join":
                CraftPlayer joined = new CraftPlayer(words[1]);
                players.put(words[1].toLowerCase(), joined);
                pluginManager.callEvent(new PlayerJoinEvent(joined));
                return;
            case "quit": case "perm": case "sudo":
                CraftPlayer player = players.get(words[1].toLowerCase());
                if (player == null) print(words[1] + " is not online");
                else if (words[0].equals("quit")) pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1].toLowerCase())));
                else if (words[0].equals("perm")) player.permissions.add(words[2]);
                else command(player, Arrays.copyOfRange(words, 2, words.length));
                return;
            default:
                if (!words[0].isEmpty()) command(console, words);
        }
    }

    /** Hands a command to the executor of the plugin.yml command that has its name or alias. */
    private void command(CommandSender sender, String[] words)
    {
        String label = words[0].toLowerCase();
        for (Plugin plugin : pluginManager.getPlugins())
            for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
                Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
                PluginCommand command = ((JavaPlugin) plugin).getCommand(entry.getKey());
                if ((label.equals(entry.getKey()) || aliases instanceof List && ((List<?>) aliases).contains(label)) && command.getExecutor() != null) {
                    // The result is ignored and the command's permission goes untested, unlike a
                    // real server, which tests it first and sends the usage on false.
                    command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                    return;
                }
            }
        sender.sendMessage("Unknown command");
    }

    static void print(String line) { System.out.println(line.replaceAll("(?i)\u00A7[0-9a-fk-or]", "")); }

    public String getName() { return "Stand-in server"; }

    public String getVersion() { return "1.16.5-stand-in"; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
}
