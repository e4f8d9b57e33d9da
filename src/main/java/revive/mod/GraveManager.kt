package revive.mod

import com.mojang.authlib.GameProfile

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_9296
import net.minecraft.class_9334

import org.slf4j.LoggerFactory

object GraveManager {
    private val logger = LoggerFactory.getLogger("hardcore-mod")
    /**
     * Keyed by player UUID, so each player has at most one grave entry. The value is the head
     * block, one above the base block.
     */
    private val graveLocations = ConcurrentHashMap<UUID, class_2338>()
    /**
     * Kept apart from graveLocations: getAllGraves and loadFromSavedData touch only graveLocations,
     * getAllGraveItems and loadGraveItems only these.
     */
    private val graveItems = ConcurrentHashMap<UUID, MutableList<class_1799>>()

    fun createGrave(player: class_3222, deathPos: class_2338) {
        val level = player.method_51469()
        val playerUUID = player.method_5667()
        val playerName = player.method_7334().name()

        // A grave of this player that was never collected is removed first, so its blocks do not
        // stay behind once the entry below points at the new one.
        removeGrave(playerUUID, level)

        // Find a suitable position for the grave (avoid floating or underground)
        val gravePos = findGravePosition(level, deathPos)

        logger.info("Creating grave for $playerName at $gravePos")

        // Place the grave base block
        level.method_8652(gravePos, class_2246.field_10114.method_9564(), 3)

        // Place player head on top of the base
        val headPos = gravePos.method_10084()
        // The stored position is this head block. Clicks are matched against it alone, so the base
        // and the candles do not resolve to an owner.
        level.method_8652(headPos, class_2246.field_10432.method_9564(), 3) // Player head block

        // Place decorations on both sides, only where there is air, so no neighbouring block is replaced
        val candleState = class_2246.field_22110.method_9564()
        if (level.method_8320(gravePos.method_10095()).method_26215()) level.method_8652(gravePos.method_10095(), candleState, 3) // North
        if (level.method_8320(gravePos.method_10072()).method_26215()) level.method_8652(gravePos.method_10072(), candleState, 3) // South

        // Store grave location (the head position)
        graveLocations[playerUUID] = headPos

        // Notify all alive players about the grave
        val server = level.method_8503()
        server.method_3760().method_14571().forEach { p ->
            val playerState = PlayerStateManager.getPlayerState(p)
            if (playerState.status == PlayerStatus.ALIVE) {
                p.method_64398(class_2561.method_43470("§6§l☠ §e$playerName§6's grave has been created!"))
                // These are the base block's coordinates, one block below the position that is
                // stored and matched on clicks.
                p.method_64398(class_2561.method_43470("§7Location: X=${gravePos.method_10263()}, Y=${gravePos.method_10264()}, Z=${gravePos.method_10260()}"))
                p.method_64398(class_2561.method_43470("§7Click on the grave to collect their head!"))
            }
        }

        logger.info("Grave created for $playerName at $gravePos")
    }

    /**
     * Store an item from a dead player in the grave.
     * The item will be retrievable when the dead player gets revived.
     */
    fun storeItemInGrave(deadPlayerUUID: UUID, item: class_1799) {
        if (item.method_7960()) return
        // computeIfAbsent makes creating the list atomic per player. The list itself is a plain
        // mutable list.
        val items = graveItems.computeIfAbsent(deadPlayerUUID) { mutableListOf() }
        // Stores a copy, not the caller's stack.
        items.add(item.method_7972())
    }

    /**
     * Get all stored items for a player's grave.
     */
    fun getGraveItems(playerUUID: UUID): List<class_1799> {
        // Returns a snapshot list. Callers never get the live stored list, and a player with no
        // entry gets an empty list.
        return graveItems[playerUUID]?.toList() ?: emptyList()
    }

    /**
     * Clear all stored items for a player's grave (after they retrieve them).
     */
    fun clearGraveItems(playerUUID: UUID) {
        graveItems.remove(playerUUID)
    }

    /**
     * Check if a grave has stored items.
     */
    fun hasStoredItems(playerUUID: UUID): Boolean {
        // "== true" turns a missing entry (null) into false.
        return graveItems[playerUUID]?.isNotEmpty() == true
    }

