package mirara.plugin.library;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/*

Default permission: mirara.library

 */

public class Main extends JavaPlugin implements Listener
{
    /**
     * Data must load first. On failure the plugin disables itself and returns before the command
     * and listeners are registered.
     */
    @Override
    public void onEnable()
    {
        // Loading all data & get values from config
        if (!YmlData.load() || !MiraRa.load()) {
            new Messages(Messages.Keys.PLUGIN_WORK_NOT_CORRECTLY);
            new Messages(Messages.Keys.PLUGIN_DISABLED);
            Bukkit.getPluginManager().disablePlugin(this); return;
        }

        // Adding commands to bukkit
        getCommand(MiraRa.MAINCMD).setExecutor(new Commands());

        // Registering listener events
        Bukkit.getPluginManager().registerEvents(this, this);

        // Joining economy, chats & permissions through Vault
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) Vault.reg();
        else new Messages(Messages.Keys.DEPENDS_VAULT_NOTFOUND);

        // Check for updates
        if (MiraRa.check_updates)
            MiraRa.checkUpdates(MiraRa.CONSOLE, MiraRa.getPrefix(), MiraRa.PLUG_NAME, MiraRa.PLUG_VER);

        if (MiraRa.notify)
            new Messages( Messages.Keys.PLUGIN_ABOUT, new String[] { "{AUTHORS}", MiraRa.PLUG_AUTHORS, "{LINK}", MiraRa.PLUG_WEBSITE, "{VERSION}", MiraRa.PLUG_VER });

        // At 20 ticks per second, the first run is after 10 s and then every 60 s. Each run adds a
        // whole 60 seconds to every online player, so playtime counts in one-minute steps.
        Bukkit.getScheduler().runTaskTimer(this, () -> // Every 1200 ticks (1 min) add 60 secs to playtime
        {
            for (Player p : Bukkit.getOnlinePlayers())  // на каждый онлайн игрок
            {
                // users.yml keys are always lowercase names.
                final String pName = p.getName().toLowerCase();
                if (!MiraRa.users.contains(pName + ".playtime"))  // Если таблицы играл с таким именем нет
                    MiraRa.users.set(pName + ".playtime", 60);  // добавляем этого игрока и время игры (в секундах)
                else
                    MiraRa.users.set(pName + ".playtime", MiraRa.users.getInt(pName + ".playtime") + 60);  // прибавляем только время
            }

            // The whole file is written every run. This is also the only save that writes the
            // lastplay values set on join and quit.
            YmlData.save(MiraRa.users, MiraRa.PLUG_FOLDER + "users.yml");  // сохраняем файл со временем игры игроков
        }, 200L, 1200L);  // Через 10 секунд запуска и каждую минуту
    }


    @EventHandler
    public void onJoin(PlayerJoinEvent e)
    {
        final String pName = e.getPlayer().getName().toLowerCase(); // Будем всегда в нижнем регистре
        // Only players with no stored language get the prompt.
        if (!MiraRa.users.contains(pName + ".lang")) new Messages(Messages.Keys.SET_LANG, e.getPlayer(), new String[] { "{ALIAS}", MiraRa.MAINALIASES.split(", ")[0], "{LANGS}", String.join(", ", MiraRa.langs) });

        // Milliseconds since the epoch, overwritten again on quit.
        MiraRa.users.set(pName + ".lastplay", System.currentTimeMillis()); // Сохранить игроку его время входа на сервер
    }


    @EventHandler
    public void onQuit(PlayerQuitEvent e)
    {
        //_____________________Save last play time_____________________
        MiraRa.users.set(e.getPlayer().getName().toLowerCase() + ".lastplay", System.currentTimeMillis()); // Сохранить игроку его время выхода с сервера
    }
}
