/*
 * Tests the update check against a local HTTP server that serves whatever versions holds as JSON.
 * config.yml points update-link at that server's port, and the check on start finds 1.0.1 newer
 * than the plugin's 1.0.0. The test then changes the served version and finally points the link at
 * a closed port.
 */
package mirara.plugin.library;

import static mirara.plugin.library.Console.await;
import static mirara.plugin.library.Console.type;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpdateTest
{
    /**
     * This field is volatile because the HTTP server's thread reads it while the test thread
     * changes it.
     */
    private static volatile String versions = "[{\"BreakBrains\":\"1.0.1\"}]";

    private static String config(int port)
    {
        return "prefix: '[Test]'\nlangs: en ru\nnotify: false\ncheck-updates: true\nupdate-link: http://127.0.0.1:" + port + "/versions.json\n";
    }

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the system pick a free loopback port.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/versions.json", exchange -> {
            byte[] body = versions.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        Console.start("config.yml", config(web.getAddress().getPort()));
    }

    @Test
    void updateTellsOfANewerVersionTheSameOneOrNoData() throws Exception
    {
        // await polls because the check runs as a task and prints later.
        await("[Test] A new version is available: 1.0.1");  // the check on start
        // This is the plugin's own version, so the manual check must answer that it is the latest.
        versions = "[{\"BreakBrains\":\"1.0.0\"}]";
        type("mirara update");
        await("[Test] You have the latest version");
        int closed;
        // Binding and then closing a socket yields a loopback port with nothing listening, so the
        // next check cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = socket.getLocalPort(); }
        Files.writeString(Console.DATA.resolve("config.yml"), config(closed));
        // The reload makes the plugin read the new update-link.
        type("mirara reload");
        type("mirara update");
        await("[Test] Could not get data: no connection");
    }
}
