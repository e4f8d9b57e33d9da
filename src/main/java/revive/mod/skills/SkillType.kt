package revive.mod.skills

import net.minecraft.class_1792
import net.minecraft.class_1802

/**
 * The 8 core skills that players can level up.
 * All skills use the same 1-100 level cap with power-curve XP requirements.
 *
 * XP formula: level_xp = 100 * level^1.5
 * This creates a smooth curve where early levels are fast, later levels take longer.
 */
enum class SkillType(
    val displayName: String,
    val description: String,
    val color: String,  // Minecraft formatting code
    val iconItem: class_1792  // Item to use as icon
) {
    /**
     * Constant names are used as map keys in the skill sync packet, so renaming one changes the
     * key the client receives.
     */
    MINING(
        displayName = "Mining",
        description = "Mine ores and stone faster",
        color = "§b",  // Aqua
        iconItem = class_1802.field_8403  // IRON_PICKAXE
    ),
    WOODCUTTING(
        displayName = "Woodcutting",
        description = "Chop trees faster and get more drops",
        color = "§2",  // Dark green
        iconItem = class_1802.field_8475  // IRON_AXE
    ),
    FISHING(
        displayName = "Fishing",
        description = "Catch fish faster with better loot",
        color = "§3",  // Dark aqua
        iconItem = class_1802.field_8378  // FISHING_ROD
    ),
    COMBAT(
        displayName = "Combat",
        description = "Deal more damage and take less",
        color = "§c",  // Red
        iconItem = class_1802.field_8371  // IRON_SWORD
    ),
    FARMING(
        displayName = "Farming",
        description = "Grow crops faster and harvest more",
        color = "§a",  // Green
        iconItem = class_1802.field_8609  // IRON_HOE
    ),
    EXCAVATION(
        displayName = "Excavation",
        description = "Dig dirt, sand and gravel faster",
        color = "§6",  // Gold
        iconItem = class_1802.field_8699  // IRON_SHOVEL
    ),
    BREWING(
        displayName = "Brewing",
        description = "Brew potions faster with stronger effects",
        color = "§5",  // Dark purple
        iconItem = class_1802.field_8740  // BREWING_STAND
    ),
    EXPLORATION(
        displayName = "Exploration",
        description = "Move faster and take less fall damage",
        color = "§d",  // Light purple
        iconItem = class_1802.field_8251  // COMPASS
    );

    /** Max level for all skills */
    val maxLevel: Int get() = 100

    /**
     * Get the XP required to reach a specific level.
     * Formula: 100 * level^1.5
     */
    fun getXpForLevel(level: Int): Int {
        // Level 0 and negative levels cost no XP.
        if (level <= 0) return 0
        // The double result is truncated. Level 2 gives 282.84, stored as 282. Level 4 gives 800,
        // and level 100 gives 100000.
        return (100 * Math.pow(level.toDouble(), 1.5)).toInt()
    }

    /**
     * Get the total XP required to reach a level from level 0.
     */
    fun getTotalXpForLevel(level: Int): Int {
        var total = 0
        // This adds up the per-level costs from level 1. For level 3 that is 100 + 282 + 519 =
        // 901. A level of 0 or less gives an empty range and returns 0.
        for (i in 1..level) {
            total += getXpForLevel(i)
        }
        return total
    }
}
