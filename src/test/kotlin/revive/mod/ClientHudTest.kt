/*
 * Checks the status HUD by attaching the client to one player and reading the text drawn in a
 * frame. Every element is compared with its colour and screen position. The tests step through the
 * game's phases: alive, in purgatory, revived with one life used, paused, and ended as a
 * spectator. Between steps, ticks run so the HUD sees the new state before a frame is read.
 */
package revive.mod

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The status HUD, through the client stand-in attached to one player at a time. */
class ClientHudTest {
    /**
     * The running timer: any hh:mm:ss in yellow bold at 216,215, so the test does not depend on
     * the elapsed time.
     */
    private val timer = Regex("""text "\d\d:\d\d:\d\d" #FFFF55 bold at 216,215""")
    /**
     * After the game ends, the timer shows zeros in grey at the same position.
     */
    private val endedTimer = "text \"00:00:00\" #AAAAAA bold at 216,215"

    @Test
    fun `after a start and a death the dead player sees the purgatory panel and another player the alive panel`() {
        TestServer().use { s ->
            s.run("join Alice", "join Bob", "client attach Alice", "/hardcore start")
            var frame = s.run("client frame")
            assertTrue(timer.containsMatchIn(frame), frame)
            assertTrue(frame.contains("text \"Lives used: 0/2\" #AAAAAA at 10,10"), frame)
            s.run("kill Alice")
            frame = s.run("client frame")
            assertTrue(timer.containsMatchIn(frame), frame)
            for (line in listOf("\"[PURGATORY]\" #FFAA00 bold at 10,10", "\"⮚ Parkour: In Progress...\" #FFFF55 at 10,26",
                    "\"✗ Revive Item: Waiting...\" #FF5555 at 10,38", "\"Reach the golden platform!\" #AAAAAA at 10,54")) {
                assertTrue(frame.contains("text $line"), frame)
            }
            // Switching the client to Bob, who is still alive, and running 20 ticks before reading
            // the frame.
            s.run("client attach Bob", "tick 20")
            frame = s.run("client frame")
            assertTrue(timer.containsMatchIn(frame), frame)
            assertTrue(frame.contains("text \"Lives used: 0/2\" #AAAAAA at 10,10"), frame)
            assertFalse(frame.contains("PURGATORY"), frame)
            // After the stop, the timer falls back to the grey zeros and the lives line
            // disappears.
            s.run("/hardcore stop", "tick 40", "client tick")
            frame = s.run("client frame")
            assertTrue(frame.contains(endedTimer), frame)
            assertFalse(frame.contains("Lives used"), frame)
        }
    }

    @Test
    fun `a revived player gets the last-chance warning, a pause turns the timer red, a second death ends the game under the spectator panel`() {
        TestServer().use { s ->
            s.run("join Carol", "client attach Carol", "/hardcore start", "kill Carol", "/hardcore revive Carol", "tick 20")
            var frame = s.run("client frame")
            // One death used one of the two lives. The warning follows on the very next line, 12
            // pixels lower at y 22.
            assertTrue(frame.contains("text \"Lives used: 1/2\" #AAAAAA at 10,10\n[frame] text \"⚠ Last chance!\" #FF5555 at 10,22"), frame)
            s.run("/hardcore pause", "tick 20")
            frame = s.run("client frame")
            // While paused, the timer turns red, gains a trailing space and a [PAUSED] label, and
            // the whole line starts further left, at x 189 instead of 216.
            assertTrue(Regex("""text "\d\d:\d\d:\d\d " #FF5555 bold, "\[PAUSED]" #FF5555 at 189,215""").containsMatchIn(frame), frame)
            s.run("/hardcore resume", "kill Carol")
            frame = s.run("client frame")
            assertTrue(frame.contains(endedTimer), frame)
            // Carol was the only player, so her second death ends the game and she sees the
            // spectator panel with her 2 deaths.
            assertTrue(frame.contains("text \"[SPECTATOR]\" #AA0000 bold at 10,10\n[frame] text \"Deaths: 2\" #AAAAAA at 10,26"), frame)
            assertFalse(frame.contains("Lives used"), frame)
        }
    }
}
