/*
 * Drives the challenge world through TestServer text commands and checks the lines they print. It
 * covers copying the blank region files at server start, who is offered the challenge after the
 * purgatory parkour, accepting and declining, completing on a pressure plate, failing by death,
 * and the admin challengesetup and tp commands. Each game test builds on game(), which clears the
 * shared state before joining players and starting. It then calls asked(), which leaves a dead
 * player at the point where the offer is made. Most checks are substring matches against the
 * "[name] ..." messages and the "look" summaries returned by run.
 */
package revive.mod

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readBytes
import kotlin.io.path.writeBytes
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Issue 7: the challenge world, driven through the start's lines. */
class ChallengeTest {
    /**
     * Stops and resets first, because the managers are singletons that keep state between tests.
     * The players join before /hardcore start, so they are in the game when it begins.
     */
    private fun game(vararg names: String) = TestServer().also { s ->
        s.run("/hardcore stop", "/hardcore reset", *names.map { "join $it" }.toTypedArray(), "/hardcore start")
    }

    /** The player dies, loses a heart in purgatory and finishes the parkour, so the question is asked. */
    private fun asked(s: TestServer, name: String) = s.run("kill $name", "kill $name lava").let { s.run("tp $name purgatory ${s.plate(name)}", "tick") }

    @Test
    fun `the server start copies the blank challenge regions into the world folder once`() {
        // A fresh temporary world folder, so the copy can be seen happening for the first time.
        val world = Files.createTempDirectory("hardcore").resolve("world")
        TestServer(world).close()
        val region = world.resolve("dimensions/hardcore-mod/challenge/region")
        val files = region.listDirectoryEntries().sortedBy { it.name }
        assertEquals(16, files.size)
        // Every file must be named r.X.Z.mca with each coordinate matching -?[0-2], and its bytes
        // must equal ByteArray(8192). Together with the count of 16, this pins down the exact set
        // of blank regions copied.
        assertTrue(files.all { Regex("r\\.-?[0-2]\\.-?[0-2]\\.mca").matches(it.name) && it.readBytes().contentEquals(ByteArray(8192)) })
        // The copy goes inside the world folder only; the directory holding the world gets no
        // dimensions folder.
        assertFalse(Files.exists(world.parent.resolve("dimensions")), "not in the run directory")
        // Changes one region and starts again. The bytes 1 2 3 surviving the second start show
        // that an existing file is not copied over.
        region.resolve("r.0.0.mca").writeBytes(byteArrayOf(1, 2, 3))
        TestServer(world).close()
        assertArrayEquals(byteArrayOf(1, 2, 3), region.resolve("r.0.0.mca").readBytes())
        // The start also sets up the challenge, with the completion point 50 blocks along z from 0
        // 100 0. That is the same offset challengesetup applies further down.
        assertTrue(ChallengeManager.isChallengeSetup && ChallengeManager.getCompletionPoint() == class_2338(0, 100, 50))
    }

    @Test
    fun `only a player who lost hearts is asked, accept swaps the inventory for a hoe, decline uses the chance up`(): Unit = game("Alice", "Bob", "Carol").use { s ->
        assertTrue(s.run("as Alice /challenge accept", "as Alice /challenge decline").split("You don't have a pending challenge decision!").size == 3)
        s.run("kill Bob")
        // Bob died only once, in the overworld, and lost no heart in purgatory. Finishing the
        // parkour therefore only says he is waiting, with no offer.
        val bob = s.run("tp Bob purgatory ${s.plate("Bob")}", "tick")
        assertTrue(bob.contains("[Bob] Waiting for your teammates") && !bob.contains("CHALLENGE OPPORTUNITY"), bob)

        // The second kill, with lava, happens in purgatory and costs one heart. That lost heart is
        // what makes Carol eligible when she reaches the plate.
        assertTrue(asked(s, "Carol").contains("[Carol] You have lost 1 heart(s)."))
        // Declining uses up the decision, so the accept that follows finds nothing pending and
        // Carol stays in purgatory.
        val declined = s.run("as Carol /challenge decline", "as Carol /challenge accept", "look Carol")
        assertTrue(declined.contains("[Carol] You declined the challenge.") && declined.contains("[Carol] You don't have a pending challenge decision!"), declined)
        assertTrue(declined.contains("Carol in hardcore-mod:purgatory"), declined)

        asked(s, "Alice")
        s.run("give Alice minecraft:dirt 7", "xp Alice 5")
        // Clearing the challenge setup makes accept refuse and leave Alice in purgatory. Her
        // decision is still pending, since the accept after setupChallenge succeeds.
        ChallengeManager.reset()
        assertTrue(s.run("as Alice /challenge accept", "look Alice").let { it.contains("[Alice] Challenge world is not set up yet!") && it.contains("Alice in hardcore-mod:purgatory") })
        ChallengeManager.setupChallenge(s.server, class_2338(0, 100, 0), class_2338(0, 100, 50))
        val accepted = s.run("as Alice /challenge accept", "look Alice")
        assertTrue(accepted.contains("[Alice] Challenge accepted!"), accepted)
        // She arrives at the centre of the 0 100 0 spawn block, with 18 health because of the lost
        // heart. The 7 dirt and the 5 xp are gone, and only one diamond hoe is in slot 0.
        assertTrue(accepted.contains("Alice in hardcore-mod:challenge at 0.5 100.0 0.5 mode survival health 18.0/18.0 food 20 xp 0 effects [] inventory 0=1 minecraft:diamond_hoe\n"), accepted)
        // Fails the test unless a CHALLENGE_ACCEPT event reaches the bot within the wait.
        s.discord("CHALLENGE_ACCEPT")
    }

