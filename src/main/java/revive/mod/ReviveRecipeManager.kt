/*
 * Defines the revive totem's lifecycle: distributePlayerHead hands a dead player's head to each
 * ALIVE player, checkReviveRecipe judges a list of stacks as the recipe, and createReviveTotem
 * writes the dead player's UUID string under REVIVE_TOTEM_TAG in a totem's custom data.
 * getReviveTotemTarget reads that UUID back, and onReviveTotemUsed passes it with the server to
 * DeathHandler.onReviveItemCrafted, shrinks the totem by one and reports the ReviveTask state. The
 * stored UUID is the only link between the item and the player to revive.
 */
package revive.mod

import java.util.UUID

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_9279
import net.minecraft.class_9296
import net.minecraft.class_9334

import org.slf4j.LoggerFactory

object ReviveRecipeManager {

    private val logger = LoggerFactory.getLogger("hardcore-mod")

    /**
     * Returns the head owner's UUID only when a head, mace, beacon, nether star and totem all
     * appear and the owner is IN_PURGATORY, else null. Counts and extra items are ignored, and
     * with several heads the last one scanned wins, so a valid head followed by an unreadable one
     * yields null. Unlike tryCraftReviveTotem, a stack already carrying a revive target still
     * counts as the totem.
     */
    fun checkReviveRecipe(items: List<class_1799>): UUID? {
        var playerHeadUUID: UUID? = null
        var hasMace = false
        var hasBeacon = false
        var hasNetherStar = false
        var hasTotemOfUndying = false

        logger.info("Checking revive recipe with ${items.size} items")

        for ((index, item) in items.withIndex()) {
            if (item.method_7960()) continue

            val itemName = item.method_7909().toString()
            logger.info("  Slot $index: $itemName")

            when {
                item.method_31574(class_1802.field_8575) -> {
                    logger.info("  Found player head!")
                    playerHeadUUID = getPlayerHeadOwner(item)
                    logger.info("  Player head UUID: $playerHeadUUID")
                }
                item.method_31574(class_1802.field_49814) -> {
                    hasMace = true
                    logger.info("  Found mace!")
                }
                item.method_31574(class_1802.field_8668) -> {
                    hasBeacon = true
                    logger.info("  Found beacon!")
                }
                item.method_31574(class_1802.field_8137) -> {
                    hasNetherStar = true
                    logger.info("  Found nether star!")
                }
                item.method_31574(class_1802.field_8288) -> {
                    hasTotemOfUndying = true
                    logger.info("  Found totem!")
                }
            }
        }

        logger.info("Recipe check: head=$playerHeadUUID, mace=$hasMace, beacon=$hasBeacon, star=$hasNetherStar, totem=$hasTotemOfUndying")

        if (playerHeadUUID != null) {
            val state = PlayerStateManager.getPlayerState(playerHeadUUID)
            logger.info("Player state for $playerHeadUUID: ${state?.status}")
            // A head whose owner has no stored state or any status other than IN_PURGATORY clears
            // the UUID, so the final check fails even with every other item present.
            if (state == null || state.status != PlayerStatus.IN_PURGATORY) {
                logger.info("Player is not in purgatory, invalidating recipe")
                playerHeadUUID = null
            }
        }

        return if (playerHeadUUID != null && hasMace && hasBeacon && hasNetherStar && hasTotemOfUndying) {
            logger.info("Valid revive recipe detected for player $playerHeadUUID")
            playerHeadUUID
        } else {
            logger.info("Recipe not valid")
            null
        }
    }

    /**
     * A profile holding only a name yields null; the name is logged but never turned into a UUID.
     */
    private fun getPlayerHeadOwner(headStack: class_1799): UUID? {
        try {
            // get and read the profile component
            val profile = headStack.method_58694(class_9334.field_49617)
            if (profile != null) {
                logger.info("Found profile component on player head")
                val partialProfile = profile.method_73313()

                // accesses the uuid
                val uuid = partialProfile.id()
                if (uuid != null) {
                    logger.info("Found UUID in partialProfile: $uuid")
                    return uuid
                }

                // alternative if no uuid
                val name = profile.method_73317()
                if (name.isPresent()) {
                    logger.info("Profile has name: ${name.get()} but no UUID directly available")
                }
            } else {
                logger.info("No profile component found on player head")
            }
        } catch (e: Exception) {
            logger.error("Error getting player head owner: ${e.message}", e)
        }

        return null
    }

