/*
 * Tests what a server with default files does on start, and how the console answers the plugin's
 * command mirara and its alias mr. The output of start is kept in started, because only
 * Console.start returns it, while each typed line returns just its own output.
 */
package mirara.plugin.library;

import static mirara.plugin.library.Console.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest
{
    private static String started;

    @BeforeAll
    static void start() throws Exception { started = Console.start(); }

    @Test
    void startCreatesTheFilesAndAnswersAbout() throws Exception
    {
        for (String name : new String[] { "config.yml", "users.yml", "messages/en.yml", "messages/ru.yml" })
            assertTrue(Files.exists(Console.DATA.resolve(name)), name);
        // The version is printed while the plugin is enabled, so it is looked for in what start
        // printed.
        assertTrue(started.contains("[BreakBrains] Version: 1.0.0"), started);
        assertTrue(type("mirara about").contains("[BreakBrains] Authors: MiraRa\n[BreakBrains] Version: 1.0.0\n[BreakBrains] Website: https://plugins.example"));
    }

    @Test
    void bareCommandFillsInTheCommandAndAliases() throws Exception
    {
        // Typing only the alias gives a hint that names the command and both aliases.
        assertEquals("[BreakBrains] Type /mirara help for the commands. Aliases: mirara, mr\n", type("mr"));
    }

    @Test
    void getServerTellsJavaOsAndServer() throws Exception
    {
        String info = type("mirara getserver");
        // The expected values come from this JVM's own properties and from CraftServer's getName
        // and getVersion, joined by " | ".
        assertTrue(info.contains("Java: " + System.getProperty("java.runtime.version")), info);
        assertTrue(info.contains("OS: " + System.getProperty("os.name")), info);
        assertTrue(info.contains("Server: Stand-in server | 1.16.5-stand-in"), info);
    }

    @Test
    void unknownSubcommandIsRefused() throws Exception
    {
        assertEquals("[BreakBrains] No such action\n", type("mirara fly"));
    }
}
