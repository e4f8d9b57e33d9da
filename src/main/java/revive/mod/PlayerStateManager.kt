/*
 * Holds every player's state and pending revive task in two concurrent maps keyed by UUID, shared
 * process-wide as singletons. Looking up by player creates a default entry on first use, while
 * lookups by UUID alone never create one. A revive finishes only once its task reports complete,
 * after which the player becomes ALIVE and the task is dropped. Snapshots and bulk replacement let
 * the maps be saved and restored.
 */
package revive.mod

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.minecraft.class_3222

object PlayerStateManager {
    private val playerStates = ConcurrentHashMap<UUID, PlayerStateData>()
    private val pendingRevives = ConcurrentHashMap<UUID, ReviveTask>()

    fun getPlayerState(player: class_3222): PlayerStateData {
        // computeIfAbsent creates and stores the default ALIVE entry atomically the first time a
        // player is seen.
        return playerStates.computeIfAbsent(player.method_5667()) {
            PlayerStateData(
                uuid = player.method_5667(),
                playerName = player.method_7334().name()
            )
        }
    }

    /**
     * Returns null for a player never passed to the other overload, or after a reset.
     */
    fun getPlayerState(uuid: UUID): PlayerStateData? {
        return playerStates[uuid]
    }
    
    fun updatePlayerName(player: class_3222) {
        val state = getPlayerState(player)
        state.playerName = player.method_7334().name()
    }

    fun recordDeath(player: class_3222): PlayerStatus {
        val state = getPlayerState(player)
        state.deathCount++
        state.lastDeathPosition = Triple(player.method_23317(), player.method_23318(), player.method_23321())
        state.lastDeathDimension = player.method_51469().method_27983().toString()
        
        // Only the first death counts as purgatory: deathCount 1 gives IN_PURGATORY, 2 or more
        // gives SPECTATOR, and nothing here lowers the count after a revive.
        state.status = if (state.deathCount == 1) {
            PlayerStatus.IN_PURGATORY
        } else {
            PlayerStatus.SPECTATOR
        }
        
        return state.status
    }

    fun startReviveTask(deadPlayerUuid: UUID): ReviveTask {
        val task = ReviveTask(deadPlayerUuid)
        // Overwrites any existing task for the same player, discarding its progress.
        pendingRevives[deadPlayerUuid] = task
        return task
    }

    fun getReviveTask(deadPlayerUuid: UUID): ReviveTask? {
        return pendingRevives[deadPlayerUuid]
    }

    fun completeRevive(deadPlayerUuid: UUID): Boolean {
        // Returns false with no change when the task is missing or incomplete, or the state is
        // missing.
        val task = pendingRevives[deadPlayerUuid] ?: return false
        if (!task.isComplete()) return false

        val state = playerStates[deadPlayerUuid] ?: return false
        state.status = PlayerStatus.ALIVE
        // Cleared so the flag does not carry into a later purgatory run.
        state.parkourCompleted = false
        
        pendingRevives.remove(deadPlayerUuid)
        return true
    }

    fun completeParkour(playerUuid: UUID) {
        // An unknown player is ignored outright; even an existing task is then left unmarked.
        val state = playerStates[playerUuid] ?: return
        state.parkourCompleted = true
        
        val task = pendingRevives[playerUuid]
        if (task != null) {
            task.markParkourComplete()
        }
    }

    fun getPlayersInPurgatory(): List<PlayerStateData> {
        return playerStates.values.filter { it.status == PlayerStatus.IN_PURGATORY }
    }

    fun getAlivePlayers(): List<PlayerStateData> {
        return playerStates.values.filter { it.status == PlayerStatus.ALIVE }
    }

    fun resetAll() {
        playerStates.clear()
        pendingRevives.clear()
    }

    fun resetPlayer(uuid: UUID) {
        playerStates.remove(uuid)
        pendingRevives.remove(uuid)
    }

    /**
     * Copies the map only; the PlayerStateData objects are shared, so edits to them reach the
     * manager.
     */
    fun getAllStates(): Map<UUID, PlayerStateData> = playerStates.toMap()
    
    fun getAllReviveTasks(): Map<UUID, ReviveTask> = pendingRevives.toMap()
    
    /**
     * Replaces rather than merges, so entries absent from the arguments are lost.
     */
    fun loadFromSavedData(states: Map<UUID, PlayerStateData>, revives: Map<UUID, ReviveTask>) {
        playerStates.clear()
        playerStates.putAll(states)
        pendingRevives.clear()
        pendingRevives.putAll(revives)
    }
}