    /**
     * createReviveTotem writes and getReviveTotemTarget reads under this key, so totems written
     * under an earlier key would no longer count as revive totems.
     */
    const val REVIVE_TOTEM_TAG = "hardcore_revive_totem"

    fun createReviveTotem(deadPlayerUUID: UUID, deadPlayerName: String): class_1799 {
        val totem = class_1799(class_1802.field_8288)

        // The custom name is display only; the target is read solely from the custom data set
        // below.
        totem.method_57379(class_9334.field_49631, class_2561.method_43470("§6§lRevive Totem: §e$deadPlayerName"))

        // Use NbtCompound for custom data storage
        val tag = class_2487()
        tag.method_10582(REVIVE_TOTEM_TAG, deadPlayerUUID.toString())
        totem.method_57379(class_9334.field_49628, class_9279.method_57456(tag))

        return totem
    }

    fun getReviveTotemTarget(item: class_1799): UUID? {
        // Anything that is not the totem item returns null before its custom data is read, even if
        // it holds this key.
        if (!item.method_31574(class_1802.field_8288)) return null

        try {
            val customData = item.method_58694(class_9334.field_49628)
            if (customData != null) {
                val tag = customData.method_57461()
                if (tag.method_10545(REVIVE_TOTEM_TAG)) {
                    val uuidStr = tag.method_10558(REVIVE_TOTEM_TAG)
                    if (uuidStr.isPresent) {
                        // A stored string that UUID.fromString rejects throws, which the catch
                        // logs and turns into null.
                        return UUID.fromString(uuidStr.get())
                    }
                }
            }
        } catch (e: Exception) {
            logger.error("Error reading revive totem data: ${e.message}")
        }

        return null
    }

    fun onReviveTotemUsed(totem: class_1799, user: class_3222) {
        // The !! throws when method_8503 returns null, before DeathHandler is called or the totem
        // shrinks.
        val targetUUID = getReviveTotemTarget(totem) ?: return

        logger.info("Revive totem used by ${user.method_7334().name()} for player $targetUUID")

        DeathHandler.onReviveItemCrafted(targetUUID, user.method_51469().method_8503()!!)

        totem.method_7934(1)

        user.method_64398(class_2561.method_43470("§aRevive Totem activated!"))

        // Add info about parkour requirement
        val task = PlayerStateManager.getReviveTask(targetUUID)
        // No progress message is sent when no ReviveTask exists for the target.
        if (task != null) {
            if (task.isComplete()) {
                user.method_64398(class_2561.method_43470("§aPlayer is being revived!"))
            } else {
                user.method_64398(class_2561.method_43470("§eWaiting for the dead player to complete the parkour..."))
            }
        }
    }

    fun distributePlayerHead(deadPlayer: class_3222) {
        val server = deadPlayer.method_51469().method_8503() ?: return
        val deadPlayerName = deadPlayer.method_7334().name()
        val deadPlayerUUID = deadPlayer.method_5667()

        val playerHead = class_1799(class_1802.field_8575)

        // create an appropriate component for gameprofile
        try {
            val gameProfile = deadPlayer.method_7334()
            val profileComponent = class_9296.method_73307(gameProfile)
            playerHead.method_57379(class_9334.field_49617, profileComponent)
        } catch (e: Exception) {
            logger.error("Error setting player head owner: ${e.message}")
        }

        for (alivePlayer in server.method_3760().method_14571()) {
            val playerState = PlayerStateManager.getPlayerState(alivePlayer)
            // Only ALIVE players get a head and the crafting hint; players with any other status
            // are skipped.
            if (playerState.status == PlayerStatus.ALIVE) {
                if (!alivePlayer.method_31548().method_7394(playerHead.method_7972())) {
                    alivePlayer.method_7328(playerHead.method_7972(), false)
                }
                alivePlayer.method_64398(class_2561.method_43470("§6You received the head of §e$deadPlayerName§6!"))
                alivePlayer.method_64398(class_2561.method_43470("§7Craft the revive item: Head + Mace + Beacon + Nether Star + Totem"))
            }
        }
    }
}
