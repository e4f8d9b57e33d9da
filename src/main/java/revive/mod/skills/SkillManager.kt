/*
 * Turns gameplay events into skill XP and reads upgrade effects back for a player. Each event
 * handler fetches the player's PlayerSkillData from SkillDataManager, picks a SkillType and an
 * amount, and passes both to awardXp. awardXp adds the XP, shows an action-bar line, and on a
 * level-up sends chat lines and plays a sound. Exploration XP relies on per-player state in
 * concurrent maps: the last block position, a distance remainder, and the biome keys already
 * found. The biome sets can be saved and restored through the get and load functions, and
 * tryUnlockUpgrade and the effect getters look up upgrades on the same PlayerSkillData by string
 * id.
 */
package revive.mod.skills

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.sqrt
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2767
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_6880
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Manages all skill XP awards and upgrade effects.
 */
object SkillManager {
    /**
     * Written to only by awardXp on a level-up and by tryUnlockUpgrade on a successful unlock.
     */
    private val logger: Logger = LoggerFactory.getLogger("hardcore-mod-skills")

    // ============== XP VALUES ==============
    
    // Mining blocks and their XP values
    private val MINING_XP = mapOf(
        class_2246.field_10340 to 1,
        class_2246.field_10445 to 1,
        class_2246.field_28888 to 2,
        class_2246.field_29031 to 2,
        class_2246.field_10418 to 5,
        class_2246.field_29219 to 6,
        class_2246.field_10212 to 8,
        class_2246.field_29027 to 10,
        class_2246.field_27120 to 6,
        class_2246.field_29221 to 7,
        class_2246.field_10571 to 12,
        class_2246.field_29026 to 15,
        class_2246.field_10080 to 10,
        class_2246.field_29030 to 12,
        class_2246.field_10090 to 15,
        class_2246.field_29028 to 18,
        class_2246.field_10442 to 25,
        class_2246.field_29029 to 30,
        class_2246.field_10013 to 30,
        class_2246.field_29220 to 35,
        class_2246.field_10213 to 8,
        class_2246.field_23077 to 10,
        class_2246.field_22109 to 50,
        class_2246.field_10540 to 15,
        class_2246.field_22423 to 20,
        class_2246.field_27159 to 5,
        class_2246.field_27160 to 10
    )
    
    // Woodcutting blocks and their XP values
    private val WOODCUTTING_XP = mapOf(
        class_2246.field_10431 to 5,
        class_2246.field_10037 to 5,
        class_2246.field_10511 to 5,
        class_2246.field_10306 to 6,
        class_2246.field_10533 to 6,
        class_2246.field_10010 to 7,
        class_2246.field_37545 to 6,
        class_2246.field_42729 to 7,
        class_2246.field_22118 to 8,
        class_2246.field_22111 to 8,
        class_2246.field_10519 to 3,
        class_2246.field_10436 to 3,
        class_2246.field_10366 to 3,
        class_2246.field_10254 to 3,
        class_2246.field_10622 to 3,
        class_2246.field_10244 to 4,
        class_2246.field_37548 to 3,
        class_2246.field_42732 to 4,
        class_2246.field_22119 to 4,
        class_2246.field_22112 to 4
    )
    
    // Excavation blocks and their XP values
    private val EXCAVATION_XP = mapOf(
        class_2246.field_10566 to 3,
        class_2246.field_10219 to 5,
        class_2246.field_10253 to 3,
        class_2246.field_10520 to 5,
        class_2246.field_10402 to 6,
        class_2246.field_10102 to 3,
        class_2246.field_10534 to 4,
        class_2246.field_10255 to 5,
        class_2246.field_10460 to 8,
        class_2246.field_10114 to 5,
        class_2246.field_22090 to 5,
        class_2246.field_37576 to 4,
        class_2246.field_37547 to 5,
        class_2246.field_10491 to 3,
        class_2246.field_27879 to 2
    )
    
