/*
 * Checks what happens on death while a game runs, using TestServer commands and the managers'
 * state. A first death builds a grave, stores the items and sends the player to a parkour of their
 * own in purgatory. Deaths in purgatory cost permanent hearts, and a second life lost makes a
 * restricted spectator. When nobody is left alive, the game ends. The file also holds two
 * TestServer helpers used by the other test classes: plate() finds where a player stands on their
 * finish plate, and discord() waits for a bot event sent from another thread.
 */
package revive.mod

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Issue 5: the deaths, driven through the start's lines. Each test starts from a reset game. */
class DeathsTest {
    /**
     * Clears the singleton state from earlier tests, then joins the players before the start so
     * they take part.
     */
    private fun game(vararg names: String) = TestServer().also { s ->
        s.run("/hardcore stop", "/hardcore reset", *names.map { "join $it" }.toTypedArray(), "/hardcore start")
    }

    @Test
    fun `a first death keeps the items in a grave and sends the player onto their own parkour`(): Unit = game("Alice", "Bob").use { s ->
        s.run("give Alice minecraft:dirt 5", "give Alice minecraft:beacon", "tp Alice overworld -3.7 64 10.2")
        val out = s.run("kill Alice")
        assertTrue(out.contains("[Bob]    Alice HAS FALLEN!") && out.contains("[Alice]    Alice HAS FALLEN!"), out)
        assertTrue(out.contains("[Bob] [packet] sound minecraft:entity.lightning_bolt.thunder"), out)
        assertTrue(out.contains("[Bob] Their grave is at: X=-4, Y=64, Z=10"), out)
        // Only the other players are told where the grave is, and the vanilla "died (" line is not
        // printed.
        assertFalse(out.contains("[Alice] Their grave is at") || out.contains("Alice died ("), out)
        // Queries the death block, the block above it, and the blocks one to each side along z.
        val grave = s.run("block overworld -4 64 10", "block overworld -4 65 10", "block overworld -4 64 9", "block overworld -4 64 11")
        // The grave is soul sand at the death block, a head on top of it, and a soul lantern at z
        // 9 and z 11.
        assertEquals(listOf("soul_sand", "player_head", "soul_lantern", "soul_lantern"),
            Regex("minecraft:(\\w+)}").findAll(grave).map { it.groupValues[1] }.toList())
        // The grave keeps the stacks in inventory order, with their counts.
        assertEquals(listOf("5 minecraft:dirt", "1 minecraft:beacon"), GraveManager.getGraveItems(s.player("Alice").method_5667()).map { "$it" })
        assertTrue(s.run("look Alice").contains("Alice in hardcore-mod:purgatory at 2.5 81.0 2.5 mode survival health 20.0/20.0 food 20 xp 0 effects [] inventory empty"))

        // The finish position of Alice's parkour. The plate and the gold block are found at fixed
        // offsets from it.
        val parkour = DimensionManager.getPlayerParkourInstance(s.player("Alice").method_5667())!!
        val biome = "biome hardcore-mod:purgatory_" + parkour.variant.name.lowercase()
        val f = parkour.finishPos
        // The plate sits at x+2, y+1, z+2 from finishPos, in the biome named after the parkour
        // variant.
        val plate = s.run("block purgatory ${f.method_10263() + 2} ${f.method_10264() + 1} ${f.method_10260() + 2}")
        assertTrue(plate.contains("heavy_weighted_pressure_plate} $biome"), plate)
        assertTrue(s.run("block purgatory ${f.method_10263()} ${f.method_10264()} ${f.method_10260() + 4}").contains("gold_block} $biome"))
        // The purgatory spawn stands on a solid block at 2 80 2.
        assertFalse(s.run("block purgatory 2 80 2").contains("minecraft:air"))
        assertTrue(s.run("block purgatory 2 200 2").contains(biome))
        // The counts after the event: Bob alive, Alice dead, no spectators.
        assertTrue(s.discord("PLAYER_DEATH").contains("\"alivePlayers\":1,\"deadPlayers\":1,\"spectators\":0"))

        s.run("kill Bob")
        // Bob's purgatory spawn is 2000 blocks along x from Alice's at 2.5, so each dead player
        // gets a separate area.
        assertTrue(s.run("look Bob").contains("hardcore-mod:purgatory at 2002.5 81.0 2.5"))
    }

