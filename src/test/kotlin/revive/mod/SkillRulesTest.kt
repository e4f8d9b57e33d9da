/*
 * Tests PlayerSkillData and SkillUpgrades without a server. They cover the Mining XP curve and the
 * level cap, the skill points given on level-up, the rules for unlocking an upgrade tier, and the
 * prerequisite chains of the upgrades.
 */
package revive.mod

import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import revive.mod.skills.PlayerSkillData
import revive.mod.skills.SkillType
import revive.mod.skills.SkillType.MINING
import revive.mod.skills.SkillUpgrades

class SkillRulesTest {
    /**
     * Total XP needed to reach the given Mining level from zero.
     */
    private fun total(level: Int) = MINING.getTotalXpForLevel(level)

    /**
     * A player with only Mining XP and Mining points, plus the given upgrade tiers.
     */
    private fun data(xp: Int, points: Int, vararg tiers: Pair<String, Int>) =
        PlayerSkillData(UUID.randomUUID(), "P", mutableMapOf(MINING to xp), mutableMapOf(*tiers), mutableMapOf(MINING to points))

    @Test
    fun `levels follow 100 times level to the power 1,5 summed from level 1, up to level 100`() {
        // Each level costs 100 × level^1.5 truncated: 2 gives 282.8, so 282, and 3 gives 519.6, so
        // 519. Level 0 costs nothing.
        assertEquals(listOf(0, 100, 282, 519, 800), (0..4).map(MINING::getXpForLevel))
        // 100 + 282 + 519 = 901.
        assertEquals(901, total(3))
        // 381 is one short of level 2 (100 + 282). total(100) + 5 goes past the cap of 100.
        val levels = listOf(99, 100, 381, 382, total(100) - 1, total(100) + 5).map { data(it, 0) }
        assertEquals(listOf(0, 1, 1, 2, 99, 100), levels.map { it.getLevel(MINING) })
        assertEquals(listOf(99, 0, 281, 0, 100000 - 1, 5), levels.map { it.getXpInCurrentLevel(MINING) })
        // At level 99 the next level costs 100 × 100^1.5 = 100000. At the cap nothing is left to
        // earn.
        assertEquals(listOf(100, 282, 282, 519, 100000, 0), levels.map { it.getXpToNextLevel(MINING) })
        assertEquals(0.99f, levels[0].getLevelProgress(MINING), 1e-6f)
        // 220 − 100 = 120 of level 2's 282.
        assertEquals(120f / 282f, data(220, 0).getLevelProgress(MINING), 1e-6f)
        assertEquals(1f, levels[5].getLevelProgress(MINING))
    }

    @Test
    fun `a gain crossing several levels gives a point per level, and points are kept per skill`() {
        val d = PlayerSkillData(UUID.randomUUID(), "P")
        // addXp returns the number of levels gained: 99 XP stays at level 0.
        assertEquals(0, d.addXp(MINING, 99))
        // 99 + 802 = 901 = total(3), which is three levels.
        assertEquals(3, d.addXp(MINING, 802))
        // Losing XP from 901 to 401 returns −1 level, yet the points already given stay at 3.
        assertEquals(-1, d.addXp(MINING, -500))
        assertEquals(3, d.getSkillPoints(MINING))
        assertEquals(0, d.getSkillPoints(SkillType.COMBAT))
        d.addXp(SkillType.COMBAT, 100)
        // Three Mining points plus one Combat point. The total level is 2 (Mining at 401 XP) plus
        // 1 (Combat).
        assertEquals(4, d.getTotalSkillPoints())
        assertEquals(3, d.getTotalLevel())
    }

    @Test
    fun `an upgrade tier needs its level, its skill's points and the prerequisite, and stops at max tier`() {
        val ore = SkillUpgrades.DOUBLE_ORE
        // Double Ore needs Mining level 15, two Mining points and Mining Speed tier 1. The unlock
        // spends both points, and each tier adds 5%.
        val ready = data(total(15), 2, "mining_speed" to 1)
        assertTrue(ready.unlockUpgrade(ore))
        assertEquals(listOf(1, 0), listOf(ready.getUpgradeTier("double_ore"), ready.getSkillPoints(MINING)))
        assertEquals(0.05f, ready.getUpgradeEffect("double_ore"), 1e-6f)

        // Each lacks one thing: level, points, prerequisite, the next tier's level, a tier below max.
        val lacking = listOf(
            data(total(15) - 1, 2, "mining_speed" to 1),
            data(total(15), 1, "mining_speed" to 1),
            data(total(15), 2),
            data(total(24), 2, "mining_speed" to 1, "double_ore" to 1),
            data(total(100), 10, "mining_speed" to 1, "double_ore" to 5),
        )
        lacking.forEach { assertFalse(it.unlockUpgrade(ore)) }
        // A refused unlock spends no points and leaves the tier unchanged.
        assertEquals(listOf(2, 1, 2, 2, 10), lacking.map { it.getSkillPoints(MINING) })
        assertEquals(listOf(0, 0, 0, 1, 5), lacking.map { it.getUpgradeTier("double_ore") })
        // Points in Combat cannot pay for a Mining upgrade.
        val otherSkillsPoints = PlayerSkillData(UUID.randomUUID(), "P", mutableMapOf(MINING to 100), skillPoints = mutableMapOf(SkillType.COMBAT to 5))
        assertFalse(otherSkillsPoints.canUnlockUpgrade(SkillUpgrades.MINING_SPEED))

        // total(24) is refused but total(25) succeeds, so Double Ore tier 2 needs level 25.
        val second = data(total(25), 2, "mining_speed" to 1, "double_ore" to 1)
        assertTrue(second.unlockUpgrade(ore))
        assertEquals(0.10f, second.getUpgradeEffect("double_ore"), 1e-6f)
        // An id with no matching upgrade has no effect, whatever tier is stored for it.
        assertEquals(0f, data(0, 0, "no_such_upgrade" to 3).getUpgradeEffect("no_such_upgrade"))
    }

    @Test
    fun `each skill has a chain of four upgrades, each needing the one before`() {
        for (type in SkillType.entries) {
            val chain = SkillUpgrades.getUpgradesForSkill(type)
            // The first upgrade of each chain has no prerequisite, and each later one requires the
            // id of the one before it.
            assertEquals(listOf(null) + chain.dropLast(1).map { it.id }, chain.map { it.prerequisiteId })
            assertTrue(chain.all { it.skillType == type && SkillUpgrades.getUpgradeById(it.id) == it })
        }
        // 32 distinct ids: eight skills with four upgrades each.
        assertEquals(32, SkillUpgrades.getAllUpgrades().map { it.id }.toSet().size)
    }
}