    @Test
    fun `a level 30 player on a plate on an emerald block gets all hearts and the inventory back`(): Unit = game("Alice", "Bob").use { s ->
        asked(s, "Alice")
        s.run("give Alice minecraft:dirt 7", "as Alice /challenge accept",
            "setblock challenge 30 99 30 minecraft:emerald_block", "setblock challenge 30 100 30 minecraft:heavy_weighted_pressure_plate")
        // Level 29 is one short of 30. She is refused on the plate and stays in the challenge
        // dimension.
        val low = s.run("xp Alice 29", "tp Alice challenge 30.5 100 30.5", "tick", "look Alice")
        assertTrue(low.contains("[Alice] You need Level 30 to complete the challenge!") && low.contains("Alice in hardcore-mod:challenge"), low)
        // Moves her off the plate to z 40.5 and raises her to level 30 before putting her back on
        // the same plate.
        val done = s.run("tp Alice challenge 30.5 100 40.5", "xp Alice 30", "tp Alice challenge 30.5 100 30.5", "tick", "look Alice")
        assertTrue(done.contains("[Alice] All your hearts have been restored!") && done.contains("[Bob] Alice completed the challenge and restored all hearts!"), done)
        // She is back at the purgatory spawn with 20 health, which is all 10 hearts. Her inventory
        // is the 7 dirt she had before accepting, and the hoe is gone.
        assertTrue(done.contains("Alice in hardcore-mod:purgatory at 2.5 81.0 2.5 mode survival health 20.0/20.0 food 20 xp 0 effects [] inventory 0=7 minecraft:dirt\n"), done)
        s.discord("CHALLENGE_COMPLETE")
    }

    @Test
    fun `a level 30 player on a stone plate within 2 blocks of the completion point completes by the tick check`(): Unit = game("Alice", "Bob").use { s ->
        asked(s, "Alice")
        // Two plates around the completion point 0 100 50: one at 1 100 51, one block off on x and
        // z, and one at 3 100 53, three blocks off on each.
        s.run("as Alice /challenge accept", "setblock challenge 1 99 51 minecraft:stone", "setblock challenge 1 100 51 minecraft:stone_pressure_plate",
            "setblock challenge 3 99 53 minecraft:stone", "setblock challenge 3 100 53 minecraft:stone_pressure_plate", "xp Alice 30")
        // Three blocks off on each axis is beyond the 2-block reach, so no completion.
        assertFalse(s.run("tp Alice challenge 3.5 100 53.5", "tick").contains("CHALLENGE COMPLETE"), "too far")
        // One block off on each axis is within 2, so the tick check completes and restores full
        // health.
        val done = s.run("tp Alice challenge 1.5 100 51.5", "tick", "look Alice")
        assertTrue(done.contains("[Alice] === CHALLENGE COMPLETE! ===") && done.contains("health 20.0/20.0"), done)
    }

    @Test
    fun `dying in the challenge fails it, restores the inventory and returns to purgatory without a retry`(): Unit = game("Alice", "Bob").use { s ->
        asked(s, "Alice")
        // Accepts, then dies in lava in the challenge world. The second accept shows there is no
        // retry.
        val out = s.run("give Alice minecraft:dirt 3", "as Alice /challenge accept", "kill Alice lava", "look Alice", "as Alice /challenge accept")
        assertTrue(out.contains("[Alice] Challenge failed!") && out.contains("[Alice] You don't have a pending challenge decision!"), out)
        // She is back at the purgatory spawn with her 3 dirt. Health stays at 18, because the
        // heart lost before the challenge is not restored by failing.
        assertTrue(out.contains("Alice in hardcore-mod:purgatory at 2.5 81.0 2.5 mode survival health 18.0/18.0 food 20 xp 0 effects [] inventory 0=3 minecraft:dirt\n"), out)
        s.discord("CHALLENGE_FAIL")
    }

    @Test
    fun `challengesetup takes a player's spot in the challenge level, and hardcore tp goes to the three levels`(): Unit = TestServer().use { s ->
        s.run("/hardcore stop", "/hardcore reset", "join Alice", "op Alice")
        // Right after a reset the purgatory is not set up, so tp there is refused.
        assertTrue(s.run("as Alice /hardcore tp purgatory").contains("[Alice] [error] Purgatory dimension not setup!"))
        // Without a player there is no position to take, so the console is refused.
        assertTrue(s.run("/hardcore challengesetup").contains("[console] [error] This command must be run by a player"))
        assertTrue(s.run("as Alice /hardcore challengesetup").contains("[Alice] [error] You must be in the challenge dimension"))
        assertTrue(s.run("as Alice /hardcore tp challenge", "look Alice").contains("Alice in hardcore-mod:challenge at 0.5 100.0 0.5"))
        val setup = s.run("tp Alice challenge 10.5 70 20.5", "as Alice /hardcore challengesetup")
        // The spawn is the block Alice stands in, 10 70 20, and the completion point adds 50 to z,
        // giving 10 70 70.
        assertTrue(setup.contains("Spawn point: X=10, Y=70, Z=20") && setup.contains("completion point: X=10, Y=70, Z=70"), setup)
        assertTrue(s.run("as Alice /hardcore tp overworld", "look Alice").contains("Alice in minecraft:overworld at 0.5 64.0 0.5"))
        // Now lands at the centre of the new spawn block instead of at 0.5 100.0 0.5.
        assertTrue(s.run("as Alice /hardcore tp challenge", "look Alice").contains("Alice in hardcore-mod:challenge at 10.5 70.0 20.5"))
        // Once /hardcore setup has built purgatory, tp reaches its spawn at 2.5 81 2.5.
        assertTrue(s.run("/hardcore setup", "as Alice /hardcore tp purgatory", "look Alice").contains("Alice in hardcore-mod:purgatory at 2.5 81.0 2.5"))
    }
}
