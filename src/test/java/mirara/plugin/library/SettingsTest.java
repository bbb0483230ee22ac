/*
 * Tests the console's setlang and reload commands against the files in the data folder of a server
 * started with its default files. The first test sets the default language back to en at its end,
 * and the second restores config.yml and reloads it, so each leaves the server as the other
 * expects, in whichever order they run.
 */
package mirara.plugin.library;

import static mirara.plugin.library.Console.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest
{
    @BeforeAll
    static void start() throws Exception { Console.start(); }

    @Test
    void consoleSetlangChangesTheDefaultLanguageAndKeepsTheConfig() throws Exception
    {
        assertEquals("[BreakBrains] Not enough arguments, use: /mirara setlang lang\n", type("mirara setlang"));
        assertEquals("[BreakBrains] No such language\n", type("mirara setlang de"));
        assertEquals("[BreakBrains] Готово\n", type("mirara setlang ru"));
        YamlConfiguration config = Console.file("config.yml");
        // The chosen language is put first in langs.
        assertEquals("ru en", config.getString("langs"));
        // The other keys must survive when setlang rewrites config.yml.
        assertTrue(config.contains("prefix") && config.contains("notify") && config.contains("check-updates"));
        assertEquals("[BreakBrains] Готово\n", type("mirara reload"));
        type("mirara setlang en");
    }

    @Test
    void reloadRecreatesAFileUsesNewSettingsAndNamesAMissingKey() throws Exception
    {
        Path config = Console.DATA.resolve("config.yml");
        String original = Files.readString(config);
        // ru.yml is deleted so that reload has to write it again.
        Files.delete(Console.DATA.resolve("messages/ru.yml"));
        Files.writeString(config, original.replace("&fBreakBrains", "&fReloaded"));
        // The new prefix in the reply shows that reload read the changed config.
        assertEquals("[Reloaded] Done\n", type("mirara reload"));
        assertTrue(Files.exists(Console.DATA.resolve("messages/ru.yml")));
        // Removing the notify line leaves the config incomplete, and reload names the missing key
        // as file#key.
        Files.writeString(config, original.replaceAll("(?m)^notify:.*$", ""));
        assertTrue(type("mirara reload").contains("Incorrect config, missing: config.yml#notify\n"));
        Files.writeString(config, original);
        type("mirara reload");
    }
}
