package mirara.plugin.library;

import net.md_5.bungee.api.ChatMessageType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Version checks compare GAMEVER, a float such as 1.16, against version thresholds.
 */
public class Nms
{
    /**
     * Определяет игровую версию
     * @return Игровая версия (1.n)
     */
    public static final float GAMEVER =  getGameVersion();

    /**
     * Takes the last segment of the server class package and drops the "v". A package ending in
     * v1_16_R3 gives "1_16_R3".
     */
    private static String getNmsVersion()
    {
        String v = Bukkit.getServer().getClass().getPackage().getName();
        return v.substring(v.lastIndexOf('.') + 1).replace("v", "");
    }

    public static final String NMS_VERSION = getNmsVersion();


    /**
     * Путь к пакету с классами строительства сервера
     */
    public static final String BUKKIT_PACKAGE = "org.bukkit.craftbukkit.v" + Nms.NMS_VERSION;

    /**
     * Путь к пакету с классами сервера
     */
    public static final String NMS_PACKAGE = "net.minecraft.server.v" + Nms.NMS_VERSION;


    private static float getGameVersion() {
        String[] args = getNmsVersion().split("_");
        // The minor number is padded to two digits so floats order correctly. 1_8_R3 gives 1.08
        // and 1_16_R3 gives 1.16; unpadded, 1.8 would compare above 1.12. Without a "_" the result
        // is 0.
        return (args.length < 2) ? 0 : Float.parseFloat(args[0] + "." + ((args[1].length() < 2) ? "0" + args[1] : args[1] ));
    }


    /**
     * Sending title & subtitle for all versions
     *
     * @param p - Who see?
     * @param title - Message for title
     * @param subtitle - Message for subtitle
     * @param fadeIn - time fade in (ticks)
     * @param stay - show time (ticks)
     * @param fadeOut - time fade out (ticks)
     */
    public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Older versions use the two-argument call with no timings.
        if (GAMEVER < 1.08) p.sendTitle(title, subtitle);
        else p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }


    /**
     * Sending actionbar for actual versions
     *
     * @param p - Who see?
     * @param message Actionbar message
     */
    public void sendActionBar(Player p, String message) {
        // Below 1.12 nothing is sent. fromLegacyText converts § colour codes into components.
        if (GAMEVER >= 1.12) p.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                                      net.md_5.bungee.api.chat.TextComponent.fromLegacyText(message));
    }


    /**
     * Поиск минимального значения высоты строительства для версий ядра начиная с 1.17
     *
     * @param world - В каком мире проверить?
     * @return Если определить невозможно, вернет 0
     */
    public int getWorldMinHeight(World world) {
        // 0 below 1.17, and also when the version could not be read.
        return (GAMEVER >= 1.17f) ? world.getMinHeight() : 0;
    }

    // TODO: CHECK FOR 1.17
    /**
     * Поиск минимального значения высоты строительства для версий ядра начиная с 1.17
     *
     * @param location - В мире какой локации проверить?
     * @return Если определить невозможно, вернет 0
     */
    public int getWorldMinHeight(Location location) {
        // Uses the world of the given location.
        return (GAMEVER >= 1.17f) ? location.getWorld().getMinHeight() : 0;
    }

}
