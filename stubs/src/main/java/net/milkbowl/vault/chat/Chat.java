// Stand-in for Vault's Chat service, which a permission or chat plugin provides: only what the plugin calls.
package net.milkbowl.vault.chat;

import org.bukkit.World;
import org.bukkit.entity.Player;

public interface Chat
{
    String getPlayerPrefix(Player player);

    String getPlayerPrefix(World world, String player);

    String getPlayerSuffix(Player player);
}
