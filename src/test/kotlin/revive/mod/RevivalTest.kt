/*
 * Checks graves, the revive totem and revival through TestServer commands and the managers' state.
 * A dead player's grave gives a head to an alive player, and gives the stored items back to its
 * owner once revived. The head, a mace, a beacon, a nether star and a totem of undying make a
 * revive totem, either by /revive craft or at a crafting table. The totem revives only when used
 * together with the dead player's finished parkour. The player then returns near the grave with
 * spawn protection. aliceDeadBobReady sets up the common case the totem tests start from.
 */
package revive.mod

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Issue 6: graves, the revive totem and the revival, driven through the start's lines. */
class RevivalTest {
    /**
     * Clears the singleton state from earlier tests, then joins the players before the start.
     */
    private fun game(vararg names: String) = TestServer().also { s ->
        s.run("/hardcore stop", "/hardcore reset", *names.map { "join $it" }.toTypedArray(), "/hardcore start")
        names.forEach { DeathHandler.clearSpawnProtection(s.player(it).method_5667()) } // a revival in an earlier test
    }

    /**
     * Four of the five totem ingredients for Bob; the head comes from the grave.
     */
    private val recipe = arrayOf("give Bob minecraft:mace", "give Bob minecraft:beacon", "give Bob minecraft:nether_star", "give Bob minecraft:totem_of_undying")

    /** Alice dies at x = -3.7 with items; Bob takes her head from the grave and gets the other four items. */
    private fun aliceDeadBobReady(s: TestServer) {
        // Alice dies in block -4 64 10, so her head is at -4 65 10, where Bob takes it.
        s.run("give Alice minecraft:dirt 5", "give Alice minecraft:beacon", "tp Alice overworld -3.7 64 10.2", "kill Alice", "useblock Bob -4 65 10", *recipe)
    }

    @Test
    fun `the grave gives the alive a head, refuses the others, and gives its revived owner the items back`(): Unit = game("Alice", "Bob", "Carol").use { s ->
        s.run("kill Carol", "/hardcore revive Carol", "give Alice minecraft:dirt 5", "give Alice minecraft:beacon", "tp Alice overworld -3.7 64 10.2", "kill Alice")
        // Carol's second death makes her a spectator, who is not alive and so may not use graves.
        s.run("tp Carol overworld 0.5 70 0.5", "kill Carol")
        assertTrue(s.run("useblock Carol -4 65 10").contains("[Carol] Only alive players can interact with graves!"))
        val head = s.run("useblock Bob -4 65 10", "look Bob", "block overworld -4 65 10")
        assertTrue(head.contains("[Bob] You collected Alice's head!") && head.contains("[Bob] [packet] sound minecraft:entity.item.pickup"), head)
        // The head in slot 0 names Alice as its owner.
        assertTrue(head.contains("0=1 minecraft:player_head owner GameProfile[id=${s.player("Alice").method_5667()}, name=Alice]"), head)
        // Taking the head leaves the head block on the grave.
        assertTrue(head.contains("[block] Block{minecraft:player_head}"), head)
        val graves = s.run("/revive graves")
        // The grave is listed by the head block's position, Y=65.
        assertTrue(graves.contains("[console] ☠ Alice [IN_PURGATORY]") && graves.contains("Location: X=-4, Y=65, Z=10"), graves)

        // 2240 stone is 35 stacks of 64, which leaves one of the 36 inventory slots free.
        s.run("/hardcore revive Alice", "give Alice minecraft:stone 2240")
        val back = s.run("useblock Alice -4 65 10", "look Alice")
        // The 5 dirt goes into the free slot 35, and the beacon has no room, so one item is
        // dropped.
        assertTrue(back.contains("[Alice] You retrieved your items! (1 items dropped - inventory full)"), back)
        assertTrue(back.contains("35=5 minecraft:dirt"), back)
        val blocks = s.run("block overworld -4 65 10", "block overworld -4 64 10", "block overworld -4 64 9", "block overworld -4 64 11")
        // Once the owner takes the items, all four grave blocks become air.
        assertEquals(4, Regex("minecraft:air").findAll(blocks).count(), blocks)

        s.run("/hardcore revive Carol")
        // Carol died at the world spawn with nothing, so her grave at 0 65 0 has no items. It is
        // still removed when she uses it.
        val empty = s.run("useblock Carol 0 65 0", "block overworld 0 65 0")
        assertTrue(empty.contains("[Carol] Your grave is empty.") && empty.contains("Block{minecraft:air}"), empty)
    }

