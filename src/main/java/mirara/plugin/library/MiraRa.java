/*
 * Central static state and helpers for a Bukkit plugin library: constants are derived at class
 * load from the plugin registered as "BreakBrains", and language tables are kept for chat messages
 * and command help. load must run before most of the rest, since it reads users.yml and config.yml
 * through YmlData, checks the required config keys and fills messages and messages_commands from
 * each messages/<lang>.yml file. getLang, getMsg and sayHelp then read those tables and the users
 * data. checkUpdates fetches a JSON version list on an async scheduler task and reports each
 * outcome by constructing Messages objects.
 */
package mirara.plugin.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MiraRa {

	static YamlConfiguration cfg;
	static YamlConfiguration users;
	public static final ConsoleCommandSender CONSOLE = Bukkit.getConsoleSender();
	public static final PluginManager PM = Bukkit.getPluginManager();
	/**
	 * Every constant after this dereferences PLUG, so the class can only initialize once a plugin
	 * named BreakBrains is registered.
	 */
	public static final Plugin PLUG = PM.getPlugin("BreakBrains");
	public static final PluginDescriptionFile PLUG_DESCRIPTION = PLUG.getDescription();
	public static final String PLUG_NAME = PLUG_DESCRIPTION.getName();
	public static final String PLUG_FOLDER = PLUG.getDataFolder().getAbsolutePath() + File.separator;
	public static final String USERS_FOLDER = PLUG_FOLDER + "users" + File.separator;
	public static final String MESSAGES_FOLDER = PLUG_FOLDER + "messages" + File.separator;
	public static final String PLUG_VER = PLUG_DESCRIPTION.getVersion();
	public static final String PLUG_AUTHORS = String.join(", ", PLUG_DESCRIPTION.getAuthors()).replace("[", "").replace("]", "");
	public static final String PLUG_WEBSITE = PLUG_DESCRIPTION.getWebsite();
	/**
	 * Strips the plugin's own folder segment; for example /srv/plugins/BreakBrains/ gives
	 * /srv/plugins/ here and /srv/ for SRV_FOLDER below.
	 */
	public static final String PLUGS_FOLDER = PLUG_FOLDER.replace("plugins" + File.separator + PLUG_NAME + File.separator, "plugins" + File.separator);
	public static final String SRV_FOLDER = PLUG_FOLDER.replace("plugins" + File.separator + PLUG_NAME + File.separator, "");
	/**
	 * These two constants are the defaults for the cmd and aliases arguments of sayHelp, such as
	 * "bb" and "bb, b".
	 */
	public static final String MAINCMD = getMainCmd(PLUG_DESCRIPTION);
	public static final String MAINALIASES = getCommandAliases(PLUG_DESCRIPTION, MAINCMD);
	public static final String PLUG_PERM = "mirara.library.";
	public static final String PLUG_ID = "670623";
	/**
	 * Declared before messages so that loadDefault, run by the next static initializer, already
	 * sees this prefix; load later replaces it with the configured one.
	 */
	private static String prefix = "§c[§f"+PLUG_NAME+"§c]§r";

	public static final String FILES[] = new String[] {
			"messages" + File.separator + "en.yml",
			"messages" + File.separator + "ru.yml",
			"config.yml",
			"users.yml"
	};
	private static HashMap<String, HashMap<String, String>> messages = loadDefault();
	private static HashMap<String, HashMap<String, String>> messages_commands = new HashMap<>();
	static List<String> langs;
	static boolean check_updates;
	static boolean notify;
	static String update_link;
	static String lang = "en";
	private static String path;
	
	/**
	 * Built-in English texts, keyed by the Messages.Keys path plus ".chat", so errors met while
	 * loading the files can still be shown; "en" is also the last fallback for load-error lookups.
	 */
	private static HashMap<String, HashMap<String, String>> loadDefault(){
		HashMap<String, String> map = new HashMap<>();
		map.put(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat", prefix+" §cError loading message: §e{PATH}");
		map.put(Messages.Keys.DIR_CREATE_ERROR.path+".chat", prefix+" §cFailed to create a directory: §e{PATH}");
		map.put(Messages.Keys.FILE_GET_ERROR.path+".chat", prefix+" §cCan't get config: §e{PATH}");
		map.put(Messages.Keys.FILE_CREATE_ERROR.path+".chat", prefix+" §cFailed to create file: §e{PATH}");
		map.put(Messages.Keys.FILE_COPY_ERROR.path+".chat", prefix+" §cCan't copy file. File not found: §e{PATH}");
		map.put(Messages.Keys.FILE_DELETE_ERROR.path+".chat", prefix+" §cCan't delete file: §e{PATH}");
		map.put(Messages.Keys.FILE_LOAD_ERROR.path+".chat", prefix+" §cConfig loading error: §e{PATH}");
		map.put(Messages.Keys.FILE_SAVE_ERROR.path+".chat", prefix+" §cCan't save config: §e{PATH}");
		map.put(Messages.Keys.FILE_INCORRECT.path+".chat", prefix+" §cIncorrect config: §e{KEYS}");
		map.put(Messages.Keys.UNKNOWN_ERROR.path+".chat", prefix+" §cunknown error");
		map.put(Messages.Keys.PLUGIN_WORK_NOT_CORRECTLY.path+".chat", prefix+" §cThe plugin is not working correctly. Contact the developer for more information");
		map.put(Messages.Keys.PLUGIN_DISABLED.path+".chat", prefix+" §cThe plugin is disabled");
		HashMap<String, HashMap<String, String>> defaults = new HashMap<>();
		defaults.put("en", map);
		return defaults;
	}
	
	static boolean load() {
		return load(CONSOLE);
	}
	/**
	 * Returns false at the first unreadable file or missing config key, leaving fields already
	 * set; it returns true even when every language file fails, which leaves langs empty and lang
	 * at its previous value.
	 */
	static boolean load(CommandSender s) {
		path = PLUG_FOLDER + "users.yml";
		users = YmlData.get(path);
		if (users == null) {
			new Messages(Messages.Keys.FILE_GET_ERROR, s, new String[] {"{PATH}", path});
			return false;
		}
		
		path = PLUG_FOLDER + "config.yml";
		cfg = YmlData.get(path);
		if (cfg == null) {
			new Messages(Messages.Keys.FILE_GET_ERROR, s, new String[] {"{PATH}", path});
			return false;
		}
		
		// Missing keys collect as "config.yml#prefix, config.yml#langs, " and the substring below
		// trims the trailing ", " before the list is reported.
		String keys = "";
		for (String key : new String[] {"prefix","langs","notify","check-updates"}) {
			if (!cfg.contains(key) || cfg.get(key) == null) {
				keys+="config.yml#"+key+", ";
			}
		}
		if (!keys.isEmpty()) {
			new Messages(Messages.Keys.FILE_INCORRECT, s, new String[] {"{KEYS}", "§e"+keys.substring(0, keys.length()-2)+"§r"});
			return false;
		}
		
		prefix = textColor(cfg.getString("prefix"));
		check_updates = cfg.getBoolean("check-updates");
		notify = cfg.getBoolean("notify");
		update_link = cfg.contains("update-link") ? cfg.getString("update-link") : "https://plugins.example/versions.json";
		
		// a modifiable list, so languages without a messages file can be dropped
		langs = new ArrayList<>(Arrays.asList(cfg.getString("langs").replaceAll(" +", " ").trim().split(" ")));
		// Iterates over a copy so that langs.remove inside the loop does not break the iteration.
		for(String lang : new ArrayList<String>(langs)) {
			YamlConfiguration langCfg = YmlData.get(PLUG_FOLDER + "messages" + File.separator + lang + ".yml");
			if (langCfg == null) {
				new Messages(Messages.Keys.FILE_GET_ERROR, s, new String[] {"{PATH}", PLUG_FOLDER + "messages" + File.separator + lang + ".yml"});
				langs.remove(lang);
				continue;
			}
			
			// Tables from an earlier load are reused and only overwritten, so a key removed from a
			// file keeps its old text until restart.
			if (!messages.containsKey(lang)) messages.put(lang, new HashMap<>());
			if (!messages_commands.containsKey(lang)) messages_commands.put(lang, new HashMap<>());
			HashMap<String, String> map = messages.get(lang);
			
			// These three keys are stored first because getMessage needs them: the load-error
			// template under its .chat key and both separators under their bare paths. A missing
			// one takes the language's current load-error text, otherwise the English one.
			for(String key : new String[] {
					Messages.Keys.MESSAGE_LOAD_ERROR.path,
					Messages.Keys.LINE_SEPARATOR1.path,
					Messages.Keys.LINE_SEPARATOR2.path
			}) {
				map.put(key.equals(Messages.Keys.MESSAGE_LOAD_ERROR.path) ? key+".chat" : key, langCfg.contains(key+".chat") ? textColor(langCfg.getString(key+".chat")) : messages.get(lang).containsKey(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat") ? messages.get(lang).get(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat") : messages.get("en").get(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat"));
			}
			// Only top-level keys are read. A key containing "-cmd-" is stored whole as a help
			// line, while any other key is expanded into .chat, .title and .actionbar entries, and
			// absent variants get the load-error text.
			for(String key : langCfg.getKeys(false)) {
				if (key.contains("-cmd-")) {
					messages_commands.get(lang).put(key, getMessage(langCfg, lang, key));
				} else {
					for(String arg : new String[]{".chat",".title",".actionbar"}) {
						map.put(key+arg, getMessage(langCfg, lang, key+arg));
					}
				}
			}
			messages.put(lang, map);
		}
		if (langs.size()>0) MiraRa.lang = langs.get(0);
		
		return true;
	}
	
	/**
	 * Starts from the load-error template with {PATH} filled, e.g. "messages/ru.yml#join.title",
	 * and returns it when the key is absent; otherwise separators are substituted before '&' color
	 * codes are translated.
	 */
	private static String getMessage(YamlConfiguration cfg, String lang, String key) {
		String msg = messages.containsKey(lang) && messages.get(lang).containsKey(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat")
				? messages.get(lang).get(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat")
				: messages.get("en").get(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat");
				msg = msg.replace("{PATH}", "messages" + File.separator + lang + ".yml#" + key);
				if (!cfg.contains(key)) {
					return msg;
				}
				
				msg = textColor(cfg.getString(key)
						.replace("{LINESEPARATOR1}", messages.get(lang).get(Messages.Keys.LINE_SEPARATOR1.path))
						.replace("{LINESEPARATOR2}", messages.get(lang).get(Messages.Keys.LINE_SEPARATOR2.path)));
				
				return msg;
	}
	
	/**
	 * Converts '&' color codes to section-sign codes, so "&cHi" becomes "§cHi".
	 */
	public static String textColor(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * The sender's language must have tables loaded; an unknown key yields the load-error template
	 * with the key itself as {PATH}.
	 */
	public static String getMsg(CommandSender s, String key) {
		String msg = key.contains("-cmd-")
				? messages_commands.get(getLang(s)).get(key)
						: messages.get(getLang(s)).get(key);
		if (msg == null) {
			msg = messages.get(getLang(s)).get(Messages.Keys.MESSAGE_LOAD_ERROR.path+".chat").replace("{PATH}", key);
		}
		return msg;
	}
	
	/**
	 * Sends the help lines the sender may use, one message per line, in the key order of the
	 * command table rather than file order; holders of "*" see every line, and an empty result
	 * sends COMMANDS_NOTFOUND instead.
	 */
	public synchronized static void sayHelp(CommandSender s, String prefix, String perm, String cmd, String aliases) {
		String ilang = getLang(s), iperm = "", msg = "";
		boolean perms, fullPerms = s.hasPermission("*");
		
		for(String key : messages_commands.get(ilang).keySet()) {
			perms = false;
			if (key.startsWith("all-cmd-")) {
				if (!fullPerms && !(s.hasPermission(perm+"cmd.*") || s.hasPermission(perm+"cmd."+cmd+".*") || s.hasPermission(perm+"cmd."+cmd+"."+key.replace("all-cmd-", "")))) { // кастомное пермишшон дерево
					continue;
				}
			} else {
				// With perm "mirara.library.", the key "mirara-library-cmd-help" reads as
				// "mirara.library.cmd.help" and passes this test.
				if (!key.replace("-", ".").startsWith(perm)) {
					continue;
				}
				
				String[] args = key.split("-");
				
				if (!fullPerms) {
					// For example, "mirara-library-cmd-help" tests "mirara.*", then
					// "mirara.library.*", and so on. Any wildcard that is held grants the key.
					for(int i = 0; i < args.length; i++) {
						iperm = "";
						for(int x = 0; x <= i; x++) {
							iperm += args[x]+".";
						}
						
						if (s.hasPermission(iperm+"*")) {
							perms = true;
							break;
						}
					}
					// Without a wildcard, iperm has reached the full key. This checks the exact
					// node, for example "mirara.library.cmd.help".
					if (s.hasPermission(iperm.substring(0, iperm.length()-1))) {
						perms = true;
					}
				}
				if (!fullPerms && !perms) {
					continue;
				}
			}
			msg += messages_commands.get(ilang).get(key) + "\n";
		}
		
		if (msg.isEmpty()) {
			new Messages(Messages.Keys.COMMANDS_NOTFOUND, s, prefix);
			return;
		}
		// {ALIAS} takes the last entry of the aliases list, so "bb, b" yields "b".
		msg = msg
				.replace("{PREFIX}", prefix)
				.replace("{CMD}", cmd)
				.replace("{ALIASES}", aliases)
				.replace("{ALIAS}", aliases.split(", ")[aliases.split(", ").length-1]);
				
		for(String line : msg.split("\n")) {
			s.sendMessage(line);
		}
	}
	
	public static String getLang(CommandSender s) {
		// Players are looked up by lowercase name in users.yml. Without a stored language that is
		// loaded they get the first configured one.
		if (!(s instanceof Player)) return lang;
		String key = s.getName().toLowerCase()+".lang";
		return users.contains(key) && langs.contains(users.getString(key)) ? users.getString(key) : langs.get(0);
	}
	
	/**
	 * Unlike getLang, the name is used exactly as given, not lowercased; a player with no record
	 * gets 0.
	 */
	public static long getLastPlayDate(String pName) {
		return users.contains(pName+".lastplay") ? users.getLong(pName+".lastplay") : 0;
	}
	
	public static int getPlaytime(String pName) {
		return users.contains(pName+".playtime") ? users.getInt(pName+".playtime") : 0;
	}
	
	public static String getPrefix() {
		return prefix;
	}
	
	
	/**
	 * An interruption ends the wait early and prints a stack trace instead of propagating.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first key in the iteration order of the description's command map, or "" when no
	 * commands are declared.
	 */
	public static String getMainCmd(PluginDescriptionFile desc) {
		for(String cmd : desc.getCommands().keySet()) {
			return cmd;
		}
		return "";
	}
	
	/**
	 * For command "bb" with aliases [b, brain] the result is "bb, b, brain"; without an aliases
	 * entry it is just the command, and an unknown command gives "".
	 */
	public static String getCommandAliases(PluginDescriptionFile desc, String cmd) {
		Map<String, Map<String, Object>> commands = desc.getCommands();
		if (!commands.containsKey(cmd)) return "";
		
		Map<String, Object> maincmd = commands.get(cmd);
		if (!maincmd.containsKey("aliases")) return cmd;
		
		String aliases = maincmd.get("aliases").toString().replace("[", "").replace("]", "");
		return !aliases.isEmpty() ? cmd + ", " + aliases : cmd;
	}
	
	/**
	 * Runs off the main thread. The response's first line must be a JSON array of objects mapping
	 * plugin names to "x.y.z" strings, and pluginVersion needs three numeric parts for the
	 * comparison below.
	 */
	public static void checkUpdates(CommandSender s, String prefix, String pluginName, String pluginVersion) {
		Bukkit.getScheduler().runTaskAsynchronously(PLUG, () -> {
			String link = update_link;
			JSONArray array;
			
			try {
				URL url = new URL(link);
				URLConnection connect = url.openConnection();
				connect.setReadTimeout(5000);
				connect.setDoOutput(true);
				
				String response;
				try (BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream()))) {
					response = br.readLine();
				}
				
				// parse returns null for text that is not JSON, handled below; a non-array value
				// fails the cast and is reported by the general catch as an incorrect link.
				array = (JSONArray) JSONValue.parse(response);
			} catch (ConnectException e) {
				new Messages(Messages.Keys.ERR_GET_DATA, s, prefix, new String[] {"{REASON}", getMsg(CONSOLE, Messages.Keys.NO_CONNECTION.path+".chat")});
				return;
			} catch(IOException e) {
				new Messages(Messages.Keys.ERR_GET_DATA, s, prefix, new String[] {"{REASON}", e.getMessage()});
				return;
			} catch(Exception e) {
				e.printStackTrace();
				new Messages(Messages.Keys.ERR_GET_DATA, s, prefix, new String[] {"{REASON}", getMsg(CONSOLE, Messages.Keys.INCORRECT_LINK.path+".chat"), "{URL}", link});
				return;
			}
			
			if (array == null) {
				new Messages(Messages.Keys.ERR_CHECK_UPDATES, s, prefix);
				return;
			}
			
			String[] thisVer = pluginVersion.split("\\.");
			int g1 = 0, g2 = 0, g3 = 0, t1 = Integer.parseInt(thisVer[0]), t2 = Integer.parseInt(thisVer[1]), t3 = Integer.parseInt(thisVer[2]);
			String printGetVer = "0";
			
			// When several objects name the plugin, the last one wins; with none, the remote
			// version stays 0.0.0, which is never newer.
			for(int i = 0; i < array.size(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				if (obj.containsKey(pluginName)) {
					printGetVer = (String) obj.get(pluginName);
					
					String[] get = printGetVer.split("\\.");
					g1 = Integer.parseInt(get[0]);
					g2 = Integer.parseInt(get[1]);
					g3 = Integer.parseInt(get[2]);
				}
			}
			
			// compare major, then minor, then patch
			boolean newer = g1 != t1 ? g1 > t1 : g2 != t2 ? g2 > t2 : g3 > t3;
			// For example, installed 1.4.9 against remote 1.5.0: the majors match and 5 > 4, so an
			// update is reported.
			if (newer) {
				new Messages(Messages.Keys.UPDATES_FOUNDED, s, prefix, new String[] {"{VER}", printGetVer});
			} else {
				new Messages(Messages.Keys.UPDATES_NOTFOUND, s, prefix);
			}
		});
	}
}
