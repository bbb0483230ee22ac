// Stand-in for Vault's Economy service, which an economy plugin provides: only what the plugin calls.
package net.milkbowl.vault.economy;

public interface Economy
{
    double getBalance(String playerName);

    EconomyResponse withdrawPlayer(String playerName, double amount);

    EconomyResponse depositPlayer(String playerName, double amount);
}
