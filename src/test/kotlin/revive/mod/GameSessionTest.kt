/*
 * Checks the game session's lifecycle, the admin commands and the per-tick work, through
 * TestServer commands and printed output. One test walks through start, pause, resume, time and
 * stop, using real sleeps so the game clock reaches one second. Another test changes players with
 * revive, restorehearts and resetplayer, and makes setup fail by unloading purgatory. The last
 * test counts ticks to find when the action bar, the Discord status update and the save to
 * hardcore_mod_data.json happen.
 */
package revive.mod

import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Issue 4: the game session, the admin commands and the server tick, through the start's lines. */
class GameSessionTest {
    // The session is a singleton shared by the tests of this class: each starts with none running.
    // Only the tick test runs ticks, so the tick counters start at 0 there.
    private fun server() = TestServer().also { it.run("/hardcore stop") }

    /**
     * Checks each part in turn, and on failure reports the missing part with the whole output.
     */
    private fun String.has(vararg parts: String) = parts.forEach { assertTrue(contains(it), "missing <$it> in:\n$this") }

    @Test
    fun `start, pause, resume, time and stop keep the session and the players right`() {
        server().use { s ->
            s.run("join Alice", "join Bob", "op Alice", "damage Alice 5", "effect Alice poison")
            // The player commands are registered, and Bob, who is not an operator, can reach them.
            s.run("as Bob /skills", "as Bob /teamchest", "as Bob /challenge decline", "as Bob /revive").let { assertFalse(it.contains("Unknown or incomplete"), it) }
            // With no game, time reports that nothing runs, and stop, pause and resume each print
            // the same error, three times in all.
            s.run("/hardcore time", "/hardcore stop", "/hardcore pause", "/hardcore resume")
                .has("[console] No active game.", "[console] [error] No active game!\n[console] [error] No active game!\n[console] [error] No active game!")
            // Alice, an operator, starts the game. Her second start is refused while the first
            // game runs.
            s.run("as Alice /hardcore start", "look Alice", "payloads Bob", "as Alice /hardcore start")
                .has("[Bob]    HARDCORE MODE STARTED!", "[Alice] - 2nd Death: Permanent Spectator", "[Alice] Hardcore mode started!",
                    "mode survival health 20.0/20.0 food 20 xp 0 effects [] ", "gameActive=true, gamePaused=false",
                    "[Alice] [error] A game is already running!")
            // Sleeps just over a second, so the clock reads 00:00:01 at the pause.
            Thread.sleep(1100)
            s.run("/hardcore pause", "/hardcore pause").has("[Bob] [PAUSED] Game paused at 00:00:01", "[console] [error] Game is already paused!")
            // Another second passes while paused, and the time still reads 00:00:01, so paused
            // time is not counted.
            Thread.sleep(1100)
            s.run("/hardcore time").has("Time: 00:00:01 [PAUSED]", "Alive: 2", "In Purgatory: 0")
            s.run("/hardcore resume", "/hardcore resume", "/hardcore time").has("[Bob] [RESUMED] Game resumed!", "[error] Game is not paused!", "Time: 00:00:01\n")
            // Bob: first death to purgatory, then a second one in the overworld makes him a restricted spectator.
            s.run("kill Bob", "tp Bob overworld 3.5 64 3.5", "kill Bob", "look Bob").has("mode spectator")
            assertTrue(RestrictedSpectatorManager.isRestricted(s.player("Bob")))
            // Stopping prints the summary, puts spectator Bob back in survival and lifts the
            // restriction.
            s.run("/hardcore stop", "look Bob", "/hardcore time").has("[Bob] Game time: 00:00:01", "[Bob] Survivors: 1", "[Bob] In Purgatory: 0",
                "[look] Bob in minecraft:overworld at 3.5 64.0 3.5 mode survival", "[console] No active game.")
            assertFalse(RestrictedSpectatorManager.isRestricted(s.player("Bob")))
        }
    }

