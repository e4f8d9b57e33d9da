package revive.mod.skills

import java.util.UUID

/**
 * Holds all skill-related data for a single player.
 * Tracks XP per skill, unlocked upgrades, and available skill points.
 */
data class PlayerSkillData(
    val uuid: UUID,
    var playerName: String,
    private val skillXp: MutableMap<SkillType, Int> = mutableMapOf(),
    private val unlockedUpgrades: MutableMap<String, Int> = mutableMapOf(),  // upgradeId -> tier (0 = not unlocked)
    private val skillPoints: MutableMap<SkillType, Int> = mutableMapOf()     // skill -> points available (1 point per level up)
) {
    /**
     * Gets the raw XP for a skill
     */
    fun getXp(skillType: SkillType): Int = skillXp[skillType] ?: 0

    /**
     * Gets the current level for a skill (0 to maxLevel)
     */
    fun getLevel(skillType: SkillType): Int {
        // Level is the highest level whose per-level costs, summed from level 1, still fit within
        // the XP. If levels 1 and 2 cost 100 and 150, then 220 XP gives level 1, because 100 fits
        // but 250 does not.
        val xp = getXp(skillType)
        var level = 0
        var totalXpNeeded = 0

        for (levelNum in 1..skillType.maxLevel) {
            val xpForThisLevel = skillType.getXpForLevel(levelNum)
            if (totalXpNeeded + xpForThisLevel <= xp) {
                totalXpNeeded += xpForThisLevel
                level = levelNum
            } else {
                break
            }
        }

        return level
    }

    /**
     * Gets progress to next level as a value from 0.0 to 1.0
     */
    fun getLevelProgress(skillType: SkillType): Float {
        val level = getLevel(skillType)

        // Already at max level
        if (level >= skillType.maxLevel) {
            return 1f
        }

        // With 220 XP and a level 1 total of 100, the result is 120 / 150 = 0.8. The clamp keeps
        // the value within 0 to 1 even if the totals disagree with getLevel's sum.
        val currentLevelTotalXp = skillType.getTotalXpForLevel(level)
        val nextLevelXp = skillType.getXpForLevel(level + 1)
        val currentXp = getXp(skillType)

        val xpIntoLevel = currentXp - currentLevelTotalXp
        return (xpIntoLevel.toFloat() / nextLevelXp.toFloat()).coerceIn(0f, 1f)
    }

    /**
     * Gets the XP needed to reach the next level
     */
    fun getXpToNextLevel(skillType: SkillType): Int {
        val level = getLevel(skillType)
        if (level >= skillType.maxLevel) {
            return 0
        }
        // This is the full cost of the next level, not the XP still missing. Use
        // getXpInCurrentLevel for the part already earned.
        return skillType.getXpForLevel(level + 1)
    }

    /**
     * Gets current XP within the current level
     */
    fun getXpInCurrentLevel(skillType: SkillType): Int {
        val level = getLevel(skillType)
        val totalXpForLevel = skillType.getTotalXpForLevel(level)
        // At max level this keeps growing with any surplus XP.
        return getXp(skillType) - totalXpForLevel
    }

    /**
     * Adds XP to a skill and returns the number of levels gained
     */
    fun addXp(skillType: SkillType, amount: Int): Int {
        // Levels are compared before and after so one large gain awards a point for every level
        // crossed. A negative amount can return a negative count, and no points are taken back.
        val oldLevel = getLevel(skillType)
        skillXp[skillType] = (skillXp[skillType] ?: 0) + amount
        val newLevel = getLevel(skillType)

        val levelsGained = newLevel - oldLevel

        // Award skill points for level ups
        if (levelsGained > 0) {
            skillPoints[skillType] = (skillPoints[skillType] ?: 0) + levelsGained
        }

        return levelsGained
    }

    /**
     * Gets the number of available skill points for a skill
     */
    fun getSkillPoints(skillType: SkillType): Int = skillPoints[skillType] ?: 0

    /**
     * Gets total skill points available across all skills
     */
    fun getTotalSkillPoints(): Int = skillPoints.values.sum()

    /**
     * Gets the current tier of an upgrade (0 = not unlocked)
     */
    fun getUpgradeTier(upgradeId: String): Int = unlockedUpgrades[upgradeId] ?: 0

    /**
     * Checks if an upgrade can be unlocked at its next tier
     */
    fun canUnlockUpgrade(upgrade: SkillUpgrade): Boolean {
        val currentTier = getUpgradeTier(upgrade.id)

        // Already at max tier
        if (currentTier >= upgrade.maxTier) return false

        // Check skill level requirement for the NEXT tier
        val requiredLevel = upgrade.getLevelForTier(currentTier + 1)
        if (getLevel(upgrade.skillType) < requiredLevel) return false

        // Check skill points cost (costs pointsPerTier for any tier progression)
        val pointsNeeded = upgrade.pointsPerTier
        if (getSkillPoints(upgrade.skillType) < pointsNeeded) return false

        // Check prerequisite
        if (upgrade.prerequisiteId != null) {
            val prereqTier = getUpgradeTier(upgrade.prerequisiteId)
            // Only tier 1 of the prerequisite is required, whatever tier is being bought.
            if (prereqTier < 1) return false
        }

        return true
    }

    /**
     * Unlocks an upgrade or raises it to the next tier
     */
    fun unlockUpgrade(upgrade: SkillUpgrade): Boolean {
        // Points are spent only after the check has passed. Each call raises the tier by exactly
        // one.
        if (!canUnlockUpgrade(upgrade)) return false

        // Spend pointsPerTier (same cost for any tier progression)
        skillPoints[upgrade.skillType] = (skillPoints[upgrade.skillType] ?: 0) - upgrade.pointsPerTier
        unlockedUpgrades[upgrade.id] = (unlockedUpgrades[upgrade.id] ?: 0) + 1

        return true
    }

    /**
     * Gets the current effect value for a specific upgrade
     */
    fun getUpgradeEffect(upgradeId: String): Float {
        val tier = getUpgradeTier(upgradeId)
        if (tier <= 0) return 0f

        // An unknown id gives 0 even when a tier is stored for it.
        val upgrade = SkillUpgrades.getUpgradeById(upgradeId) ?: return 0f
        return upgrade.getEffectAtTier(tier)
    }

    /**
     * Gets total level across all skills
     */
    fun getTotalLevel(): Int {
        return SkillType.entries.sumOf { getLevel(it) }
    }

    /**
     * Serializes to a map with skill keys stored by name
     */
    fun serialize(): Map<String, Any> {
        // Skill keys are stored as enum names so deserialize can map them back with valueOf. The
        // upgrades map is passed as the live mutable map, not a copy.
        return mapOf(
            "uuid" to uuid.toString(),
            "playerName" to playerName,
            "skillXp" to skillXp.mapKeys { it.key.name },
            "unlockedUpgrades" to unlockedUpgrades,
            "skillPoints" to skillPoints.mapKeys { it.key.name }
        )
    }

    /**
     * Resets all skill data to default values
     */
    fun reset() {
        skillXp.clear()
        // uuid and playerName are kept.
        unlockedUpgrades.clear()
        skillPoints.clear()
    }

    companion object {
        /**
         * Deserializes from a map
         */
        @Suppress("UNCHECKED_CAST")
        fun deserialize(data: Map<String, Any>): PlayerSkillData {
            // uuid and playerName must be present; a missing or mistyped value throws here.
            // Missing maps become empty, but an unknown skill name makes valueOf throw.
            val uuid = UUID.fromString(data["uuid"] as String)
            val playerName = data["playerName"] as String

            val skillXp = (data["skillXp"] as? Map<String, Int>)
                ?.mapKeys { SkillType.valueOf(it.key) }
                ?.toMutableMap() ?: mutableMapOf()

            val unlockedUpgrades = (data["unlockedUpgrades"] as? Map<String, Int>)
                ?.toMutableMap() ?: mutableMapOf()

            val skillPoints = (data["skillPoints"] as? Map<String, Int>)
                ?.mapKeys { SkillType.valueOf(it.key) }
                ?.toMutableMap() ?: mutableMapOf()

            return PlayerSkillData(
                uuid = uuid,
                playerName = playerName,
                skillXp = skillXp,
                unlockedUpgrades = unlockedUpgrades,
                skillPoints = skillPoints
            )
        }
    }
}
