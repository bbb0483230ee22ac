/*
 * Tests player handling on one server, started with a users.yml in which bob's stored language,
 * de, is not among the loaded ones. Steve joins during setup, and each test joins its own player,
 * types at the console, and then checks the printed lines or reads users.yml back.
 */
package mirara.plugin.library;

import static mirara.plugin.library.Console.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerTest
{
    @BeforeAll
    static void start() throws Exception
    {
        Console.start("users.yml", "bob:\n  lang: de\n");  // a language that is not loaded
        // Steve joins before any test runs, so the playtime timer is already counting him when
        // timerAddsAMinuteOfPlaytime polls.
        type("join Steve");
    }

    @Test
    void joinAsksForALanguageAndJoinAndQuitRecordLastPlay() throws Exception
    {
        // before is taken ahead of the join, so the stored last-play time, in the same
        // milliseconds as currentTimeMillis, must be at least this value.
        long before = System.currentTimeMillis();
        String out = type("join Alex");
        assertTrue(out.contains("[Alex] [BreakBrains] Choose your language: /mirara setlang <lang>, one of en, ru\n"), out);
        assertTrue(out.contains("[Alex title 20/40/20] Choose your language | /mirara setlang <lang>\n"), out);
        assertTrue(out.contains("[Alex ACTION_BAR] Languages: en, ru\n"), out);
        // The player is Alex, but users are keyed by lower-case name, as the users.yml keys bob,
        // steve and ivan show.
        long joined = MiraRa.getLastPlayDate("alex");
        assertTrue(joined >= before);
        // The 5 ms pause makes the quit time later than the join time, so the strict > check
        // cannot fail on two calls in the same millisecond.
        Thread.sleep(5);
        type("quit Alex");
        assertTrue(MiraRa.getLastPlayDate("alex") > joined);
    }

    @Test
    void timerAddsAMinuteOfPlaytime() throws Exception
    {
        // Polls for up to 15 s (150 × 100 ms) until the timer has written Steve's playtime; 60 is
        // one minute counted in seconds.
        for (int i = 0; i < 150 && !Console.file("users.yml").contains("steve.playtime"); i++) Thread.sleep(100);
        assertEquals(60, Console.file("users.yml").getInt("steve.playtime"));
    }

    @Test
    void helpListsOnlyWhatThePlayerMayUse() throws Exception
    {
        // Bob's stored de is not loaded, yet his answers below come out in English.
        type("join Bob");
        // Before he has any node, Bob is refused even the about command.
        assertEquals("[Bob] [BreakBrains] You do not have permission\n", type("sudo Bob mirara about"));
        type("perm Bob mirara.library.cmd.mirara.help");
        type("perm Bob mirara.library.cmd.mirara.about");
        // The lines are sorted so the order of help is not checked, only that the two granted
        // commands show up.
        List<String> help = type("sudo Bob mirara help").lines().sorted().toList();
        assertEquals(List.of("[Bob] /mirara about - authors, version and website", "[Bob] /mirara help - the commands you may use"), help);
    }

    @Test
    void playerSetlangStoresTheLanguageAndAnswersInIt() throws Exception
    {
        type("join Ivan");
        type("perm Ivan mirara.library.cmd.mirara.setlang");
        // The reply already uses ru, the language just stored.
        assertEquals("[Ivan] [BreakBrains] Готово\n", type("sudo Ivan mirara setlang ru"));
        assertEquals("ru", Console.file("users.yml").getString("ivan.lang"));
    }
}
