/*
 * Integration tests, through TestServer, for how players earn skill XP, for the /skills commands,
 * for how bought upgrades change breaking speed and combat, and for the sync packets between
 * server and client. Each test drives players with scripted commands, reads their data back
 * through SkillDataManager, and checks the output text, player health or the packets sent.
 */
package revive.mod

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1934
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import revive.mod.skills.SkillDataManager
import revive.mod.skills.SkillNetworkHandler.SkillDataSyncPayload
import revive.mod.skills.SkillNetworkHandler.SkillUnlockRequestPayload
import revive.mod.skills.SkillType

/** Each test uses its own player, so the skill singletons shared by the class don't mix. */
class SkillsTest {
    /**
     * `!!` fails the test when the player has no skill data.
     */
    private fun TestServer.xp(name: String) = SkillDataManager.getPlayerData(player(name).method_5667())!!

    /**
     * Each repetition places the block at 9 64 9 and breaks it again, flattened into one command
     * array.
     */
    private fun breaks(name: String, block: String, times: Int) =
        (1..times).flatMap { listOf("setblock overworld 9 64 9 $block", "break $name 9 64 9") }.toTypedArray()

    @Test
    fun `each kind of play gives its skill XP through its mixin`() {
        TestServer().use { s ->
            s.run("join Ann", "spawn overworld Pig 10 2 64 0")
            val out = s.run(
                "break Ann 0 -61 0", "break Ann 0 63 0", *breaks("Ann", "minecraft:oak_log", 1),
                *breaks("Ann", "minecraft:wheat", 1), *breaks("Ann", "minecraft:blackstone", 1),
                "attack Ann Pig 4", "damage Pig 3", "fish Ann minecraft:cod", "fish Ann", "fish Ann ground",
                "brew overworld 4 64 0 2", "brew overworld 20 64 0 2", "tick 3",
                "biome overworld 40 -8 80 8 minecraft:desert", "walk Ann 120 0",
            )
            // Mining ends at 1 XP, yet no Mining action-bar line is printed, while Woodcutting's
            // +5 is.
            val d = s.xp("Ann")
            assertEquals(
                listOf(1, 5, 5, 5, 8, 15, 25, 101),
                listOf(SkillType.MINING, SkillType.EXCAVATION, SkillType.WOODCUTTING, SkillType.FARMING, SkillType.COMBAT,
                    SkillType.FISHING, SkillType.BREWING, SkillType.EXPLORATION).map(d::getXp),
            )
            assertTrue(out.contains("[Ann] [action bar] +5 Woodcutting XP"))
            assertFalse(out.contains("Mining XP"))
            // The two empty catches report different codes, 0 and 2.
            assertTrue(out.contains("[fish] Ann reeled in nothing: 0"))
            assertTrue(out.contains("[fish] Ann reeled in nothing: 2"))
            assertTrue(out.contains("[Ann] New biome discovered! minecraft:plains"))
            assertTrue(out.contains("[Ann] New biome discovered! minecraft:desert"))
            // Walking 120 blocks takes Exploration to 101 XP, just past level 1's 100.
            assertTrue(out.contains("[Ann] === LEVEL UP! ===\n[Ann] Exploration is now level 1\n[Ann] +1 Skill Point(s)!"), out)
            assertTrue(out.contains("[Ann] [packet] sound minecraft:entity.player.levelup"))
            assertEquals(1, d.getSkillPoints(SkillType.EXPLORATION))
            // Spectators earn no exploration XP.
            s.player("Ann").method_7336(class_1934.field_9219)
            s.run("walk Ann 0 120")
            // Exploration XP is still 101 after the walk.
            assertEquals(101, d.getXp(SkillType.EXPLORATION))
        }
    }

    @Test
    fun `skills commands show, refuse, unlock to max tier and reset`() {
        TestServer().use { s ->
            s.run("join Bea", "spawn overworld Golem 1000000 2 64 0")
            // Defense is refused for three reasons at once: Combat level 10, two points, and
            // Strength first. The console gets the players-only error.
            val refused = s.run("as Bea /skills info foo", "as Bea /skills unlock nope", "as Bea /skills unlock defense", "/skills")
            assertTrue(refused.contains("[Bea] [error] Unknown skill: foo\n[Bea] [error] Available: mining, woodcutting, fishing, combat, farming, excavation, brewing, exploration"))
            assertTrue(refused.contains("[Bea] [error] Unknown upgrade: nope"))
            assertTrue(refused.contains("[Bea] [error] - Need Combat level 10 (you have 0)\n[Bea] [error] - Need 2 skill points (you have 0)\n[Bea] [error] - Need to unlock Strength first"))
            assertTrue(refused.contains("[console] [error] This command can only be used by players!"))

            // One hit of 362500 on a golem with 1,000,000 health takes Combat from 0 to level 50,
            // with 50 points.
            assertTrue(s.run("attack Bea Golem 362500").contains("[Bea] Combat is now level 50\n[Bea] +50 Skill Point(s)!"))
            // Five unlocks reach tier 5 and the sixth is refused.
            val unlocked = s.run(*Array(6) { "as Bea /skills unlock damage_boost" })
            assertTrue(unlocked.contains("[Bea] Strength - Tier 5/5\n[Bea] Increases melee damage (+25%)"))
            assertTrue(unlocked.contains("[Bea] [error] Strength is already at max tier!"))
            // The five tiers used five points, from 50 down to 45. 100 × 51^1.5 = 36421 is level
            // 50's cost, and 151 of it is too little to fill any of the bar.
            assertTrue(s.run("as Bea /skills list").contains("[Bea] Combat Lv.50\n[Bea]   ▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯▯ 151/36421 XP\n[Bea]   45 skill point(s) available!"))
            val upgrades = s.run("as Bea /skills upgrades combat")
            assertTrue(upgrades.contains("[Bea] ★ Strength [5/5]\n[Bea] ▶ Toughness [0/5]"), upgrades)
            assertTrue(s.run("as Bea /skills info combat").contains("[Bea]   ✓ Strength Tier 5/5 (+25%)"))
            assertTrue(s.run("suggest as Bea /skills info m", "suggest as Bea /skills unlock life")
                .contains("[suggestions] mining\n[suggestions] lifesteal"))

            // Reset clears XP as well as upgrades.
            assertTrue(s.run("as Bea /skills reset").contains("[Bea] All your skills have been reset!"))
            assertTrue(s.run("as Bea /skills info combat").contains("[Bea] Level: 0/100\n[Bea] Total XP: 0"))
        }
    }

