/*
 * Drives the client-side skills screen through TestServer's scripted client. The scripted client
 * opens the screen with G, receives the server sync, buys an upgrade by clicking, switches the
 * skill tab and closes the screen. Each check matches the text, colour and position of what a
 * rendered frame draws. A second test checks that the key's translation is present.
 */
package revive.mod

import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test
import revive.mod.skills.ClientSkillCache
import revive.mod.skills.SkillType
import revive.mod.skills.SkillsKeyHandler

class SkillsScreenTest {
    /** Ticks the client until a frame shows the text; at most 5 screen ticks. */
    private fun rebuilt(s: TestServer, text: String): String {
        // Each try advances one client tick and then draws a frame, and returns the first frame
        // that contains the text.
        repeat(5) {
            val frame = s.run("client tick", "client frame")
            if (frame.contains(text)) return frame
        }
        fail<Unit>("not rebuilt within 5 screen ticks: $text\n" + s.run("client frame"))
        // fail always throws, so this return only satisfies the return type.
        return ""
    }

    @Test
    fun `G opens the screen, the sync fills it, an upgrade bought by clicking is rebuilt disabled`() {
        TestServer().use { s ->
            s.run("join Alice", "client attach Alice", *Array(110) { "break Alice $it 50 3" })
            s.run("client key G", "client tick")
            var frame = s.run("client frame")
            assertTrue(frame.contains("text \"SKILLS\" #FFFFFF at 222,13"), frame)
            // Nothing is drawn at 216,215 while the screen is open; the same position comes back
            // after escape.
            assertFalse(frame.contains("at 216,215"), frame)
            // Before any sync arrives, Mining Speed is drawn grey and marked locked.
            assertTrue(frame.contains("text \"x Mining Speed [0/5]\" #A0A0A0"), frame)
            // The server tick sends the sync and the client tick stores it in ClientSkillCache.
            s.run("tick", "client tick")
            assertEquals(1, ClientSkillCache.getSkillData().getSkillPoints(SkillType.MINING))
            frame = rebuilt(s, "text \"> Mining Speed [0/5] - UPGRADE\" #FFFFFF")
            assertTrue(frame.contains("text \"Lv.1\" #FFFFFF at 255,35\n[frame] text \"Points: 1\" #55FF55 at 305,35"), frame)
            assertTrue(frame.contains("text \"x Double Ore [0/5]\" #A0A0A0"), frame)
            // Hovering over the entry shows the next tier's effect.
            s.run("client mouse 160 105")
            assertTrue(s.run("client frame").contains("text \"Next tier (1/5): +10%\" #55FF55 at 172,128"))

            // The server tick handles the unlock request that the click sent.
            assertTrue(s.run("client click 160 105", "tick").contains("[client] click handled"))
            frame = rebuilt(s, "text \"+ Mining Speed [1/5]\" #A0A0A0")
            assertTrue(frame.contains("text \"Points: 0\" #666666 at 305,35"), frame)
            assertTrue(s.run("as Alice /skills upgrades mining").contains("Mining Speed [1/5]"))
            // A bought tier's entry no longer takes clicks.
            assertTrue(s.run("client click 160 105").contains("[client] click not handled"))

            // Clicking the tab at 100,65 switches the screen to Woodcutting.
            s.run("client click 100 65")
            assertTrue(s.run("client frame").contains("text \"Woodcutting\" #00AA00 at 155,35"))
            s.run("client key escape")
            assertTrue(s.run("client frame").contains("at 216,215"))
        }
    }

    @Test
    fun `the G key's name is in the English lang file`() {
        // `!!` fails the test when the lang file is missing from the resources.
        val lang = javaClass.getResourceAsStream("/assets/hardcore-mod/lang/en_us.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        assertFalse(lang.get(SkillsKeyHandler.OPEN_SKILLS_KEY.translationKey)?.asString.isNullOrBlank(), lang.toString())
    }
}
