package revive.mod.skills

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Singleton cache for client-side skill data received from server.
 */
@Environment(EnvType.CLIENT)
object ClientSkillCache {
    
    /** Current skill data */
    private var skillData: ClientSkillData? = null
    
    /** Version for tracking changes */
    var dataVersion = 0
        private set
    
    /** Get the current skill data, creating empty if needed */
    fun getSkillData(): ClientSkillData {
        // Created lazily, so callers never get null; after clear() the next call starts a fresh
        // empty instance.
        if (skillData == null) {
            skillData = ClientSkillData()
        }
        return skillData!!
    }
    
    /** Update skill data from server sync packet */
    fun updateFromServer(
        xpData: Map<SkillType, Int>,
        upgradeData: Map<String, Int>,
        pointsData: Map<SkillType, Int>
    ) {
        // Entries are overwritten, never removed, so keys absent from a sync keep their earlier
        // values.
        val data = getSkillData()
        
        // Update XP
        for ((skill, xp) in xpData) {
            data.setXp(skill, xp)
        }
        
        // Update upgrades
        for ((upgradeId, tier) in upgradeData) {
            data.setUpgradeTier(upgradeId, tier)
        }
        
        // Update points
        for ((skill, points) in pointsData) {
            data.setSkillPoints(skill, points)
        }
        
        // Bumped once per sync so readers can spot new data; clear() resets it to 0.
        dataVersion++
    }
    
    /** Clear all cached data */
    fun clear() {
        skillData = null
        dataVersion = 0
    }
}