    @Test
    fun `a grave keeps the blocks around it, and a reset forgets the items stored in it`(): Unit = game("Alice", "Bob").use { s ->
        s.run("setblock overworld 20 64 29 minecraft:stone", "tp Alice overworld 20.5 64 30.5", "kill Alice")
        assertTrue(s.run("block overworld 20 64 29").contains("[block] Block{minecraft:stone}"))
        // An oak log is placed where the z+1 lantern stood, after the death. Then Alice is revived
        // and uses her grave.
        s.run("setblock overworld 20 64 31 minecraft:oak_log", "/hardcore revive Alice", "useblock Alice 20 65 30")
        val left = s.run("block overworld 20 65 30", "block overworld 20 64 30", "block overworld 20 64 29", "block overworld 20 64 31")
        // The head and the soul sand are removed, but the stone and the oak log stay.
        assertEquals(listOf("air", "air", "stone", "oak_log"), Regex("Block\\{minecraft:(\\w+)}").findAll(left).map { it.groupValues[1] }.toList(), left)

        // Bob's dirt goes into his first grave. After the reset he dies again, now with an empty
        // inventory, at x 60.
        s.run("give Bob minecraft:dirt 4", "tp Bob overworld 40.5 64 30.5", "kill Bob", "/hardcore reset", "/hardcore start", "tp Bob overworld 60.5 64 30.5", "kill Bob", "/hardcore revive Bob")
        // The new grave is empty: the dirt stored before the reset does not come back.
        assertTrue(s.run("useblock Bob 60 65 30").contains("[Bob] Your grave is empty."))
    }

    @Test
    fun `revive craft uses one of each item for a revive totem and names what is missing`(): Unit = game("Alice", "Bob").use { s ->
        s.run("/hardcore stop")
        // With no game active, crafting is refused.
        assertTrue(s.run("as Bob /revive craft").contains("[Bob] Game is not active!"))
        s.run("/hardcore start", "kill Alice")
        assertTrue(s.run("/revive craft").contains("[console] [error] This command can only be used by players!"))
        // The missing ingredients are named one at a time. The head comes first, then the beacon,
        // then the totem of undying.
        assertTrue(s.run("as Bob /revive craft").contains("[Bob] Missing: Player Head of a dead player in purgatory"))
        // Two maces are given, so one is left after crafting.
        s.run("useblock Bob 0 65 0", "give Bob minecraft:mace 2")
        assertTrue(s.run("as Bob /revive craft").contains("[Bob] Missing: Beacon"))
        s.run("give Bob minecraft:beacon", "give Bob minecraft:nether_star")
        assertTrue(s.run("as Bob /revive craft").contains("[Bob] Missing: Totem of Undying"))
        s.run("give Bob minecraft:totem_of_undying")
        // /hardcore craft is not available to Bob until he is an operator.
        assertTrue(s.run("as Bob /hardcore craft").contains("[Bob] [error] Unknown or incomplete command"))
        s.run("op Bob")
        val out = s.run("as Bob /hardcore craft", "look Bob")
        assertTrue(out.contains("[Bob] Revive Totem crafted!"), out)
        // The totem's name carries formatting codes and the dead player's name, and its data holds
        // Alice's UUID. The second mace stays in slot 1.
        assertTrue(out.contains("inventory 0=1 minecraft:totem_of_undying \"§6§lRevive Totem: §eAlice\" data {hardcore_revive_totem=${s.player("Alice").method_5667()}} 1=1 minecraft:mace\n"), out)
        // The /revive listing names the totem of undying among the ingredients.
        assertTrue(s.run("as Bob /revive").contains("[Bob]   - Totem of Undying"))
    }

    @Test
    fun `the crafting table shows the revive totem for the five items and taking it gives only the totem`(): Unit = game("Alice", "Bob").use { s ->
        aliceDeadBobReady(s)
        // Four of the five ingredients are placed in the grid one at a time, and the result slot
        // stays air after each.
        val grid = s.run("craft Bob 1 0", "craft Bob 2 1", "craft Bob 3 2", "craft Bob 5 3")
        assertEquals(4, Regex("\\[craft] result 0 minecraft:air").findAll(grid).count(), grid)
        // The fifth ingredient completes the recipe, and the result shows the named revive totem.
        assertTrue(s.run("craft Bob 9 4").contains("[craft] result 1 minecraft:totem_of_undying \"§6§lRevive Totem: §eAlice\""))
        val taken = s.run("take Bob", "look Bob")
        assertTrue(taken.contains("[Bob] Revive Totem crafted!"), taken)
        assertTrue(taken.contains(Regex("inventory 0=1 minecraft:totem_of_undying \"[^\"]+\" data \\{hardcore_revive_totem=[-0-9a-f]+}\n")), taken)
        // Taking the result uses up the grid, leaving the first 10 slots of the open screen empty.
        assertTrue(s.player("Bob").currentScreenHandler.field_7761.take(10).all { it.method_7677().method_7960() })
    }

