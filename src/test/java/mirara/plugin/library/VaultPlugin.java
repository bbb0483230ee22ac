/*
 * Registers an in-memory economy, permission and chat provider with Bukkit's services manager.
 * Balances are kept by exact player name, with 0 for a player not yet seen, and a withdrawal is a
 * deposit of the negated amount. Alex is the only player in the builder group and everyone else is
 * in default, and a chat prefix is the primary group in brackets.
 */
package mirara.plugin.library;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The tests' plugin named Vault, enabled before the library: it registers in-memory economy,
 * permission and chat providers, as an economy and a permission plugin do through Vault.
 */
public class VaultPlugin extends JavaPlugin
{
    /**
     * Nothing here keeps a balance from going below zero, so a refused withdrawal must be refused
     * before withdrawPlayer is called.
     */
    private final Map<String, Double> balances = new HashMap<>();

    @Override
    public void onEnable()
    {
        Bukkit.getServicesManager().register(Economy.class, new Economy()
        {
            public double getBalance(String player) { return balances.getOrDefault(player, 0.0); }

            public EconomyResponse withdrawPlayer(String player, double amount) { return depositPlayer(player, -amount); }

            public EconomyResponse depositPlayer(String player, double amount)
            {
                // merge adds the amount to the old balance or starts from the amount: 50 then -80
                // would give -30.
                balances.merge(player, amount, Double::sum);
                return new EconomyResponse(true);
            }
        });
        Permission perms = new Permission()
        {
            // The world is passed as null, because the group depends on the name alone.
            public String getPrimaryGroup(Player player) { return getPrimaryGroup(null, player.getName()); }

            public String getPrimaryGroup(World world, String player) { return player.equals("Alex") ? "builder" : "default"; }

            public String[] getGroups() { return new String[] { "default", "builder" }; }

            // Every permission check made through this provider is false.
            public boolean has(World world, String player, String permission) { return false; }
        };
        Bukkit.getServicesManager().register(Permission.class, perms);
        Bukkit.getServicesManager().register(Chat.class, new Chat()
        {
            public String getPlayerPrefix(Player player) { return getPlayerPrefix(null, player.getName()); }

            // The prefix reads the same permission provider, so a player's group and prefix always
            // agree.
            public String getPlayerPrefix(World world, String player) { return "[" + perms.getPrimaryGroup(world, player) + "]"; }

            public String getPlayerSuffix(Player player) { return ""; }
        });
    }
}
