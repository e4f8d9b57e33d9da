/*
 * Connects revive totems to player actions: a use-item listener hands any stack that carries a
 * revive target to ReviveRecipeManager.onReviveTotemUsed, and tryCraftReviveTotem turns one of
 * each required inventory item into such a totem. Crafting scans the inventory once, keeps the
 * first usable slot per ingredient, then checks them in a fixed order and consumes items only
 * after every check passes. A head counts only if its owner's PlayerStateManager status is
 * IN_PURGATORY.
 */
package revive.mod

import java.util.UUID

import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1269
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_9334

import org.slf4j.LoggerFactory

/**
 * Handles the revive totem usage.
 *
 * When a player right-clicks with a revive totem, this handler processes the revive action.
 */
object ReviveCraftingHandler {

    private val logger = LoggerFactory.getLogger("hardcore-mod")

    /**
     * Registers the item use handler for revive totems.
     */
    fun register() {
        // Only a stack for which getReviveTotemTarget yields a UUID gets field_5812, leaving the
        // lambda early through the labelled return; every other use falls through to field_5811.
        UseItemCallback.EVENT.register { player, world, hand ->
            if (player is class_3222 && !world.method_8608()) {
                val stack = player.method_5998(hand)

                // Check if this is a revive totem
                val targetUUID = ReviveRecipeManager.getReviveTotemTarget(stack)
                if (targetUUID != null) {
                    ReviveRecipeManager.onReviveTotemUsed(stack, player)
                    return@register class_1269.field_5812
                }
            }
            class_1269.field_5811
        }

        logger.info("Revive crafting handler registered")
    }

    /**
     * Tries to craft a revive totem from the player's inventory.
     *
     * @return true if crafting was successful, false otherwise (with error message sent)
     */
    fun tryCraftReviveTotem(player: class_3222): Boolean {
        if (!GameSessionManager.isGameActive()) {
            player.method_64398(class_2561.method_43470("§cGame is not active!"))
            return false
        }

        // Each slot variable stays -1 until a match is found, and the == -1 guards keep the
        // earliest one, so with maces in slots 3 and 7 maceSlot stays 3.
        val inventory = player.method_31548()
        var playerHeadSlot = -1
        var playerHeadUUID: UUID? = null
        var maceSlot = -1
        var beaconSlot = -1
        var netherStarSlot = -1
        var totemSlot = -1

        // Scan inventory for the required items
        for (i in 0 until inventory.method_5439()) {
            val stack = inventory.method_5438(i)
            if (stack.method_7960()) continue

            when {
                // A head whose owner is not in purgatory leaves playerHeadSlot at -1, so a later
                // head in the scan can still be accepted.
                stack.method_31574(class_1802.field_8575) && playerHeadSlot == -1 -> {
                    // Check if it's a player head of someone in purgatory
                    val uuid = getPlayerHeadUUID(stack)
                    if (uuid != null) {
                        val state = PlayerStateManager.getPlayerState(uuid)
                        if (state != null && state.status == PlayerStatus.IN_PURGATORY) {
                            playerHeadSlot = i
                            playerHeadUUID = uuid
                        }
                    }
                }
                stack.method_31574(class_1802.field_49814) && maceSlot == -1 -> maceSlot = i
                stack.method_31574(class_1802.field_8668) && beaconSlot == -1 -> beaconSlot = i
                stack.method_31574(class_1802.field_8137) && netherStarSlot == -1 -> netherStarSlot = i
                // A revive totem is also the totem item, so without this check a crafted revive
                // totem could be used up as the ingredient for a new one.
                stack.method_31574(class_1802.field_8288) && totemSlot == -1 -> {
                    // Make sure it's not already a revive totem
                    if (ReviveRecipeManager.getReviveTotemTarget(stack) == null) {
                        totemSlot = i
                    }
                }
            }
        }

        // Validate required items
        if (playerHeadUUID == null) {
            player.method_64398(class_2561.method_43470("§cMissing: Player Head of a dead player in purgatory"))
            return false
        }
        // The checks stop at the first gap, so a player lacking both a mace and a beacon is told
        // only about the mace.
        if (maceSlot == -1) {
            player.method_64398(class_2561.method_43470("§cMissing: Mace"))
            return false
        }
        if (beaconSlot == -1) {
            player.method_64398(class_2561.method_43470("§cMissing: Beacon"))
            return false
        }
        if (netherStarSlot == -1) {
            player.method_64398(class_2561.method_43470("§cMissing: Nether Star"))
            return false
        }
        if (totemSlot == -1) {
            player.method_64398(class_2561.method_43470("§cMissing: Totem of Undying"))
            return false
        }

        // Get the dead player's state
        val deadPlayerState = PlayerStateManager.getPlayerState(playerHeadUUID)
        if (deadPlayerState == null) {
            player.method_64398(class_2561.method_43470("§cError: Could not find player state"))
            return false
        }

        // Consume the items (1 of each)
        inventory.method_5438(playerHeadSlot).method_7934(1)
        // Together with the head slot shrunk above, one item leaves each recorded slot; since this
        // runs after every check, a failed attempt leaves the inventory unchanged.
        inventory.method_5438(maceSlot).method_7934(1)
        inventory.method_5438(beaconSlot).method_7934(1)
        inventory.method_5438(netherStarSlot).method_7934(1)
        inventory.method_5438(totemSlot).method_7934(1)

        // Create the revive totem
        val reviveTotem = ReviveRecipeManager.createReviveTotem(playerHeadUUID, deadPlayerState.playerName)

        // When method_7394 returns false the totem goes to player.method_7328 instead.
        if (!inventory.method_7394(reviveTotem)) {
            player.method_7328(reviveTotem, false)
        }

        player.method_64398(class_2561.method_43470("§a§lRevive Totem crafted!"))
        player.method_64398(class_2561.method_43470("§eUse it (right-click) to activate the revival!"))

        logger.info("Revive totem crafted by ${player.method_7334().name()} for ${deadPlayerState.playerName}")
        return true
    }

    /**
     * Extracts the UUID from a player head item.
     */
    private fun getPlayerHeadUUID(stack: class_1799): UUID? {
        // A missing profile, a missing id or any exception all give null, which the scan treats as
        // an unusable head.
        try {
            val profile = stack.method_58694(class_9334.field_49617)
            if (profile != null) {
                val partialProfile = profile.method_73313()
                val uuid = partialProfile.id()
                if (uuid != null) {
                    return uuid
                }
            }
        } catch (e: Exception) {
            logger.error("Error getting player head UUID: ${e.message}")
        }
        return null
    }
}