    @Test
    fun `admin commands change and report the players and refuse what does not apply`() {
        server().use { s ->
            s.run("join Alice", "join Bob", "/hardcore start", "kill Bob")
            s.run("/hardcore status").has("Purgatory Dimension: Setup", "Alice: ALIVE (Deaths: 0)", "Bob: IN_PURGATORY (Deaths: 1)\n[console]     Parkour: ✗ | Crafting: ✗")
            // restorehearts takes a count from 1 to 10. Without a count, a player already at full
            // hearts is refused.
            s.run("/hardcore revive Alice", "/hardcore restorehearts Alice 0", "/hardcore restorehearts Alice 11", "/hardcore restorehearts Alice")
                .has("[error] Alice is already alive!", "Integer must not be less than 1, found 0", "Integer must not be more than 10, found 11", "Alice already has full hearts!")
            // A fall in the purgatory costs a heart, which restorehearts gives back (1 of the 3 asked for).
            s.run("kill Bob", "look Bob").has("health 18.0/18.0")
            // Only 1 of the 3 requested hearts is needed to reach 10/10, and the message reports
            // the 1.
            s.run("/hardcore restorehearts Bob 3", "look Bob").has("Restored 1 heart(s) to Bob!", "They now have 10/10 hearts.", "health 20.0/20.0")
            s.run("/hardcore revive Bob", "look Bob", "/hardcore status").has("Bob has been revived!", "Bob in minecraft:overworld", "Bob: ALIVE (Deaths: 1)")
            s.run("/hardcore resetplayer Bob", "/hardcore status").has("Bob's hardcore status has been reset!", "Bob: ALIVE (Deaths: 0)")
            s.run("/hardcore reset", "/hardcore status").has("Hardcore mod reset complete!", "Purgatory Dimension: Not Setup")
            // The reset is written straight to the data file in the world folder.
            assertTrue(Files.readString(s.world.resolve("hardcore_mod_data.json")).contains("\"dimensionSetup\": false"))
            // With purgatory unloaded, setup, regenerate and start each fail with an error.
            s.run("/hardcore stop", "unload purgatory", "/hardcore setup", "/hardcore regenerate", "/hardcore start")
                .has("[error] Failed to setup purgatory dimension!", "[error] Failed to regenerate parkour!", "[error] Failed to start the game!")
        }
    }

    @Test
    fun `the server tick counts only active ticks for the action bar, the Discord status and the save`() {
        server().use { s ->
            val bars = { out: String -> out.lines().count { it.startsWith("[Alice] [action bar] ⏱") } }
            // Forty ticks with no game, which must not count toward anything.
            s.run("join Alice", "tick 40")
            // Only the 10 ticks and then the 9 ticks run while a game is active, 19 in all, which
            // is one short of the first action bar. The 40 and 50 idle ticks do not count.
            s.run("/hardcore start", "tick 10", "/hardcore stop", "tick 50", "/hardcore start", "tick 9").let { assertEquals(0, bars(it), it) }
            // The 20th active tick shows the first action bar.
            s.run("tick 1", "payloads Alice").has("[Alice] [action bar] ⏱ 00:00:00 | ♥ 1/1\n", "gameActive=true")
            // Paused ticks still count and still show the bar, now marked as paused.
            s.run("/hardcore pause", "tick 20").has("[Alice] [action bar] ⏱ 00:00:00 | ♥ 1/1 ⏸ PAUSED")
            val file = s.world.resolve("hardcore_mod_data.json")
            s.run("tick 5959") // 10 + 9 + 1 + 20 + 5959 = 5999 active ticks: no save yet, the next one saves
            assertFalse(Files.exists(file))
            s.run("tick 1")
            // The 6000th active tick writes the data file.
            assertTrue(Files.exists(file))
            val deadline = System.currentTimeMillis() + 5000
            // Waits until 10 status updates have arrived or 5 seconds pass. Ten updates in 6000
            // active ticks is one every 600.
            while (s.main.discordBot.received.count { it.contains("STATUS_UPDATE") } < 10 && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // A further pause, so any eleventh update would also be counted and fail the exact
            // check.
            Thread.sleep(200)
            assertEquals(10, s.main.discordBot.received.count { it.contains("\"event\":\"STATUS_UPDATE\",\"data\":{\"alivePlayers\":1,\"deadPlayers\":0") })
        }
    }
}
