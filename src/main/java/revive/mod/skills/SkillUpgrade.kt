/*
 * Holds one purchasable upgrade's fixed data and derives from it, per tier, the unlock level, a
 * linearly growing effect and a percentage description.
 */
package revive.mod.skills

/**
 * Represents a skill upgrade that can be purchased with skill points.
 */
data class SkillUpgrade(
    val id: String,
    val name: String,
    val description: String,
    val skillType: SkillType,
    val maxTier: Int,
    val requiredLevel: Int,
    val pointsPerTier: Int,
    val effectPerTier: Float,
    val prerequisiteId: String? = null
) {
    fun getLevelForTier(tier: Int): Int {
        // Each tier past the first needs ten more levels: requiredLevel 15 at tier 3 gives 15 + 2
        // × 10 = 35.
        return requiredLevel + (tier - 1) * 10
    }

    fun getEffectAtTier(tier: Int): Float {
        return effectPerTier * tier
    }

    fun getDescriptionWithEffect(currentTier: Int): String {
        val effect = getEffectAtTier(currentTier)
        // toInt truncates rather than rounds the percentage.
        val percent = (effect * 100).toInt()
        return "$description (+$percent%)"
    }
}
