/*
 * Sends a localized message to a command sender as soon as a Messages object is built. Every
 * constructor leads to the four-argument one, which stores the key, receiver, prefix and
 * placeholder pairs and then calls send. send looks up the texts under the key path plus ".chat",
 * ".title" and ".actionbar" in the sender's language through MiraRa.getMsg, and passes each
 * through replacer. A non-player gets the output as plain chat lines, while a player can also get
 * a title and an action bar through Nms.
 */
package mirara.plugin.library;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Analog sender.sendMessage()
 * Can send to Player (title, subtitle, action bar, chat) & to CommandSender (chat only)
 */
public class Messages
{
    private CommandSender sender; // Who receives this message
    private String prefix;
    /**
     * Flat placeholder/value pairs: each even index holds a placeholder, and the next odd index
     * holds the text that replaces it.
     */
    private String[] args;
    private String key;  // Path to message in lang files


    /**
     * Each constant holds the base path of a message in the language files; send adds the channel
     * suffix to it.
     */
    public enum Keys
    {
        LINE_SEPARATOR1("line-separator1"),
        LINE_SEPARATOR2("line-separator2"),
        ACTION_COMPLETED("action-completed"),
        ACTION_NOTFOUND("action-notfound"),
        ARGS_LENGTH_INCORRECT("args-length-incorrect"),
        CONFIG_NOTLOADED("config-notloaded"),
        COMMAND_ONLY_PLAYER("command-only-player"),
        COMMAND_NOT_AVAILABLE("command-not-available"),
        COMMANDS_NOTFOUND("commands-notfound"),
        CUSTOM_TEXT_BLOCK("custom-text-block"),
        DATA_NOTFOUND("data-notfound"),
        DEPENDS_ECONOMY_NOTFOUND("depends-economy-notfound"),
        DEPENDS_PERMS_NOTFOUND("depends-perms-notfound"),
        DEPENDS_VAULT_NOTFOUND("depends-vault-notfound"),
        DIR_CREATE_ERROR("dir-create-error"),
        ERR_CHECK_UPDATES("err-check-updates"),
        ERR_GET_DATA("err-get-data"),
        FILE_CREATE_ERROR("file-create-error"),
        FILE_COPY_ERROR("file-copy-error"),
        FILE_DELETE_ERROR("file-delete-error"),
        FILE_GET_ERROR("file-get-error"),
        FILE_LOAD_ERROR("file-load-error"),
        FILE_SAVE_ERROR("file-save-error"),
        FILE_INCORRECT("file-incorrect"),
        INCORRECT_ARG("incorrect-arg"),
        INCORRECT_DATA("incorrect-data"),
        INCORRECT_LINK("incorrect-link"),
        INVENT_CLEARED_BY_PLAYER("invent-cleared-by-player"),
        LANG_NOTFOUND("lang-notfound"),
        LOOK_CONSOLE("look-console"),
        MESSAGE_LOAD_ERROR("message-load-error"),
        NO_CONNECTION("no-connection"),
        NOT_ENOUGH_ARGS("not-enough-args"),
        NOT_ENOUGH_MONEYS("not-enough-moneys"),
        OPERATION_ALREADY_RUNNING("operation-already-running"),
        PLAYER_NOTFOUND("player-notfound"),
        PLEASE_WAIT("please-wait"),
        PLUGIN_ABOUT("plugin-about"),
        PLUGIN_DISABLED("plugin-disabled"),
        PLUGIN_WORK_NOT_CORRECTLY("plugin-work-not-correctly"),
        RESTART_DELAY("restart-delay"),
        REQUESTS_NOTFOUND("requests-notfound"),
        REQUEST_CANT_SENT_ITSELF("request-cant-sent-itself"),
        SERVER_INFO("server-info"),
        SET_LANG("set-lang"),
        SOMETHING_PREVENTING("something-preventing"),
        TELEPORTATION("teleportation"),
        TELEPORT_REQ_GET("teleport-req-get"),
        TELEPORT_REQ_SENT("teleport-req-sent"),
        TEMPORARILY_PROTECTED("temporarily-protected"),
        UNKNOWN_ERROR("unknown-error"),
        UPDATES_FOUNDED("updates-founded"),
        UPDATES_NOTFOUND("updates-notfound"),
        VALUE_EXISTS("value-exists"),
        YOU_DONT_HAVE_PERMS("you-dont-have-perms"),
        WORLD_NOTFOUND("world-notfound");