    // Farming blocks and their XP values
    private val FARMING_XP = mapOf(
        class_2246.field_10293 to 5,
        class_2246.field_10609 to 5,
        class_2246.field_10247 to 5,
        class_2246.field_10341 to 6,
        class_2246.field_46283 to 8,
        class_2246.field_46282 to 8,
        class_2246.field_10302 to 7,
        class_2246.field_9974 to 10,
        class_2246.field_10424 to 3,
        class_2246.field_10029 to 3,
        class_2246.field_10211 to 1,
        class_2246.field_16999 to 4
    )

    // ============== COMBAT XP ==============
    const val COMBAT_XP_PER_DAMAGE = 2
    
    // ============== FISHING XP ==============
    const val FISHING_XP_FISH = 15
    /**
     * onFishCaught tests the treasure flag before the junk flag, so a catch flagged as both earns
     * 50 here rather than 5.
     */
    const val FISHING_XP_TREASURE = 50
    const val FISHING_XP_JUNK = 5
    
    // ============== BREWING XP ==============
    const val BREWING_XP_BASIC = 15
    /**
     * onPotionBrewed does not choose among these brewing values itself; it awards whatever amount
     * its caller passes in.
     */
    const val BREWING_XP_STANDARD = 25
    const val BREWING_XP_EXTENDED = 30
    const val BREWING_XP_AMPLIFIED = 35
    const val BREWING_XP_SPLASH = 10
    const val BREWING_XP_LINGERING = 15
    
    // ============== EXPLORATION XP ==============
    const val EXPLORATION_XP_PER_100_BLOCKS = 1
    /**
     * Awarded at most once per biome key per player, because checkBiomeDiscovery only awards when
     * the key is newly added to that player's set.
     */
    const val EXPLORATION_XP_NEW_BIOME = 50
    
    // Per-player distance accumulator for exploration XP
    private val playerDistanceAccumulator = ConcurrentHashMap<UUID, Double>()
    /**
     * Set by onPlayerTick on every call. A player with no entry yet only gets a position recorded
     * on that tick, with no distance or biome check. The distance accumulator beside it holds what
     * is left below 100 after each exploration award.
     */
    private val playerLastPos = ConcurrentHashMap<UUID, class_2338>()
    
    // Per-player discovered biomes tracking
    private val playerDiscoveredBiomes = ConcurrentHashMap<UUID, MutableSet<String>>()

    /**
     * Award XP when a player breaks a block.
     */
    fun onBlockBreak(player: class_3222, block: class_2248) {
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        // The maps are checked in the order mining, woodcutting, excavation, farming, so a block
        // listed in several counts only for the first match. A block listed in none returns before
        // awardXp.
        val (skillType, xp) = when {
            // The `!!` cannot fail here because containsKey has just succeeded for the same key in
            // a read-only map.
            MINING_XP.containsKey(block) -> SkillType.MINING to MINING_XP[block]!!
            WOODCUTTING_XP.containsKey(block) -> SkillType.WOODCUTTING to WOODCUTTING_XP[block]!!
            EXCAVATION_XP.containsKey(block) -> SkillType.EXCAVATION to EXCAVATION_XP[block]!!
            FARMING_XP.containsKey(block) -> SkillType.FARMING to FARMING_XP[block]!!
            else -> return // No XP for other blocks
        }
        
        awardXp(player, skillData, skillType, xp)
    }

    /**
     * Award combat XP when a player deals damage to an entity.
     */
    fun onDamageDealt(player: class_3222, damage: Float) {
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        // Damage is doubled, truncated toward zero, then raised to at least 1. For example, 3.7
        // damage gives 7.4 and then 7, while 0.2 gives 0.4, then 0, then 1. Zero damage also
        // yields 1.
        val xp = (damage * COMBAT_XP_PER_DAMAGE).toInt().coerceAtLeast(1)
        awardXp(player, skillData, SkillType.COMBAT, xp)
    }
    
    /**
     * Award fishing XP.
     */
    fun onFishCaught(player: class_3222, isTreasure: Boolean, isJunk: Boolean) {
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        // The first matching flag decides the amount; with both flags false the catch counts as a
        // fish.
        val xp = when {
            isTreasure -> FISHING_XP_TREASURE
            isJunk -> FISHING_XP_JUNK
            else -> FISHING_XP_FISH
        }
        awardXp(player, skillData, SkillType.FISHING, xp)
    }
    
