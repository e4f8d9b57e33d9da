package revive.mod.skills

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side skill data cache.
 * Stores the player's current skill progress received from the server.
 */
@Environment(EnvType.CLIENT)
class ClientSkillData {
    
    /** Current XP for each skill */
    private val skillXp: MutableMap<SkillType, Int> = mutableMapOf()
    
    /** Unlocked upgrades (upgrade ID -> current tier, 0 = not unlocked) */
    private val unlockedUpgrades: MutableMap<String, Int> = mutableMapOf()
    
    /** Available skill points per skill */
    private val skillPoints: MutableMap<SkillType, Int> = mutableMapOf()
    
    /** Set XP for a skill from server sync */
    fun setXp(skillType: SkillType, xp: Int) {
        skillXp[skillType] = xp
    }
    
    /** Get XP for a skill */
    fun getXp(skillType: SkillType): Int {
        // A skill not yet synced reads as 0 XP.
        return skillXp[skillType] ?: 0
    }
    
    /** Get level for a skill */
    fun getLevel(skillType: SkillType): Int {
        val xp = getXp(skillType)
        var level = 0
        var totalXpNeeded = 0
        
        // Per-level costs are summed until the next one isn't covered, capped at maxLevel. With
        // costs 100 and 200, 250 XP gives level 1 (100 fits, 300 exceeds 250).
        for (i in 0 until skillType.maxLevel) {
            val xpForNextLevel = skillType.getXpForLevel(i + 1)
            if (totalXpNeeded + xpForNextLevel > xp) {
                break
            }
            totalXpNeeded += xpForNextLevel
            level = i + 1
        }
        
        return level
    }
    
    /** Get progress to next level (0.0 to 1.0) */
    fun getLevelProgress(skillType: SkillType): Float {
        val level = getLevel(skillType)
        // At max level the bar is full and no next-level cost is looked up.
        if (level >= skillType.maxLevel) return 1.0f
        
        val currentLevelTotalXp = skillType.getTotalXpForLevel(level)
        val nextLevelXp = skillType.getXpForLevel(level + 1)
        val currentXp = getXp(skillType)
        
        val xpIntoLevel = currentXp - currentLevelTotalXp
        // The ratio is clamped so the result always stays within 0.0 to 1.0.
        return (xpIntoLevel.toFloat() / nextLevelXp.toFloat()).coerceIn(0.0f, 1.0f)
    }
    
    /** Get XP needed for next level */
    fun getXpToNextLevel(skillType: SkillType): Int {
        val level = getLevel(skillType)
        // Returns 0 at max level instead of the cost of a level past the cap.
        if (level >= skillType.maxLevel) return 0
        return skillType.getXpForLevel(level + 1)
    }
    
    /** Get current XP within the current level */
    fun getXpInCurrentLevel(skillType: SkillType): Int {
        val level = getLevel(skillType)
        val totalXpForLevel = skillType.getTotalXpForLevel(level)
        return getXp(skillType) - totalXpForLevel
    }
    
    /** Set upgrade tier for a specific upgrade */
    fun setUpgradeTier(upgradeId: String, tier: Int) {
        unlockedUpgrades[upgradeId] = tier
    }
    
    /** Get the current tier of an upgrade (0 = not unlocked) */
    fun getUpgradeTier(upgradeId: String): Int {
        return unlockedUpgrades[upgradeId] ?: 0
    }
    
    /** Set available skill points for a skill */
    fun setSkillPoints(skillType: SkillType, points: Int) {
        skillPoints[skillType] = points
    }
    
    /** Get available skill points for a skill */
    fun getSkillPoints(skillType: SkillType): Int {
        return skillPoints[skillType] ?: 0
    }
    
    /** Check if an upgrade can be unlocked (has level, points, and prerequisite) */
    fun canUnlockUpgrade(upgrade: SkillUpgrade): Boolean {
        val currentTier = getUpgradeTier(upgrade.id)
        // An upgrade already at maxTier can never be unlocked further.
        if (currentTier >= upgrade.maxTier) return false
        
        // Check level requirement
        val requiredLevel = upgrade.getLevelForTier(currentTier + 1)
        if (getLevel(upgrade.skillType) < requiredLevel) return false
        
        // Check skill points
        if (getSkillPoints(upgrade.skillType) < upgrade.pointsPerTier) return false
        
        // Check prerequisite
        val prereqId = upgrade.prerequisiteId
        if (prereqId != null) {
            val prereqTier = getUpgradeTier(prereqId)
            // Any tier of at least 1 satisfies the prerequisite.
            if (prereqTier < 1) return false
        }
        
        return true
    }
}
