/*
 * Declares a fixed catalogue of thirty-two upgrades, four per SkillType, in which each group's
 * first entry has no prerequisite and each later entry names the previous entry's id, forming one
 * linear chain per skill. Every chain starts with five one-point tiers unlocked at level 1 and
 * ends with three four-point tiers unlocked at level 50. The lookups keep no state and build new
 * lists on each call: getUpgradesForSkill picks one chain, getAllUpgrades joins every chain, and
 * getUpgradeById scans that joined list.
 */
package revive.mod.skills

/**
 * Every entry is created once when the object initialises, so every list returned below holds
 * these same instances.
 */
object SkillUpgrades {

    // Mining Upgrades
    val MINING_SPEED = SkillUpgrade(
        id = "mining_speed",
        name = "Mining Speed",
        description = "Increases mining speed",
        skillType = SkillType.MINING,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * Tiers unlock at levels 15, 25, 35, 45 and 55 through getLevelForTier; five tiers at two
     * points each come to 10 points, and tier 5 gives 0.05 × 5 = 0.25.
     */
    val DOUBLE_ORE = SkillUpgrade(
        id = "double_ore",
        name = "Double Ore",
        description = "Chance to get double ore drops",
        skillType = SkillType.MINING,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.05f,
        prerequisiteId = "mining_speed"
    )

    /**
     * Three tiers unlock at levels 30, 40 and 50; getEffectAtTier gives 0.45 at tier 3.
     */
    val FORTUNE_BOOST = SkillUpgrade(
        id = "fortune_boost",
        name = "Fortune Boost",
        description = "Extra fortune effect on ores",
        skillType = SkillType.MINING,
        maxTier = 3,
        requiredLevel = 30,
        pointsPerTier = 3,
        effectPerTier = 0.15f,
        prerequisiteId = "double_ore"
    )

    /**
     * Tier 3 needs level 50 + 2 × 10 = 70, and the three tiers cost 12 points in all.
     */
    val VEIN_MINER = SkillUpgrade(
        id = "vein_miner",
        name = "Vein Miner",
        description = "Chance to break connected ore blocks",
        skillType = SkillType.MINING,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.10f,
        prerequisiteId = "fortune_boost"
    )

    // Woodcutting Upgrades
    val CHOPPING_SPEED = SkillUpgrade(
        id = "chopping_speed",
        name = "Chopping Speed",
        description = "Increases wood chopping speed",
        skillType = SkillType.WOODCUTTING,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * At 0.06 per tier, tier 5 reaches 0.30, above the 0.25 of DOUBLE_ORE's equivalent slot.
     */
    val EXTRA_LOGS = SkillUpgrade(
        id = "extra_logs",
        name = "Extra Logs",
        description = "Chance for extra log drops",
        skillType = SkillType.WOODCUTTING,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.06f,
        prerequisiteId = "chopping_speed"
    )

    /**
     * This third slot unlocks at 25 and costs 2 points per tier, where most other chains use 30
     * and 3 points.
     */
    val LEAF_BLOWER = SkillUpgrade(
        id = "leaf_blower",
        name = "Leaf Blower",
        description = "Faster leaf decay and sapling drops",
        skillType = SkillType.WOODCUTTING,
        maxTier = 3,
        requiredLevel = 25,
        pointsPerTier = 2,
        effectPerTier = 0.15f,
        prerequisiteId = "extra_logs"
    )

    /**
     * Tiers unlock at 50, 60 and 70, with a total effect of 0.24 at tier 3.
     */
    val TIMBER = SkillUpgrade(
        id = "timber",
        name = "Timber!",
        description = "Chance to fell entire tree at once",
        skillType = SkillType.WOODCUTTING,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.08f,
        prerequisiteId = "leaf_blower"
    )

    // Fishing Upgrades
    val FISHING_SPEED = SkillUpgrade(
        id = "fishing_speed",
        name = "Quick Catch",
        description = "Fish bite faster",
        skillType = SkillType.FISHING,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * The prerequisite is matched by id, so "fishing_speed" refers to the entry whose display name
     * is "Quick Catch".
     */
    val TREASURE_HUNTER = SkillUpgrade(
        id = "treasure_hunter",
        name = "Treasure Hunter",
        description = "Increased treasure catch rate",
        skillType = SkillType.FISHING,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.08f,
        prerequisiteId = "fishing_speed"
    )

    /**
     * Tier 3 needs level 50 and totals 0.12 × 3 = 0.36.
     */
    val LUCK_OF_SEA = SkillUpgrade(
        id = "luck_of_sea",
        name = "Luck of the Sea",
        description = "Better quality catches",
        skillType = SkillType.FISHING,
        maxTier = 3,
        requiredLevel = 30,
        pointsPerTier = 3,
        effectPerTier = 0.12f,
        prerequisiteId = "treasure_hunter"
    )

    /**
     * Reachable only after luck_of_sea, which itself needs treasure_hunter and fishing_speed, so
     * all four fishing entries form one path.
     */
    val DOUBLE_CATCH = SkillUpgrade(
        id = "double_catch",
        name = "Double Catch",
        description = "Chance to catch two items",
        skillType = SkillType.FISHING,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.10f,
        prerequisiteId = "luck_of_sea"
    )

    // Combat Upgrades
    val DAMAGE_BOOST = SkillUpgrade(
        id = "damage_boost",
        name = "Strength",
        description = "Increases melee damage",
        skillType = SkillType.COMBAT,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.05f,
        prerequisiteId = null
    )

    /**
     * Unlocks at level 10 instead of 15, so its five tiers fall at levels 10, 20, 30, 40 and 50;
     * its id is "defense" although its name is "Toughness".
     */
    val DEFENSE = SkillUpgrade(
        id = "defense",
        name = "Toughness",
        description = "Reduces damage taken",
        skillType = SkillType.COMBAT,
        maxTier = 5,
        requiredLevel = 10,
        pointsPerTier = 2,
        effectPerTier = 0.04f,
        prerequisiteId = "damage_boost"
    )

    /**
     * One of only two third-slot entries with five tiers, so tier 5 needs level 25 + 4 × 10 = 65
     * and totals 0.25.
     */
    val CRITICAL_STRIKE = SkillUpgrade(
        id = "critical_strike",
        name = "Critical Strike",
        description = "Increased critical hit chance",
        skillType = SkillType.COMBAT,
        maxTier = 5,
        requiredLevel = 25,
        pointsPerTier = 2,
        effectPerTier = 0.05f,
        prerequisiteId = "defense"
    )

    /**
     * Tier 3 needs level 70 and gives 0.15.
     */
    val LIFESTEAL = SkillUpgrade(
        id = "lifesteal",
        name = "Lifesteal",
        description = "Heal on hit",
        skillType = SkillType.COMBAT,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.05f,
        prerequisiteId = "critical_strike"
    )

    // Farming Upgrades
    val GROWTH_BOOST = SkillUpgrade(
        id = "growth_boost",
        name = "Green Thumb",
        description = "Crops grow faster nearby",
        skillType = SkillType.FARMING,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * Tiers unlock at 15 through 55 and give 0.40 at tier 5.
     */
    val HARVEST_BONUS = SkillUpgrade(
        id = "harvest_bonus",
        name = "Bountiful Harvest",
        description = "Extra crop drops",
        skillType = SkillType.FARMING,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.08f,
        prerequisiteId = "growth_boost"
    )

    /**
     * Three tiers at three points each cost 9 points and give up to 0.30.
     */
    val SEED_SAVER = SkillUpgrade(
        id = "seed_saver",
        name = "Seed Saver",
        description = "Chance to not consume seeds",
        skillType = SkillType.FARMING,
        maxTier = 3,
        requiredLevel = 30,
        pointsPerTier = 3,
        effectPerTier = 0.10f,
        prerequisiteId = "harvest_bonus"
    )

    /**
     * At 0.15 per tier, tier 3 gives 0.45, unlocked at level 70.
     */
    val AUTO_REPLANT = SkillUpgrade(
        id = "auto_replant",
        name = "Auto Replant",
        description = "Chance to auto-replant crops",
        skillType = SkillType.FARMING,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.15f,
        prerequisiteId = "seed_saver"
    )

    // Excavation Upgrades
    val DIG_SPEED = SkillUpgrade(
        id = "dig_speed",
        name = "Dig Speed",
        description = "Dig faster",
        skillType = SkillType.EXCAVATION,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * The smallest per-tier effect in the catalogue: five tiers reach only 0.15.
     */
    val TREASURE_DIGGER = SkillUpgrade(
        id = "treasure_digger",
        name = "Treasure Digger",
        description = "Find items while digging",
        skillType = SkillType.EXCAVATION,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.03f,
        prerequisiteId = "dig_speed"
    )

    /**
     * Starts at level 35, the highest third-slot requirement, so its tiers unlock at 35, 45 and
     * 55.
     */
    val ARCHAEOLOGY = SkillUpgrade(
        id = "archaeology",
        name = "Archaeology",
        description = "Find rare artifacts",
        skillType = SkillType.EXCAVATION,
        maxTier = 3,
        requiredLevel = 35,
        pointsPerTier = 3,
        effectPerTier = 0.05f,
        prerequisiteId = "treasure_digger"
    )

    /**
     * Tiers unlock at 50, 60 and 70 after archaeology, each adding 0.10.
     */
    val MEGA_DIG = SkillUpgrade(
        id = "mega_dig",
        name = "Mega Dig",
        description = "Break 3x3 area",
        skillType = SkillType.EXCAVATION,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.10f,
        prerequisiteId = "archaeology"
    )

    // Brewing Upgrades
    val FASTER_BREWING = SkillUpgrade(
        id = "faster_brewing",
        name = "Faster Brewing",
        description = "Reduces brewing time",
        skillType = SkillType.BREWING,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.10f,
        prerequisiteId = null
    )

    /**
     * Five tiers at 0.08 give 0.40, unlocked from level 15 to 55.
     */
    val EXTENDED_EFFECT = SkillUpgrade(
        id = "extended_effect",
        name = "Extended Effect",
        description = "Longer potion duration",
        skillType = SkillType.BREWING,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.08f,
        prerequisiteId = "faster_brewing"
    )

    /**
     * Three tiers cost 9 points and give up to 0.30.
     */
    val EFFICIENT_BREWING = SkillUpgrade(
        id = "efficient_brewing",
        name = "Efficient Brewing",
        description = "Chance to not consume ingredients",
        skillType = SkillType.BREWING,
        maxTier = 3,
        requiredLevel = 30,
        pointsPerTier = 3,
        effectPerTier = 0.10f,
        prerequisiteId = "extended_effect"
    )

    /**
     * Ends the brewing chain: tier 3 needs level 70 and gives 0.30.
     */
    val POTENT_BREW = SkillUpgrade(
        id = "potent_brew",
        name = "Potent Brew",
        description = "Stronger potion effects",
        skillType = SkillType.BREWING,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.10f,
        prerequisiteId = "efficient_brewing"
    )

    // Exploration Upgrades
    val SWIFT_FEET = SkillUpgrade(
        id = "swift_feet",
        name = "Swift Feet",
        description = "Increases movement speed",
        skillType = SkillType.EXPLORATION,
        maxTier = 5,
        requiredLevel = 1,
        pointsPerTier = 1,
        effectPerTier = 0.04f,
        prerequisiteId = null
    )

    /**
     * Requires swift_feet, whose 0.04 per tier reaches only 0.20 at tier 5, while this entry
     * reaches 0.40.
     */
    val LIGHT_LANDING = SkillUpgrade(
        id = "light_landing",
        name = "Light Landing",
        description = "Reduces fall damage",
        skillType = SkillType.EXPLORATION,
        maxTier = 5,
        requiredLevel = 15,
        pointsPerTier = 2,
        effectPerTier = 0.08f,
        prerequisiteId = "swift_feet"
    )

    /**
     * Tiers unlock at 30, 40 and 50; tier 3 gives 0.36.
     */
    val SURE_FOOTED = SkillUpgrade(
        id = "sure_footed",
        name = "Sure-Footed",
        description = "Reduces knockback taken",
        skillType = SkillType.EXPLORATION,
        maxTier = 3,
        requiredLevel = 30,
        pointsPerTier = 3,
        effectPerTier = 0.12f,
        prerequisiteId = "light_landing"
    )

    /**
     * At 0.15 per tier, tier 3 gives 0.45 at level 70.
     */
    val NIGHT_EYES = SkillUpgrade(
        id = "night_eyes",
        name = "Night Eyes",
        description = "Night vision in dark areas",
        skillType = SkillType.EXPLORATION,
        maxTier = 3,
        requiredLevel = 50,
        pointsPerTier = 4,
        effectPerTier = 0.15f,
        prerequisiteId = "sure_footed"
    )

    /**
     * The when has no else branch, so as an expression it must cover every SkillType constant;
     * adding a constant stops compilation until it gets a chain here.
     */
    fun getUpgradesForSkill(skillType: SkillType): List<SkillUpgrade> {
        // Each list is in prerequisite order, so index 0 needs nothing and each later entry needs
        // the one before it.
        return when (skillType) {
            SkillType.MINING -> listOf(MINING_SPEED, DOUBLE_ORE, FORTUNE_BOOST, VEIN_MINER)
            SkillType.WOODCUTTING -> listOf(CHOPPING_SPEED, EXTRA_LOGS, LEAF_BLOWER, TIMBER)
            SkillType.FISHING -> listOf(FISHING_SPEED, TREASURE_HUNTER, LUCK_OF_SEA, DOUBLE_CATCH)
            SkillType.COMBAT -> listOf(DAMAGE_BOOST, DEFENSE, CRITICAL_STRIKE, LIFESTEAL)
            SkillType.FARMING -> listOf(GROWTH_BOOST, HARVEST_BONUS, SEED_SAVER, AUTO_REPLANT)
            SkillType.EXCAVATION -> listOf(DIG_SPEED, TREASURE_DIGGER, ARCHAEOLOGY, MEGA_DIG)
            SkillType.BREWING -> listOf(FASTER_BREWING, EXTENDED_EFFECT, EFFICIENT_BREWING, POTENT_BREW)
            SkillType.EXPLORATION -> listOf(SWIFT_FEET, LIGHT_LANDING, SURE_FOOTED, NIGHT_EYES)
        }
    }

    fun getAllUpgrades(): List<SkillUpgrade> {
        // Order is SkillType.entries declaration order, then chain order within each skill; a new
        // 32-element list is built on every call.
        return SkillType.entries.flatMap { getUpgradesForSkill(it) }
    }

    fun getUpgradeById(id: String): SkillUpgrade? {
        // Rebuilds the full list on every call and then searches it linearly; an unknown id gives
        // null, and if ids ever repeated, the first match in entries order would win.
        return getAllUpgrades().find { it.id == id }
    }
}