    /**
     * Award brewing XP.
     */
    fun onPotionBrewed(player: class_3222, xpAmount: Int) {
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        // The amount passes through unchanged, so brewing awards below 5 give XP without an
        // action-bar message.
        awardXp(player, skillData, SkillType.BREWING, xpAmount)
    }
    
    /**
     * Track player movement for exploration XP.
     */
    fun onPlayerTick(player: class_3222) {
        val uuid = player.method_5667()
        // Positions are whole block coordinates, so only block-to-block changes are measured, not
        // movement within one block.
        val currentPos = player.method_24515()
        
        // On a player's first call there is no previous position. Only the store at the end runs,
        // and distance starts counting from the next call.
        val lastPos = playerLastPos[uuid]
        if (lastPos != null) {
            // Calculate distance moved (horizontal only)
            val dx = (currentPos.method_10263() - lastPos.method_10263()).toDouble()
            val dz = (currentPos.method_10260() - lastPos.method_10260()).toDouble()
            // Straight-line horizontal distance between the two block positions. For example, dx 3
            // and dz 4 give 5.0. Vertical movement is ignored.
            val distance = sqrt(dx * dx + dz * dz)
            
            // Only count meaningful movement (not standing still)
            if (distance > 0.1 && distance < 20.0) {
                // Because coordinates are whole numbers, the lower bound only excludes zero
                // movement. A jump of 20 or more in one call is dropped entirely and not added to
                // the total, yet the position is still replaced below, so the next call measures
                // from the new spot.
                val accumulated = (playerDistanceAccumulator[uuid] ?: 0.0) + distance
                
                // Award XP every 100 blocks
                if (accumulated >= 100.0) {
                    // Whole hundreds become XP and the remainder carries over. For example, a
                    // stored 95.0 plus a 7.0 move gives 102.0, which awards 1 XP and stores 2.0. A
                    // total of 215.0 would award 2 and keep 15.0.
                    val xpToAward = (accumulated / 100.0).toInt() * EXPLORATION_XP_PER_100_BLOCKS
                    val skillData = SkillDataManager.getPlayerData(uuid, player.method_7334().name())
                    awardXp(player, skillData, SkillType.EXPLORATION, xpToAward)
                    
                    // Keep the remainder
                    playerDistanceAccumulator[uuid] = accumulated % 100.0
                } else {
                    playerDistanceAccumulator[uuid] = accumulated
                }
            }
            
            // Check for new biome discovery
            if (currentPos.method_10263() != lastPos.method_10263() || currentPos.method_10260() != lastPos.method_10260()) {
                // The biome lookup runs only when the block x or z changed, so standing still or
                // moving only vertically skips it. It runs even when the distance was rejected as
                // too large.
                checkBiomeDiscovery(player)
            }
        }
        
        // Always stored, including after moves the filter rejected, so each call compares against
        // the previous call's block.
        playerLastPos[uuid] = currentPos
    }
    
    /**
     * Check if player has discovered a new biome.
     */
    private fun checkBiomeDiscovery(player: class_3222) {
        val biome = player.method_51469().method_23753(player.method_24515())
        // The key is the string form of the biome entry's key when the Optional holds one,
        // otherwise the literal "unknown". That literal is then tracked like any other key.
        val biomeKey = biome.method_40230().map { it.method_29177().toString() }.orElse("unknown")
        
        // A player's first check creates an empty set. Later checks add to that same set object.
        val discoveredBiomes = playerDiscoveredBiomes.computeIfAbsent(player.method_5667()) { mutableSetOf() }
        
        // add returns true only for a key this player has not recorded, so the XP and the chat
        // message fire once per key.
        if (discoveredBiomes.add(biomeKey)) {
            // New biome discovered!
            val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
            awardXp(player, skillData, SkillType.EXPLORATION, EXPLORATION_XP_NEW_BIOME)
            // The § codes set chat color and style for the text after them.
            player.method_64398(class_2561.method_43470("§d§lNew biome discovered! §7$biomeKey"))
        }
    }
    
