/*
 * Tracks which players are in restricted spectator mode and the last position accepted for each,
 * in two concurrent collections shared process-wide. Enabling stores the player's current position
 * as the first valid one, and later updates are taken only while the player stays restricted.
 * isValidPosition checks the block at the floored coordinates and the one above. Only the
 * restricted set is saved and loaded.
 */
package revive.mod

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.floor

import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_3222

object RestrictedSpectatorManager {
    private val restrictedPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    private val lastValidPositions: MutableMap<UUID, class_243> = ConcurrentHashMap()

    fun enableRestrictedMode(player: class_3222) {
        restrictedPlayers.add(player.method_5667())
        // Seeded here so a newly enabled player always has a position to fall back to.
        lastValidPositions[player.method_5667()] = player.method_73189()
    }

    fun disableRestrictedMode(player: class_3222) {
        restrictedPlayers.remove(player.method_5667())
        lastValidPositions.remove(player.method_5667())
    }

    fun isRestricted(player: class_3222): Boolean {
        return player.method_5667() in restrictedPlayers
    }

    fun isRestricted(uuid: UUID): Boolean {
        return uuid in restrictedPlayers
    }

    fun updateLastValidPosition(player: class_3222, position: class_243) {
        // Skipped for unrestricted players so a position is not stored again after disabling.
        if (isRestricted(player)) {
            lastValidPositions[player.method_5667()] = position
        }
    }

    fun getLastValidPosition(uuid: UUID): class_243? {
        return lastValidPositions[uuid]
    }

    // A position is valid when neither the feet nor the head block blocks motion
    fun isValidPosition(player: class_3222, newPos: class_243): Boolean {
        val level = player.method_51469()
        // floor rounds negatives down: x = -0.5 gives block -1, where toInt would give 0.
        val blockPos = class_2338(
            floor(newPos.field_1352).toInt(),
            floor(newPos.field_1351).toInt(),
            floor(newPos.field_1350).toInt()
        )

        val feetBlock = level.method_8320(blockPos)
        val headBlock = level.method_8320(blockPos.method_10084())

        return !feetBlock.method_51367() && !headBlock.method_51367()
    }

    fun reset() {
        restrictedPlayers.clear()
        lastValidPositions.clear()
    }

    fun getAllRestricted(): Set<UUID> = restrictedPlayers.toSet()
    
    /**
     * Positions are not restored, so getLastValidPosition returns null for loaded players until
     * updateLastValidPosition runs.
     */
    fun loadFromSavedData(uuids: Set<UUID>) {
        restrictedPlayers.clear()
        restrictedPlayers.addAll(uuids)
    }
}
