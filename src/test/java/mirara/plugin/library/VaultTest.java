/*
 * Checks the library's Vault helpers against VaultPlugin's providers, with Alex as the only online
 * player, so the first online player is Alex.
 */
package mirara.plugin.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VaultTest
{
    @BeforeAll
    static void start() throws Exception
    {
        Console.start();
        Console.type("join Alex");
    }

    @Test
    void helpersWorkThroughTheProvidersRegisteredWithVault()
    {
        assertTrue(Vault.isEco() && Vault.isChat() && Vault.isPerms());
        assertTrue(Vault.giveMoney("Alex", 50));
        assertEquals(50, Vault.getBalance("Alex"));
        // Taking 80 from 50 fails and leaves the balance at 50.
        assertFalse(Vault.takeMoney("Alex", 80));
        assertEquals(50, Vault.getBalance("Alex"));
        Player alex = Bukkit.getOnlinePlayers().iterator().next();
        // The builder group and its bracketed prefix come from VaultPlugin, which gives that group
        // to Alex alone.
        assertEquals("builder", Vault.getGroup(alex));
        assertEquals("[builder]", Vault.getPrefix(alex));
    }
}