    /**
     * Get discovered biomes for a player.
     */
    fun getDiscoveredBiomes(uuid: UUID): Set<String> {
        // Returns the stored set object itself, typed as read-only, not a copy. An unknown player
        // gets an empty set.
        return playerDiscoveredBiomes[uuid] ?: emptySet()
    }
    
    /**
     * Load discovered biomes for a player.
     */
    fun loadDiscoveredBiomes(uuid: UUID, biomes: Set<String>) {
        // The input is copied into a new mutable set that replaces any existing entry, so later
        // discoveries do not change the caller's set.
        playerDiscoveredBiomes[uuid] = biomes.toMutableSet()
    }
    
    /**
     * Get all discovered biomes.
     */
    fun getAllDiscoveredBiomes(): Map<UUID, Set<String>> = playerDiscoveredBiomes.toMap()
    
    /**
     * Load all discovered biomes, replacing the current ones.
     */
    fun loadAllDiscoveredBiomes(data: Map<UUID, Set<String>>) {
        // Clearing first means players missing from the data lose their stored biomes. Each
        // incoming set is copied before it is stored.
        playerDiscoveredBiomes.clear()
        data.forEach { (uuid, biomes) ->
            playerDiscoveredBiomes[uuid] = biomes.toMutableSet()
        }
    }

    /**
     * Award XP to a player and update their skill data.
     */
    private fun awardXp(player: class_3222, skillData: PlayerSkillData, skillType: SkillType, amount: Int) {
        // addXp reports how many levels this award crossed, which can be more than one for a large
        // amount.
        val levelsGained = skillData.addXp(skillType, amount)
        
        // Show XP gain message
        if (amount >= 5) { // Only show for larger amounts
            // Small awards stay silent. Each 100-block exploration award of 1 never shows, and
            // combat shows only for damage of 2.5 or more, since 2.5 doubled is 5.
            player.method_7353(
                class_2561.method_43470("${skillType.color}+$amount ${skillType.displayName} XP"),
                true // Action bar
            )
        }
        
        // Level up notification
        if (levelsGained > 0) {
            // Read after addXp, so this is the level reached after the award.
            val newLevel = skillData.getLevel(skillType)
            // The empty messages frame the level-up block in chat.
            player.method_64398(class_2561.method_43470(""))
            player.method_64398(class_2561.method_43470("§6§l=== LEVEL UP! ==="))
            player.method_64398(class_2561.method_43470("${skillType.color}${skillType.displayName} §fis now level §e$newLevel"))
            // The count shown is levelsGained, one point per level crossed in this award.
            player.method_64398(class_2561.method_43470("§a+$levelsGained Skill Point(s)!"))
            player.method_64398(class_2561.method_43470("§7Use §f/skills§7 to spend points."))
            player.method_64398(class_2561.method_43470(""))
            
            // Play sound
            player.field_13987.method_14364(
                class_2767(
                    class_6880.method_40223(class_3417.field_14709),
                    class_3419.field_15248,
                    player.method_23317(), player.method_23318(), player.method_23321(),
                    1.0f, 1.0f,
                    player.method_51469().field_9229.method_43055()
                )
            )
            
            // Logs the enum constant name rather than the display name shown to the player.
            logger.info("${player.method_7334().name()} leveled up ${skillType.name} to level $newLevel")
        }
    }

    /**
     * Try to unlock/upgrade a skill upgrade.
     */
    fun tryUnlockUpgrade(player: class_3222, upgradeId: String): Boolean {
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        // An id that SkillUpgrades does not know returns false, sends no message, and does not
        // touch the skill data.
        val upgrade = SkillUpgrades.getUpgradeById(upgradeId) ?: return false
        
        // unlockUpgrade decides whether the unlock succeeds. When it returns false, the player
        // gets no message and this method returns false.
        if (skillData.unlockUpgrade(upgrade)) {
            // Read after unlocking, so the message and the log show the tier just reached.
            val newTier = skillData.getUpgradeTier(upgradeId)
            player.method_64398(class_2561.method_43470("§a§lUpgrade Unlocked!"))
            player.method_64398(class_2561.method_43470("§e${upgrade.name} §7- Tier $newTier/${upgrade.maxTier}"))
            // The description is built for the new tier, so it shows that tier's effect value.
            player.method_64398(class_2561.method_43470("§7${upgrade.getDescriptionWithEffect(newTier)}"))
            
            // Play success sound
            player.field_13987.method_14364(
                class_2767(
                    class_6880.method_40223(class_3417.field_15119),
                    class_3419.field_15248,
                    player.method_23317(), player.method_23318(), player.method_23321(),
                    1.0f, 1.2f,
                    player.method_51469().field_9229.method_43055()
                )
            )
            
            // The log line is written only after a successful unlock, once the messages and the
            // sound have been sent.
            logger.info("${player.method_7334().name()} unlocked ${upgrade.name} tier $newTier")
            return true
        }
        
        return false
    }

