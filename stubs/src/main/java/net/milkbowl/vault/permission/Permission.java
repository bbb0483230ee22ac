// Stand-in for Vault's Permission service, which a permission plugin provides: only what the plugin calls.
package net.milkbowl.vault.permission;

import org.bukkit.World;
import org.bukkit.entity.Player;

public interface Permission
{
    String getPrimaryGroup(Player player);

    String getPrimaryGroup(World world, String player);

    String[] getGroups();

    boolean has(World world, String player, String permission);
}