    @Test
    fun `shift-clicking the revive totem out of the crafting table gives one totem`(): Unit = game("Alice", "Bob").use { s ->
        aliceDeadBobReady(s)
        s.run("craft Bob 1 0", "craft Bob 2 1", "craft Bob 3 2", "craft Bob 5 3", "craft Bob 9 4")
        // Shift-clicks the result out, then closes the screen. The totem lands in inventory slot
        // 10 as a single item.
        val moved = s.run("move Bob 0 20", "close Bob", "look Bob")
        assertTrue(moved.contains("[Bob] Revive Totem crafted!"), moved)
        assertTrue(moved.contains(Regex("inventory 10=1 minecraft:totem_of_undying \"[^\"]+\" data \\{hardcore_revive_totem=[-0-9a-f]+}\n")), moved)
    }

    @Test
    fun `the totem and the parkour together revive the player near the block where they died, with spawn protection`(): Unit = game("Alice", "Bob").use { s ->
        aliceDeadBobReady(s)
        s.run("as Bob /revive craft", "select Bob 0")
        val early = s.run("use Bob", "look Bob")
        // Using the totem before the parkour is done still uses it up, and the revival waits for
        // the parkour.
        assertTrue(early.contains("[Bob] Waiting for the dead player to complete the parkour...") && early.contains("[use] SUCCESS"), early)
        assertTrue(early.contains("inventory empty"), early)
        // Finishing the parkour while the totem is pending completes the revival.
        val revived = s.run("tp Alice purgatory ${s.plate("Alice")}", "tick", "look Alice")
        assertTrue(revived.contains("[Alice] You have been revived!") && revived.contains("[Bob] Alice has been revived!"), revived)
        assertTrue(revived.contains("[Alice] You have 10 seconds of spawn protection!") && revived.contains("[Alice] Your items are waiting at your grave!"), revived)
        // She died in block -4 64 10 and comes back at its centre, -3.5 10.5, at y 66, two blocks
        // above the grave's base.
        assertTrue(revived.contains("Alice in minecraft:overworld at -3.5 66.0 10.5 mode survival health 20.0/20.0"), revived)
        assertTrue(s.discord("PLAYER_REVIVE").contains("\"alivePlayers\":2,\"deadPlayers\":0,\"spectators\":0"))

        // A death within the protection time is ignored, with no fall message and no change to her
        // status.
        val protectedDeath = s.run("kill Alice", "look Alice")
        assertFalse(protectedDeath.contains("HAS FALLEN"), protectedDeath)
        assertTrue(protectedDeath.contains("health 20.0/20.0") && PlayerStateManager.getPlayerState(s.player("Alice")).status == PlayerStatus.ALIVE)
        // Reviving removes her parkour instance.
        assertNull(DimensionManager.getPlayerParkourInstance(s.player("Alice").method_5667()))
        s.run("kill Bob")
        // A slot still taken would have put Bob's spawn 2000 blocks away along x.
        assertTrue(s.run("look Bob").contains("in hardcore-mod:purgatory at 2.5 81.0 2.5"), "slot 0 was freed")
    }

    @Test
    fun `a player revived while offline comes back when they join`(): Unit = game("Alice", "Bob").use { s ->
        aliceDeadBobReady(s)
        // Alice finishes the parkour and then leaves before Bob uses the totem.
        s.run("as Bob /revive craft", "select Bob 0", "tp Alice purgatory ${s.plate("Alice")}", "tick", "leave Alice")
        val used = s.run("use Bob")
        // The revival is recorded even though the dead player is offline.
        assertTrue(used.contains("[Bob] Alice has been revived but is offline!") && used.contains("[Bob] Player is being revived!"), used)
        val joined = s.run("join Alice", "look Alice")
        // On joining, she gets the revival and is placed near her grave.
        assertTrue(joined.contains("[Alice] You have been revived!") && joined.contains("Alice in minecraft:overworld at -3.5 66.0 10.5 mode survival"), joined)
        assertTrue(s.discord("PLAYER_REVIVE").contains("\"alivePlayers\":2,\"deadPlayers\":0"))
        // Leaving and joining again does not revive her a second time.
        assertFalse(s.run("leave Alice", "join Alice").contains("revived"))
    }

    @Test
    fun `hardcore revive brings a player back and resetplayer clears their status`(): Unit = game("Alice", "Bob").use { s ->
        s.run("kill Alice")
        val out = s.run("/hardcore revive Alice", "look Alice", "/hardcore revive Alice")
        // An admin revive puts her near the grave at the spawn block 0 64 0, two blocks above it,
        // at y 66.
        assertTrue(out.contains("[Alice] You have been revived by an admin!") && out.contains("Alice in minecraft:overworld at 0.5 66.0 0.5 mode survival"), out)
        assertTrue(out.contains("[console] [error] Alice is already alive!"), out)
        s.run("kill Alice")
        // Her second death made her a spectator. resetplayer puts her back in survival with 0
        // deaths and lifts the restriction.
        val reset = s.run("/hardcore resetplayer Alice", "look Alice", "/hardcore status")
        assertTrue(reset.contains("mode survival") && reset.contains("Alice: ALIVE (Deaths: 0)"), reset)
        assertFalse(RestrictedSpectatorManager.isRestricted(s.player("Alice")))
    }
}
