package revive.mod.skills

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages skill data for all players on the server.
 */
object SkillDataManager {
    private val playerData: MutableMap<UUID, PlayerSkillData> = ConcurrentHashMap()

    /**
     * Gets or creates skill data for a player.
     */
    fun getPlayerData(uuid: UUID, playerName: String): PlayerSkillData {
        // The name is only used when the record is created; later calls keep the stored one.
        return playerData.computeIfAbsent(uuid) { PlayerSkillData(it, playerName) }
    }

    /**
     * Gets skill data for a player if it exists.
     */
    fun getPlayerData(uuid: UUID): PlayerSkillData? {
        return playerData[uuid]
    }

    /**
     * Gets all player skill data.
     */
    fun getAllData(): Map<UUID, PlayerSkillData> {
        return playerData.toMap()
    }

    /**
     * Loads skill data from saved data.
     */
    fun loadFromSavedData(data: Map<UUID, PlayerSkillData>) {
        // This replaces the map instead of merging, so players missing from data lose their
        // records.
        playerData.clear()
        playerData.putAll(data)
    }

    /**
     * Resets all skill data.
     */
    fun reset() {
        playerData.clear()
    }

    /**
     * Resets a specific player's skill data, if the player has any.
     */
    fun resetPlayer(uuid: UUID) {
        // This resets the record in place, so held references stay valid; an unknown uuid is
        // ignored.
        playerData[uuid]?.reset()
    }
}
