package mirara.plugin.library;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;

/**
 * The stand-in server with the plugin (and the tests' Vault), started once for each test class,
 * which surefire runs in a JVM of its own, and typed at as at its console.
 */
class Console
{
    static final Path DATA;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static CraftServer server;

    static {
        try { DATA = Files.createTempDirectory("server").resolve("plugins/BreakBrains"); }
        catch (Exception e) { throw new ExceptionInInitializerError(e); }
    }

    /** Starts the server, a data folder file given as a name and a text first; returns what it printed. */
    static String start(String... file) throws Exception
    {
        // file[0] is the name and file[1] the text, written before the server starts so the plugin
        // finds it when it enables.
        if (file.length > 0) {
            Files.createDirectories(DATA);
            Files.writeString(DATA.resolve(file[0]), file[1]);
        }
        // Set before the start so the enabling lines are captured too; OUT is never cleared.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        // The grandparent of DATA, since the server puts each data folder at folder/plugins/NAME.
        server = CraftServer.start(DATA.getParent().getParent().toFile());
        return printed();
    }

    /** Types a line and returns what it printed. */
    static String type(String line) throws Exception
    {
        int before = printed().length();
        server.execute(line);
        // Only the text added while the line ran, since execute waits for it; a task's later
        // output is missed.
        return printed().substring(before);
    }

    /** Waits up to 15 s for a task to print the text. */
    static void await(String text) throws InterruptedException
    {
        for (int i = 0; i < 150 && !printed().contains(text); i++) Thread.sleep(100);
        assertTrue(printed().contains(text), printed());
    }

    static String printed() { return OUT.toString(StandardCharsets.UTF_8); }

    static YamlConfiguration file(String name) { return YamlConfiguration.loadConfiguration(DATA.resolve(name).toFile()); }
}