        public final String path;  // Path to key
        Keys(final String path) { this.path = path; }
    }

    /**
     * All the work happens in the constructor, so callers drop the object. Overloads without a
     * sender send to MiraRa.CONSOLE, and those without a prefix use MiraRa.getPrefix().
     */
    public Messages(Keys key, CommandSender sender, String prefix, String[] args)
    {
        this.key = key.path;
        this.sender = sender;
        this.args = args;
        this.prefix = prefix;

        send();
    }


    public Messages(Keys key, String prefix, String[] args){
        this(key, MiraRa.CONSOLE, prefix, args);
    }

    public Messages(Keys key, String[] args) {
        this(key, MiraRa.CONSOLE, MiraRa.getPrefix(), args);
    }

    public Messages(Keys key) {
        this(key, MiraRa.CONSOLE, MiraRa.getPrefix(), null);
    }

    public Messages(Keys key, String prefix) {
        this(key, MiraRa.CONSOLE, prefix, null);
    }

    public Messages(Keys key, CommandSender sender) {
        this(key, sender, MiraRa.getPrefix(), null);
    }

    public Messages(Keys key, CommandSender sender, String prefix) {
        this(key, sender, prefix, null);
    }

    public Messages(Keys key, CommandSender sender, String[] args) {
        this(key, sender, MiraRa.getPrefix(), args);
    }

    /*____________________________________________________________________________________________________*/

    // chat title subtitle actionbar
    private void send()
    {
        String message = MiraRa.getMsg(sender, key + ".chat");

        // Sending to chat
        if (message != null && !message.isEmpty()) for (final String str : replacer(message).split("\n")) sender.sendMessage(str);

        // A non-player that has already received chat text stops here. Otherwise it gets a single
        // line, taken from the action bar text, or from the title text when the action bar text is
        // empty.
        if (!(sender instanceof Player)) // Source
        {
            if (message != null && !message.isEmpty()) return;  // If sent as CommandSender (chat)

            // else - use actionbar text, or title text if there is no actionbar text
            message = MiraRa.getMsg(sender, key + ".actionbar");
            if (message == null || message.isEmpty()) message = MiraRa.getMsg(sender, key + ".title");
            if (message != null && !message.isEmpty()) sender.sendMessage(replacer(message)); // Get message from lang
            return;
        }

        // Send title & subtitle
        final Player p = (Player) sender;
        // The title text is split on newlines: the first line becomes the title and the second the
        // subtitle, or empty if there is none. Fade in, stay and fade out are 20, 40 and 20 ticks.
        message = replacer(MiraRa.getMsg(sender, key + ".title"));  // all message title
        if (message != null && !message.isEmpty()) new Nms().sendTitle(p, message.split("\n")[0], message.split("\n").length > 1 ? message.split("\n")[1] : "", 20, 40, 20);

        // Send actionbar
          message = replacer(MiraRa.getMsg(sender, key + ".actionbar"));  // all message actionbar
          // Nms.sendActionBar shows the action bar only when the game version is 1.12 or later.
          if (message != null && !message.isEmpty()) new Nms().sendActionBar(p, message);
    }


    /**
     * For custom aliases.
     *
     * @param msg - String where need to replace placeholders
     * @return replaced String value
     */
    @SuppressWarnings("all")
    private String replacer(String msg)
    {
        // {PREFIX} is replaced even when there are no pair arguments.
        msg = msg.replace("{PREFIX}", prefix);  // Common

        if(args == null) return msg;
        // With an odd count, only the prefix is filled in, and the sender gets two lines; the
        // second is ARGS_LENGTH_INCORRECT, with all the arguments joined by ", ".
        if (args.length % 2 != 0)
        {
            sender.sendMessage(prefix + MiraRa.getMsg(sender, Keys.LOOK_CONSOLE.path + ".chat"));
            sender.sendMessage( prefix + MiraRa.getMsg(sender, Keys.ARGS_LENGTH_INCORRECT.path + ".chat").replace("{ARGS}", String.join(", ", args)));
        }

        else
            for (int i = 0; i < args.length; i++)
                if (i % 2 == 0 && args[i] != null) msg = msg.replace(args[i], args[i + 1] == null ? "NULL" : args[i + 1]);

        // For example, {"{USAGE}", "/x"} turns "Use {USAGE}" into "Use /x". A null value becomes
        // "NULL", and a pair whose placeholder is null is skipped.
        return msg;
    }
}