    /**
     * Handle player interaction with grave.
     * Any alive player can collect the dead player's HEAD for the crafting ritual.
     * Only the owner can retrieve their items after being revived.
     *
     * @return true if the interaction was handled by the grave system, false otherwise
     */
    fun onGraveInteract(player: class_3222, pos: class_2338): Boolean {
        val level = player.method_51469()
        // The position must equal a stored head position exactly.
        val deadPlayerUUID = getGraveOwnerByPos(pos) ?: return false
        val deadPlayerState = PlayerStateManager.getPlayerState(deadPlayerUUID) ?: run {
            logger.warn("Could not find state for grave owner $deadPlayerUUID")
            return false
        }
        val clickerState = PlayerStateManager.getPlayerState(player)

        // Case 1: Owner clicking on their own grave - retrieve items
        if (player.method_5667() == deadPlayerUUID && clickerState.status == PlayerStatus.ALIVE) {
            // Checked before the general alive case, so an alive owner gets their items back
            // instead of a copy of their own head.
            return handleOwnerGraveInteract(player, pos, level)
        }

        // Case 2: Alive player collecting dead player's head for crafting
        if (clickerState.status == PlayerStatus.ALIVE) {
            return handleAlivePlayerGraveInteract(player, pos, deadPlayerUUID, deadPlayerState, level)
        }

        // Case 3: Non-alive player trying to interact - not allowed
        player.method_64398(class_2561.method_43470("§cOnly alive players can interact with graves!"))
        // Returns false even though a message was sent.
        return false
    }

    /**
     * Handle the owner clicking on their own grave to retrieve items.
     */
    private fun handleOwnerGraveInteract(player: class_3222, pos: class_2338, level: class_3218): Boolean {
        val items = graveItems[player.method_5667()]
        if (items.isNullOrEmpty()) {
            player.method_64398(class_2561.method_43470("§7Your grave is empty."))
            // Still clean up the grave visuals
            val uuid = player.method_5667()
            // The grave is cleared even with no items, so an empty grave does not stay in the
            // world.
            removeGrave(uuid, level)
            return true
        }

        // Return items to player
        var itemsGiven = 0
        var itemsDropped = 0
        for (item in items) {
            // An item the inventory does not take is dropped at the player. The counts below are
            // per stored entry, not per item within a stack.
            if (!player.method_31548().method_7394(item.method_7972())) {
                player.method_7328(item.method_7972(), false)
                itemsDropped++
            } else {
                itemsGiven++
            }
        }

        val uuid = player.method_5667()
        // Items are cleared before the grave is removed, so a second click finds neither.
        clearGraveItems(uuid)
        level.method_8396(null, pos, class_3417.field_15197, class_3419.field_15248, 1.0f, 1.0f)

        removeGrave(uuid, level)

        if (itemsDropped > 0) {
            player.method_64398(class_2561.method_43470("§aYou retrieved your items! §7(${itemsDropped} items dropped - inventory full)"))
        } else {
            player.method_64398(class_2561.method_43470("§aYou retrieved all your items from your grave!"))
        }
        logger.info("${player.method_7334().name()} retrieved ${itemsGiven + itemsDropped} items from their grave")
        return true
    }

    /**
     * Handle an alive player collecting a dead player's head for the crafting ritual.
     */
    private fun handleAlivePlayerGraveInteract(
        player: class_3222,
        pos: class_2338,
        deadPlayerUUID: UUID,
        deadPlayerState: PlayerStateData,
        level: class_3218
    ): Boolean {
        // Heads are given only while the owner is IN_PURGATORY. Any other status is refused with a
        // message and returns false.
        if (deadPlayerState.status != PlayerStatus.IN_PURGATORY) {
            player.method_64398(class_2561.method_43470("§7This player has already been revived. They can collect their items themselves."))
            return false
        }

        // Create a player head with the dead player's skin and give it to the alive player
        val playerHead = createPlayerHeadItemFromUUID(deadPlayerUUID, deadPlayerState.playerName)
        // The grave stays in place, so every click while the owner is in purgatory hands out
        // another head.
        if (!player.method_31548().method_7394(playerHead)) {
            player.method_7328(playerHead, false)
        }

        // Play a sound effect
        level.method_8396(null, pos, class_3417.field_15197, class_3419.field_15248, 1.0f, 1.0f)

        // Notify the collector
        player.method_64398(class_2561.method_43470("§aYou collected §e${deadPlayerState.playerName}§a's head!"))
        player.method_64398(class_2561.method_43470("§7Use §f/revive craft§7 with the required items to revive them."))
        player.method_64398(class_2561.method_43470("§7The grave will remain for them to collect their items after revival."))

        // Don't remove the grave - the dead player needs to retrieve their items
        logger.info("${player.method_7334().name()} collected head from ${deadPlayerState.playerName}'s grave")

        return true
    }

    /**
     * Get the grave owner by a specific grave position.
     */
    private fun getGraveOwnerByPos(pos: class_2338): UUID? {
        // Linear scan over all graves, and the first match wins. forEach is inline, so this return
        // leaves the whole function.
        graveLocations.forEach { (uuid, gravePos) ->
            if (gravePos == pos) {
                return uuid
            }
        }
        return null
    }

