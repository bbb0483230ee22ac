// Stand-in for a Minecraft server's player: what it is sent is printed, marked with its name.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;

class CraftPlayer implements Player
{
    /** The nodes given with "perm NAME NODE"; a player has no other. */
    final Set<String> permissions = new HashSet<>();
    private final String name;

    CraftPlayer(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean hasPermission(String node) { return permissions.contains(node); }

    public void sendMessage(String message) { CraftServer.print("[" + name + "] " + message); }

    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { CraftServer.print("[" + name + " title " + fadeIn + "/" + stay + "/" + fadeOut + "] " + title + " | " + subtitle); }

    public Spigot spigot() { return (position, components) -> CraftServer.print("[" + name + " " + position + "] " + BaseComponent.toLegacyText(components)); }
}
