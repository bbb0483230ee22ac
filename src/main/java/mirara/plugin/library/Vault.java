package mirara.plugin.library;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Checks for dependies & integrations with Vault
 */
public class Vault
{
    /**
     * Providers are static and stay null until reg() finds them. Every method below checks for
     * null first.
     */
    private static Economy ECO;
    private static Chat CHAT;
    private static Permission PERMS;


    /**
     * Проверка на экономику
     *
     * @return true если доступно
     */
    public static boolean isEco() {
        // Each failed check logs to the console again.
        if (ECO != null) return true;
        new Messages(Messages.Keys.DEPENDS_ECONOMY_NOTFOUND);
        return false;
    }

    /**
     * Проверка на систему чатов
     *
     * @return true если доступно
     */
    public static boolean isChat()
    {
        if (CHAT != null) return true;
        // Uses the same message key as isPerms.
        new Messages(Messages.Keys.DEPENDS_PERMS_NOTFOUND);
        return false;
    }

    /**
     * Проверка на систему прав
     *
     * @return true если доступно
     */
    public static boolean isPerms()
    {
        if (PERMS != null) return true;
        new Messages(Messages.Keys.DEPENDS_PERMS_NOTFOUND);
        return false;
    }


    /**
     * Инициализация экономи, чатов и окрытий групп
     *
     * @return если все 3 плагина найдены
     */
    public static boolean reg()
    {
        // Проверка на наличие плагина с экономикой
        RegisteredServiceProvider<Economy> regEco = Bukkit.getServicesManager().getRegistration(Economy.class);
        // Returns early, so chat and permissions stay null when there is no economy.
        if (regEco == null) { new Messages(Messages.Keys.DEPENDS_ECONOMY_NOTFOUND); return false; }
        else ECO = regEco.getProvider();

        // Проверка на наличие плагина с чатами и правами
        RegisteredServiceProvider<Chat> regChat = Bukkit.getServicesManager().getRegistration(Chat.class);
        RegisteredServiceProvider<Permission> regPerms = Bukkit.getServicesManager().getRegistration(Permission.class);

        // Both are required. If either is missing, neither is stored.
        if(regChat == null || regPerms == null) { new Messages(Messages.Keys.DEPENDS_PERMS_NOTFOUND); return false; }
        else
        {
            CHAT = regChat.getProvider();
            PERMS = regPerms.getProvider();
        }

        return true;
    }

    /*__________________________________________________________________Economy_____________________________________________________*/


    /**
     * Отнять деньги у оффлайн игрока
     *
     * @param player - Ник игрока
     * @param amount - Сколько забрать
     * @return Успешность операции
     */
    public static boolean takeMoney(String player, double amount) {
        // The balance is checked first, so a short balance returns false without calling withdraw.
        if (ECO == null) return false; if (ECO.getBalance(player) < amount) return false;
        return ECO.withdrawPlayer(player, amount).transactionSuccess();
    }


    /**
     * Добавить деньги оффлайн игроку
     *
     * @param player - Ник игрока
     * @param amount - Сколько выдать
     * @return Успешность операции
     */
    public static boolean giveMoney(String player, double amount) {
        if (ECO == null) return false;
        return ECO.depositPlayer(player, amount).transactionSuccess();
    }


    /**
     * Узнать баланс игрока
     *
     * @param player - Ник игрока
     * @return - Возвращает целочисленное значение количества денег на счету игрока
     */
    public static int getBalance(String player) {
        if (ECO == null) return 0;
        // The cast drops the fraction toward zero: 12.99 becomes 12.
        return (int) ECO.getBalance(player);
    }


    /*__________________________________________________________________Groups_____________________________________________________*/


    /**
     * Узнаёт основную группу онлайн игрока
     *
     * @param p - Игрок
     * @return Группа
     */
    public static String getGroup(Player p) { return (PERMS == null) ? "" : PERMS.getPrimaryGroup(p); }


    /**
     * Узнаёт группу оффлайн игрока
     *
     * @param world - Мир, где получить значение
     * @param p - Никнейм игрока
     *
     * @return Группа или NULL
     */
    public static String getGroupOffline(World world, String p) { return (PERMS == null) ? null : PERMS.getPrimaryGroup(world, p); }


    /**
     * Получает все зарегистрированные группы
     *
     * @return String[]
     */
    public static String[] getGroups() { return (PERMS == null) ? null : PERMS.getGroups(); }


    /*__________________________________________________________________Chats_____________________________________________________*/


    /**
     * Gets a player's prefix.
     *
     * @param p - Игрок
     * @return null если его нет или не определено по другим причинам
     */
    public static String getPrefix(Player p) { return (CHAT == null) ? null : CHAT.getPlayerPrefix(p); }


    /**
     * null when there is no chat provider.
     */
    public static String getPrefixOffline(World world, String p) { return (CHAT == null) ? null : CHAT.getPlayerPrefix(world, p); }


    /**
     * null when there is no chat provider.
     */
    public static String getSuffix(Player p) { return (CHAT == null) ? null : CHAT.getPlayerSuffix(p); }


    /*__________________________________________________________________Perms_____________________________________________________*/


    /**
     * Проверяет обладает ли что-то правом
     * Работает для игроков онлайн и оффлайн
     *
     * @param w Мир где проверяется
     * @param p Пользователь который может обладать правом (ник)
     * @param perm Само право
     * @return Если у сущности есть право
     */
    public static boolean checkPermOffline(World w, String p, String perm) { return PERMS != null && PERMS.has(w, p, perm); }
}