    @Test
    fun `a death with no game active is a vanilla death`(): Unit = TestServer().use { s ->
        val out = s.run("/hardcore stop", "join Alice", "join Bob", "give Alice minecraft:dirt 3", "tp Alice overworld 5.5 64 5.5", "kill Alice", "look Alice")
        assertTrue(out.contains("[Bob] Alice died (generic_kill)"), out)
        // A vanilla respawn at the world spawn 0.5 64 0.5, with an empty inventory.
        assertTrue(out.contains("Alice in minecraft:overworld at 0.5 64.0 0.5 mode survival health 20.0/20.0") && out.contains("inventory empty"), out)
    }

    @Test
    fun `purgatory deaths cost a permanent heart each, at ten the player spectates, and the game ends when nobody is left`(): Unit = game("Alice", "Bob").use { s ->
        s.run("kill Bob")
        // Bob is set on fire so the check below can show that a purgatory death puts the fire out.
        s.player("Bob").setOnFire(100)
        // The second kill happens in purgatory. It costs one permanent heart and returns Bob to
        // the purgatory spawn with 18 max health.
        val first = s.run("tp Bob purgatory 30.5 81 30.5", "kill Bob lava", "look Bob")
        assertTrue(first.contains("[Bob] Hearts remaining: 9/10"), first)
        assertTrue(first.contains("Bob in hardcore-mod:purgatory at 2.5 81.0 2.5 mode survival health 18.0/18.0"), first)
        assertFalse(s.player("Bob").isOnFire)
        // Eight more lava deaths, for 9 lost hearts: 1 heart left, which is 2.0 health.
        repeat(8) { s.run("kill Bob lava") }
        assertTrue(s.run("look Bob").contains("health 2.0/2.0"))
        // The tenth heart lost makes Bob a spectator in the overworld. Alice is still alive, so
        // the game keeps running.
        val tenth = s.run("kill Bob lava", "look Bob")
        assertTrue(tenth.contains("[Alice] Bob has lost all their hearts and is now a spectator!"), tenth)
        assertTrue(tenth.contains("Bob in minecraft:overworld") && tenth.contains("mode spectator health 2.0/2.0"), tenth)
        assertTrue(RestrictedSpectatorManager.isRestricted(s.player("Bob")))
        assertFalse(tenth.contains("All players eliminated!"))
        assertTrue(GameSessionManager.isGameActive())

        // Alice's first death and the admin revive leave her on her last life. The next death is
        // final and leaves nobody alive, which ends the game.
        s.run("kill Alice", "/hardcore revive Alice")
        val last = s.run("kill Alice")
        assertTrue(last.contains("[Alice] You have permanently died!") && last.contains("[Bob] Reason: All players eliminated!"), last)
        assertFalse(GameSessionManager.isGameActive())
        // Bob and Alice are both spectators, so both alive and dead counts are 0.
        assertTrue(s.discord("PLAYER_FINAL_DEATH").contains("\"alivePlayers\":0,\"deadPlayers\":0,\"spectators\":2"))
        s.discord("GAME_END")
    }

    @Test
    fun `a second death makes a restricted spectator who is put back out of solid blocks`(): Unit = game("Alice", "Bob").use { s ->
        s.run("kill Alice", "/hardcore revive Alice", "tp Alice overworld 3.5 70 0.5")
        val out = s.run("kill Alice", "look Alice")
        // The final death leaves her where she died, in spectator mode. The full-game messages are
        // not sent, because Bob is still alive.
        assertTrue(out.contains("[Alice] You are now in restricted spectator mode.") && out.contains("at 3.5 70.0 0.5 mode spectator health 20.0/20.0"), out)
        assertFalse(out.contains("HAS FALLEN") || out.contains("All players eliminated!"), out)
        // Teleports her to 0.5 60 0.5 after two ticks; at that spot her feet are in solid ground.
        s.run("tick 2", "tp Alice overworld 0.5 60 0.5", "tick")
        // The tick moves her back to her last clear position, 3.5 70 0.5.
        assertTrue(s.run("look Alice").contains("at 3.5 70.0 0.5"), "feet in stone")
        // With stone at y 71, standing at y 70 puts her head in a block, and she is moved back
        // again.
        s.run("setblock overworld 8 71 0 minecraft:stone", "tp Alice overworld 8.5 70 0.5", "tick")
        assertTrue(s.run("look Alice").contains("at 3.5 70.0 0.5"), "head in stone")
        // A free spot is accepted and becomes the position she is kept at.
        s.run("tp Alice overworld 6.5 80 0.5", "tick")
        assertTrue(s.run("look Alice").contains("at 6.5 80.0 0.5"), "clear spot kept")
        s.run("tp Bob overworld 0.5 60 0.5", "tick")
        // The same move into the ground is left alone for Bob, who is alive.
        assertTrue(s.run("look Bob").contains("at 0.5 60.0 0.5"), "an alive player is not restricted")
    }

