/*
 * Checks the shared team chest in two ways: through commands run on a booted test server, and
 * through its JSON save and load. In the first test, Alice puts two totems into the 27-slot chest
 * screen. Bob opens his own screen and takes them, and Alice's open screen shows the change. Then
 * hardcore purgatory and the challenge close any open screen and refuse the command, and a reset
 * leaves the chest empty. The second test loads a mix of good and broken entries and compares what
 * saving gives back.
 */
package revive.mod

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TeamChestTest {
    @Test
    fun `two players share the chest, purgatory and the challenge refuse it and close an open one`() {
        TestServer().use { s ->
            s.run("join Alice", "join Bob", "give Alice minecraft:totem_of_undying 2")
            // Menu slots 0 to 26 are the chest and 27 is the player's inventory slot 0, where the
            // given totems sit, so "move Alice 27 4" carries them into chest slot 4.
            assertTrue(s.run("as Alice /teamchest").contains("[Alice] [screen] generic_9x3 \"Team Chest (Revive Items)\""))
            // Alice reopens after Bob so both screens are open at once for the checks below.
            s.run("move Alice 27 4", "close Alice", "as Bob /teamchest", "as Alice /teamchest")
            assertTrue(s.run("menu Bob").contains("[menu] Bob generic_9x3: 4=2 minecraft:totem_of_undying"))
            s.run("move Bob 4 27")
            assertTrue(s.run("look Bob").contains("inventory 0=2 minecraft:totem_of_undying"))
            // Alice's screen, left open, is empty after Bob's withdrawal, so both screens show one
            // shared chest.
            assertTrue(s.run("menu Alice").contains("[menu] Alice generic_9x3: empty"))

            // The open menu stops being usable after a death sends Bob to purgatory; reopening is refused.
            val purgatory = s.run("/hardcore start", "kill Bob", "tick", "as Bob /teamchest")
            // Bob's screen from above was still open when he died. The output is passed as the
            // failure message, so a mismatch shows what was printed.
            assertTrue(purgatory.contains("[Bob] (menu closed: no longer usable here)"), purgatory)
            assertTrue(purgatory.contains("[Bob] You cannot access the team chest in Purgatory!"))
            assertFalse(purgatory.contains("[Bob] [screen]"))
            // Alice still had her screen open, so the challenge closes it just as purgatory closed
            // Bob's.
            val challenge = s.run("tp Alice challenge 0 100 0", "tick", "as Alice /teamchest")
            assertTrue(challenge.contains("[Alice] (menu closed: no longer usable here)"), challenge)
            assertTrue(challenge.contains("[Alice] You cannot access the team chest during the Challenge!"))
            assertFalse(challenge.contains("[Alice] [screen]"))

            // Back in the overworld Alice opens the chest and moves menu slot 27 toward chest slot
            // 0 before the reset, and the next check expects her still-open screen to show an
            // empty chest.
            s.run("tp Alice overworld 0 64 0", "as Alice /teamchest", "give Alice minecraft:beacon", "move Alice 27 0", "/hardcore reset")
            assertTrue(s.run("menu Alice").contains("[menu] Alice generic_9x3: empty"))
        }
    }

    @Test
    fun `contents save by id and count, unknown ids, air, bad slots and broken entries load as empty`() {
        // Slot 3 comes with double numbers and is kept. An unknown id, air, slot 27 past the 0 to
        // 26 range and an entry without a count are dropped, and slot 26, the last slot, is kept.
        TeamChestManager.deserializeFromJson(
            listOf(
                mapOf("slot" to 3.0, "item" to "minecraft:nether_star", "count" to 5.0),
                mapOf("slot" to 1, "item" to "minecraft:no_such_item", "count" to 1),
                mapOf("slot" to 2, "item" to "minecraft:air", "count" to 1),
                mapOf("slot" to 27, "item" to "minecraft:beacon", "count" to 1),
                mapOf("slot" to 4, "item" to "minecraft:beacon"),
                mapOf("slot" to 26, "item" to "minecraft:beacon", "count" to 1),
            ),
        )
        // Each saved entry gives slot, id and count both flat and in a nested stack map, with the
        // doubles read above written back as ints.
        assertEquals(
            listOf(
                mapOf("slot" to 3, "item" to "minecraft:nether_star", "count" to 5, "stack" to mapOf("id" to "minecraft:nether_star", "count" to 5)),
                mapOf("slot" to 26, "item" to "minecraft:beacon", "count" to 1, "stack" to mapOf("id" to "minecraft:beacon", "count" to 1)),
            ),
            TeamChestManager.serializeToJson(),
        )
        // Loading null replaces what was loaded above, leaving nothing to save.
        TeamChestManager.deserializeFromJson(null)
        assertEquals(emptyList<Map<String, Any>>(), TeamChestManager.serializeToJson())
    }
}
