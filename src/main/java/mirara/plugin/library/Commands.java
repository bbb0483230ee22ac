/*
 * Handles the plugin's main command. onCommand passes every call to action, which checks
 * permissions, lowercases the subcommand and dispatches it to a private handler or to MiraRa.
 * Replies are Messages objects, which send their text as soon as they are built. setlang and
 * reload change static state in MiraRa and save it through YmlData.
 */
package mirara.plugin.library;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{
    /**
     * The six subcommand names that action dispatches on, in lowercase, since args[0] is
     * lowercased before it is compared.
     */
    public static final String[] ARGS_COMMAND = { "help", "about", "update", "reload", "setlang", "getserver" };

    /*__________________________________________________________________________________________*/

    @SuppressWarnings("unused")
    private void reload(CommandSender sender, String[] args)
    {
        // The files are reloaded before MiraRa.load so that it reads fresh values; the completion
        // message is built last, after both.
        YmlData.load(); // Reloading all configs
        MiraRa.load(sender);
        new Messages(Messages.Keys.ACTION_COMPLETED, sender); // Nice message
    }


    private void setlang(CommandSender sender, String[] args)
    {
        if (args.length < 2) {
            new Messages(Messages.Keys.NOT_ENOUGH_ARGS, sender, new String[] { "{USAGE}", "§b/mirara setlang §clang" });
            return;
        }

        // Lowercased so it matches the entries in MiraRa.langs; an unknown name stops here and
        // nothing is saved.
        final String lang = args[1].toLowerCase();
        if (!MiraRa.langs.contains(lang)) { new Messages(Messages.Keys.LANG_NOTFOUND, sender); return; }
        // A player changes only their own entry in users.yml, keyed by their lowercased name; any
        // other sender changes the server default in config.yml.
        if (sender instanceof Player)
        {
            MiraRa.users.set(sender.getName().toLowerCase() + ".lang", lang); // Save player lang
            YmlData.save(MiraRa.users, MiraRa.PLUG_FOLDER + "users.yml");
        }

        else
        {
            // Put to first position of langs list
            MiraRa.langs.remove(MiraRa.lang);
            // Reorders langs so the new default comes first. For example, [en, ru, de] with
            // default en and lang de becomes [ru, de, en], then [ru, en], then [de, ru, en], which
            // is saved space-separated.
            MiraRa.langs.add(MiraRa.lang);
            MiraRa.langs.remove(lang);
            MiraRa.lang = lang;
            MiraRa.langs.add(0, lang);
            MiraRa.cfg.set("langs", String.join(" ", MiraRa.langs));
            YmlData.save(MiraRa.cfg, MiraRa.PLUG_FOLDER + "config.yml");
        }

        new Messages(Messages.Keys.ACTION_COMPLETED, sender);
    }


    private void getServer(CommandSender sender)
    {
        MemoryUsage mem = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage(); // Получаем информацию о памяти
        // Dividing by 1073741824 (2^30) turns heap bytes into GiB.
        double used     = mem.getUsed() / 1073741824D; // Использовано ядром на данный момент
        double max      = mem.getMax() / 1073741824D; // Максимум ядро может выделить
        double perPercent = max / 100; // Количество памяти на 1%
        // The cast truncates and then 1 is added: 2 GiB used of 8 gives perPercent 0.08 and 2 /
        // 0.08 = 25, shown as ~26%.
        int percents    = (int) (used / perPercent) + 1; // Сколько процентов сейчас использовано

        new Messages(Messages.Keys.SERVER_INFO, sender, new String[] {
            "{JAVA}",  System.getProperty("java.runtime.version"),
            "{OS}",    System.getProperty("os.name") + " (" + System.getProperty("os.version") + ")",
            "{SRV}",   Bukkit.getServer().getName() + " | " + Bukkit.getServer().getVersion(),
            "{MEMORY}", "§e" + String.format("%.2f", used) + "GB§f/§b" + String.format("%.2f", max) + "GB §f(~" + percents + "%)"
        });
    }


    /*__________________________________________________________________________________________*/


    private boolean perms(CommandSender sender, String perm) { return sender.hasPermission(MiraRa.PLUG_PERM + perm); }


    /**
     * All command actions
     *
     * @param sender - Command sender
     * @param args - All rest args
     */
    private void action(CommandSender sender, String[] args)
    {
        // Any wildcard node, or the node for the exact subcommand, lets the sender through. For
        // example, "Reload" checks PLUG_PERM + "cmd." + MAINCMD + ".reload", while no arguments
        // checks PLUG_PERM + "cmd." + MAINCMD. The bare "*" node is checked without the prefix.
        if(!(sender.hasPermission("*") || perms(sender, "*") || perms(sender, "cmd.*") || perms(sender, "cmd." + MiraRa.MAINCMD + ".*")) &&
            !perms(sender, "cmd." + MiraRa.MAINCMD + ((args.length > 0) ? "." + args[0].toLowerCase() : "")))
        {
            new Messages(Messages.Keys.YOU_DONT_HAVE_PERMS, sender); return;
        }

        //____________________________________________________________Commands________________________________________________________

        if(args.length == 0 || args[0].isEmpty()) {
            // With no subcommand, the "all-cmd-main" text is shown with its placeholders filled;
            // {ALIAS} takes the first entry of MAINALIASES split on ", ".
            final String msg = MiraRa.getMsg(sender, "all-cmd-main");
            if (msg != null && !msg.isEmpty())
                sender.sendMessage( msg.replace("{PREFIX}", MiraRa.getPrefix() ).replace("{CMD}", MiraRa.MAINCMD).
                                        replace("{ALIASES}", MiraRa.MAINALIASES).replace("{ALIAS}", MiraRa.MAINALIASES.split(", ")[0]));
            return;  // incorrectly entered or pressed without arguments
        }

        // Lowercased in place so the checks below ignore case; setlang reads args[1] from this
        // same array.
        args[0] = args[0].toLowerCase();

        if (args[0].equals("help"))
        {
            MiraRa.sayHelp(sender, MiraRa.getPrefix(), MiraRa.PLUG_PERM, MiraRa.MAINCMD, MiraRa.MAINALIASES); return;
        }
        if (args[0].equals("setlang"))
        {
            setlang(sender, args);
        }
        else if (args[0].equals("reload"))  // Если просто "reload"
            reload(sender, args);
        else if (args[0].equals("about"))  // Если параметр "about"
            new Messages( Messages.Keys.PLUGIN_ABOUT, sender, new String[]
            {
                    "{AUTHORS}",   MiraRa.PLUG_AUTHORS,
                    "{VERSION}",   MiraRa.PLUG_VER,
                    "{LINK}",      MiraRa.PLUG_WEBSITE
            });
        else if (args[0].equals("update"))  // Если параметр "update"
            MiraRa.checkUpdates(sender, MiraRa.getPrefix(), MiraRa.PLUG_NAME, MiraRa.PLUG_VER);
        else if (args[0].equals("getserver"))  // Если параметр "getserver"
            getServer(sender);
        else
            new Messages(Messages.Keys.ACTION_NOTFOUND, sender);
    }


    /**
     * Always returns true, so Bukkit never prints the usage text; unknown subcommands get
     * ACTION_NOTFOUND instead.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        action(sender, args);
        return true;
    }
}