    /**
     * The first loop moves down while the block below is air, stopping at min height + 1. The
     * second moves up while the spot is not air, stopping at max height - 2 so the head above
     * still fits. Example: dying at y=70 over air down to solid ground at y=63 gives y=64.
     */
    private fun findGravePosition(level: class_3218, startPos: class_2338): class_2338 {
        var pos = startPos

        // Go down to find ground
        while (level.method_8320(pos.method_10074()).method_26215() &&
               pos.method_10264() > level.method_31607() + 1) {
            pos = pos.method_10074()
        }

        // Go up if we're underground
        while (!level.method_8320(pos).method_26215() &&
               pos.method_10264() < level.method_31600() - 2) {
            pos = pos.method_10084()
        }

        return pos
    }

    /**
     * Same exact-match lookup as getGraveOwnerByPos. The level argument is not used.
     */
    fun getGraveOwner(level: class_3218, pos: class_2338): UUID? {
        // Exact match against stored grave positions
        graveLocations.forEach { (uuid, gravePos) ->
            if (gravePos == pos) {
                return uuid
            }
        }
        return null
    }

    fun removeGrave(playerUUID: UUID, level: class_3218) {
        // Removing from the map first makes a repeat call a no-op.
        val gravePos = graveLocations.remove(playerUUID) ?: return

        // Remove grave blocks. Each is cleared only while it is still the grave's own block, so
        // whatever stands there now instead is kept.
        val air = class_2246.field_10124.method_9564()
        if (level.method_8320(gravePos).method_27852(class_2246.field_10432)) level.method_8652(gravePos, air, 3) // Head
        // The stored position is the head, so the base is one below it and the decorations sit
        // north and south of the base.
        val base = gravePos.method_10074()
        if (level.method_8320(base).method_27852(class_2246.field_10114)) level.method_8652(base, air, 3) // Base
        if (level.method_8320(base.method_10095()).method_27852(class_2246.field_22110)) level.method_8652(base.method_10095(), air, 3) // North decoration
        if (level.method_8320(base.method_10072()).method_27852(class_2246.field_22110)) level.method_8652(base.method_10072(), air, 3) // South decoration

        logger.info("Grave removed for player $playerUUID")
    }

    /**
     * Create a player head item with proper owner information.
     */
    fun createPlayerHeadItem(deadPlayer: class_3222): class_1799 {
        val playerHead = class_1799(class_1802.field_8575)

        // Set the skull owner to the dead player's profile
        // This makes the head render with the player's skin
        try {
            // On failure the error is logged and a plain head without an owner is returned.
            val profileComponent = class_9296.method_73307(deadPlayer.method_7334())
            playerHead.method_57379(class_9334.field_49617, profileComponent)
        } catch (e: Exception) {
            logger.error("Error setting player head owner: ${e.message}")
        }

        return playerHead
    }

    /**
     * Create a player head item from UUID and name.
     */
    fun createPlayerHeadItemFromUUID(playerUUID: UUID, playerName: String): class_1799 {
        val playerHead = class_1799(class_1802.field_8575)

        try {
            // Create a GameProfile with the correct UUID and name
            val gameProfile = GameProfile(playerUUID, playerName)
            val profileComponent = class_9296.method_73307(gameProfile)
            playerHead.method_57379(class_9334.field_49617, profileComponent)
        } catch (e: Exception) {
            logger.error("Error setting player head owner from UUID: ${e.message}")
        }

        return playerHead
    }

    fun isGravePosition(pos: class_2338): Boolean {
        // Linear scan over all stored head positions.
        return graveLocations.values.any { it == pos }
    }

    fun getGraveLocation(playerUUID: UUID): class_2338? {
        return graveLocations[playerUUID]
    }

    /**
     * Locations and stored items are cleared. Any placed blocks stay.
     */
    fun reset() {
        graveLocations.clear()
        graveItems.clear()
    }

    fun getAllGraves(): Map<UUID, class_2338> {
        // Returns a copy, so callers cannot change the map.
        return graveLocations.toMap()
    }

    fun loadFromSavedData(graves: Map<UUID, class_2338>) {
        // Replaces all entries rather than merging.
        graveLocations.clear()
        graveLocations.putAll(graves)
    }

    fun getAllGraveItems(): Map<UUID, List<class_1799>> = graveItems.mapValues { (_, items) -> items.toList() }

    fun loadGraveItems(items: Map<UUID, List<class_1799>>) {
        graveItems.clear()
        items.forEach { (uuid, stacks) -> graveItems[uuid] = stacks.toMutableList() }
    }
}