    @Test
    fun `bought upgrades raise breaking speed for their blocks and change combat damage`() {
        TestServer().use { s ->
            s.run("join Cat", "join Dog", "spawn overworld Golem 1000000 2 64 0", "client attach Cat")
            // This builds Mining and Woodcutting XP for their speed unlocks; the clay breaks build
            // XP toward Excavation's Dig Speed.
            s.run(*breaks("Cat", "minecraft:ancient_debris", 2), *breaks("Cat", "minecraft:oak_log", 20), *breaks("Cat", "minecraft:clay", 13))
            s.run("as Cat /skills unlock mining_speed", "as Cat /skills unlock chopping_speed")
            val speeds = s.run(*breaks("Cat", "minecraft:stone", 1), *breaks("Cat", "minecraft:oak_log", 1), *breaks("Cat", "minecraft:clay", 1),
                "as Cat /skills unlock dig_speed", *breaks("Cat", "minecraft:clay", 1), *breaks("Cat", "minecraft:blackstone", 1))
            // Each speed upgrade affects only its own blocks: clay goes from 1.0 to 1.1 only after
            // Dig Speed, and blackstone stays at 1.0.
            listOf("stone at breaking speed 1.1", "oak_log at breaking speed 1.1", "clay at breaking speed 1.0",
                "clay at breaking speed 1.1", "blackstone at breaking speed 1.0").forEach { assertTrue(speeds.contains(it), speeds) }
            // The client's own player breaks at the same speed, from the synced upgrades.
            val client = s.run("c2s Cat hardcore-mod:skill_unlock_request __sync__", "tick", "client tick", "client mine minecraft:stone")
            assertTrue(client.contains("[client] breaking speed 1.1 for minecraft:stone"), client)

            s.run("attack Cat Golem 362500")
            s.run(*listOf("damage_boost", "defense", "critical_strike", "lifesteal").map { "as Cat /skills unlock $it" }.toTypedArray())
            // Defense takes 4% off what Cat takes; Strength adds 5% to what Cat deals and Lifesteal heals 5% of that.
            s.run("damage Cat 10")
            // 20 − 10 × 0.96 = 10.4.
            assertEquals(10.4f, s.player("Cat").method_6032(), 1e-4f)
            // 1,000,000 − 362500 − 10 × 1.05 = 637489.5 for the golem. Cat heals 5% of 10.5, which
            // is 0.525, reaching 10.925.
            assertTrue(s.run("attack Cat Golem 10").contains("[attack] Golem health 637489.50/1000000.0, Cat health 10.93/20.0"))
            s.run("attack Dog Cat 5")
            // Dog's 5 is cut by 4% to 4.8.
            assertEquals(10.925f - 4.8f, s.player("Cat").method_6032(), 1e-4f)
            // A hit the target does not take (here it is already dead) heals nothing.
            assertTrue(s.run("spawn overworld Ghost 0 2 64 0", "attack Cat Ghost 10").contains("Cat health 6.13/20.0"))
        }
    }

    @Test
    fun `skill data is synced on join, after reset and for an unlock request handled on the server thread`() {
        TestServer().use { s ->
            s.run("join Eve")
            val eve = s.player("Eve")
            val zeros = SkillType.entries.associate { it.name to 0 }
            // Every skill appears with 0 XP and 0 points, and there are no upgrades.
            assertEquals(SkillDataSyncPayload(zeros, emptyMap(), zeros), eve.sentPayloads.last())
            // Two ancient debris give 100 Mining XP, which is level 1 and one point.
            s.run(*breaks("Eve", "minecraft:ancient_debris", 2))
            eve.sentPayloads.clear()

            // Encodes the request with the registered client-to-server codec and hands it to the
            // server's receiver, as a packet from Eve's client would arrive.
            fun request(id: String) = ServerPlayNetworking.receive(eve, SkillUnlockRequestPayload.TYPE,
                PayloadTypeRegistry.playC2S().encode(SkillUnlockRequestPayload(id)))
            request("mining_speed")
            // The tier is still 0 right after receiving, because the request is only handled on
            // the next server tick.
            assertEquals(0, s.xp("Eve").getUpgradeTier("mining_speed"))
            s.run("tick")
            // The unlock results in exactly one sync, holding 100 XP, tier 1 and no points left.
            val synced = eve.sentPayloads.single() as SkillDataSyncPayload
            assertEquals(mapOf("mining_speed" to 1), synced.upgradeData)
            assertEquals(100, synced.xpData["MINING"])
            assertEquals(0, synced.pointsData["MINING"])
            request("__sync__")
            request("mining_speed")
            s.run("tick")
            // Both the __sync__ request and the second unlock, which has no points left, send a
            // sync equal to the first.
            assertEquals(listOf(synced, synced), eve.sentPayloads.drop(1))

            s.run("as Eve /skills reset")
            // Reset syncs the all-zero data again.
            assertEquals(SkillDataSyncPayload(zeros, emptyMap(), zeros), eve.sentPayloads.last())
        }
    }
}