    // ============== UPGRADE EFFECT GETTERS ==============
    // These return the current effect value for a player's upgrades

    fun getMiningSpeedBonus(player: class_3222): Float {
        // Each effect getter uses the one-argument getPlayerData and falls back to 0 when it
        // yields null. The string id must match the upgrade id that tryUnlockUpgrade receives for
        // that effect.
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("mining_speed")
    }
    
    fun getWoodcuttingSpeedBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("chopping_speed")
    }
    
    fun getExcavationSpeedBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("dig_speed")
    }

    fun getDamageBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        // Returns whatever getUpgradeEffect computes for the player's current tier of this
        // upgrade, with no further scaling here.
        return skillData.getUpgradeEffect("damage_boost")
    }
    
    fun getDefenseBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("defense")
    }
    
    fun getCriticalChanceBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("critical_strike")
    }
    
    fun getLifestealBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("lifesteal")
    }
    
    fun getDoubleOreChance(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("double_ore")
    }
    
    fun getExtraLogChance(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("extra_logs")
    }
    
    fun getFishingSpeedBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        // Same lookup pattern as the other getters, keyed by the fishing speed id.
        return skillData.getUpgradeEffect("fishing_speed")
    }
    
    fun getTreasureHunterBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("treasure_hunter")
    }
    
    fun getHarvestBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        return skillData.getUpgradeEffect("harvest_bonus")
    }
    
    fun getFallDamageReduction(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        // Keyed by "light_landing" even though the function name speaks of fall damage, so the id
        // string is what links it to the upgrade.
        return skillData.getUpgradeEffect("light_landing")
    }
    
    fun getKnockbackReduction(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        // Keyed by "sure_footed"; the returned value is passed through unchanged.
        return skillData.getUpgradeEffect("sure_footed")
    }
    
    fun getSpeedBonus(player: class_3222): Float {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0f
        // Keyed by "swift_feet"; returns 0 for a player without skill data.
        return skillData.getUpgradeEffect("swift_feet")
    }
    
    fun getNightEyesTier(player: class_3222): Int {
        val skillData = SkillDataManager.getPlayerData(player.method_5667()) ?: return 0
        // This getter returns the tier number rather than an effect value, and 0 when no skill
        // data exists.
        return skillData.getUpgradeTier("night_eyes")
    }

    /**
     * Check if a block is valuable for any skill.
     */
    fun isSkillBlock(block: class_2248): Boolean {
        // Checks the same four maps that onBlockBreak uses, so it is true exactly for blocks that
        // would award XP.
        return MINING_XP.containsKey(block) || 
               WOODCUTTING_XP.containsKey(block) || 
               EXCAVATION_XP.containsKey(block) ||
               FARMING_XP.containsKey(block)
    }
    
    /**
     * Get the skill type for a block.
     */
    fun getSkillTypeForBlock(block: class_2248): SkillType? {
        // Uses the same map order as onBlockBreak, so the skill returned matches the one that
        // method would award for a block listed in several maps.
        return when {
            MINING_XP.containsKey(block) -> SkillType.MINING
            WOODCUTTING_XP.containsKey(block) -> SkillType.WOODCUTTING
            EXCAVATION_XP.containsKey(block) -> SkillType.EXCAVATION
            FARMING_XP.containsKey(block) -> SkillType.FARMING
            else -> null
        }
    }
}