    @Test
    fun `nobody may break or place blocks in purgatory, elsewhere they may`(): Unit = game("Alice", "Bob").use { s ->
        s.run("kill Alice")
        // Three attempts in purgatory: Alice's break and place, and a break by Bob, who is alive.
        // All three are refused, so the rule applies to everyone there.
        val refused = s.run("break Alice 2 80 2", "place Alice 2 83 -3 minecraft:stone", "tp Bob purgatory 2.5 81 2.5", "break Bob 2 80 2")
        assertEquals(3, Regex("\\(may not change blocks here\\)").findAll(refused).count(), refused)
        assertFalse(s.run("block purgatory 2 80 2").contains("minecraft:air"))
        // The refused place leaves the spot at 2 83 -3 as air.
        assertTrue(s.run("block purgatory 2 83 -3").contains("minecraft:air"))
        // In the overworld, the same player can place and then break a block.
        s.run("tp Bob overworld 0.5 64 0.5", "place Bob 3 64 3 minecraft:stone")
        assertTrue(s.run("block overworld 3 64 3").contains("minecraft:stone}"))
        assertTrue(s.run("break Bob 3 64 3").contains("[break] Bob broke minecraft:stone"))
    }

    @Test
    fun `only the plate on the player's own finish platform completes the parkour`(): Unit = game("Alice", "Bob").use { s ->
        s.run("kill Alice", "kill Bob")
        // A plate on a stone block not on Alice's finish platform does not count for her. Neither
        // does Bob standing on Alice's plate.
        val other = s.run("setblock purgatory 10 90 10 minecraft:stone", "setblock purgatory 10 91 10 minecraft:heavy_weighted_pressure_plate",
            "tp Alice purgatory 10.5 91 10.5", "tick", "tp Bob purgatory ${s.plate("Alice")}", "tick")
        assertFalse(other.contains("Parkour completed!"), other)
        // Two ticks on her own plate still give exactly one completion message.
        val done = s.run("tp Alice purgatory ${s.plate("Alice")}", "tick", "tick")
        assertEquals(1, Regex("\\[Alice] Parkour completed!").findAll(done).count(), done)
        assertTrue(done.contains("[Alice] Waiting for your teammates to craft the revive item..."), done)
        // No challenge offer, since Alice lost no heart in purgatory.
        assertFalse(done.contains("CHALLENGE OPPORTUNITY"))
        assertTrue(PlayerStateManager.getReviveTask(s.player("Alice").method_5667())!!.parkourCompleted)
        // The latest payload sent to Alice is a status sync that already carries the completion.
        assertTrue((s.player("Alice").sentPayloads.last() as NetworkHandler.StatusSyncPayload).parkourCompleted)
        assertFalse(PlayerStateManager.getReviveTask(s.player("Bob").method_5667())!!.parkourCompleted)
    }
}

/** The "x y z" standing in the plate of the player's finish platform. */
fun TestServer.plate(name: String): String {
    // The finish position of the player's parkour; the helper throws if the player has none.
    val f = DimensionManager.getPlayerParkourInstance(player(name).method_5667())!!.finishPos
    // Adds 2.5 on x and z to reach the centre of the plate block, and 1 on y, the plate's level
    // above finishPos.
    return "${f.method_10263() + 2.5} ${f.method_10264() + 1} ${f.method_10260() + 2.5}"
}

/** The first Discord event of that kind the bot stand-in received (they are sent on a background thread). */
fun TestServer.discord(event: String): String {
    // Polls every 20 ms for up to 5 seconds, because the events are sent on a background thread.
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        // Returns the first matching event, even if several of that kind have arrived.
        main.discordBot.received.firstOrNull { it.contains("\"event\":\"$event\"") }?.let { return it }
        Thread.sleep(20)
    }
    // On timeout, the error lists everything received, to help explain the failure.
    throw AssertionError("no $event event in ${main.discordBot.received}")
}
