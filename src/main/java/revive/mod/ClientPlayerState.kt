package revive.mod

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Client-side cached state of player's game status.
 */
@Environment(EnvType.CLIENT)
object ClientPlayerState {
    // Player status (0=ALIVE, 1=PURGATORY, 2=SPECTATOR)
    var status: Int = 0

    // Death count
    var deathCount: Int = 0

    // Parkour status
    var parkourCompleted: Boolean = false

    // Crafting status
    var craftingCompleted: Boolean = false

    // Game state
    var gameActive: Boolean = false
    var gamePaused: Boolean = false

    // Elapsed time from server (milliseconds)
    var serverElapsedTimeMs: Long = 0L
    var lastSyncTime: Long = 0L

    /**
     * Calculate current elapsed time in milliseconds.
     * Uses server time + time since last sync (if game is running).
     */
    fun getElapsedTimeMs(): Long {
        // While inactive or paused, the display freezes at the last server value with no local
        // extrapolation.
        if (!gameActive || gamePaused) {
            return serverElapsedTimeMs
        }
        // lastSyncTime must hold System.currentTimeMillis() from the moment serverElapsedTimeMs
        // was received, so the difference is the local time since that value.
        val timeSinceSync = System.currentTimeMillis() - lastSyncTime
        return serverElapsedTimeMs + timeSinceSync
    }

    /**
     * Get formatted time string (HH:MM:SS).
     */
    fun getFormattedTime(): String {
        // Example: 3725000 ms gives 3725 s, shown as 01:02:05; hours never wrap at 24 and can
        // exceed two digits.
        val totalSeconds = getElapsedTimeMs() / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Get status text.
     */
    fun getStatusText(): String = when (status) {
        0 -> "Alive"
        1 -> "In Purgatory"
        2 -> "Spectator"
        else -> "Unknown"
    }

    /**
     * Get status color (RGB format for rendering).
     */
    fun getStatusColor(): Int = when (status) {
        // Values are 0xRRGGBB with no alpha byte.
        0 -> 0x55FF55  // Green for alive
        1 -> 0xFFAA00  // Gold for purgatory
        2 -> 0xFF5555  // Red for spectator
        else -> 0xFFFFFF
    }

    /**
     * Check if player is in purgatory.
     */
    fun isInPurgatory(): Boolean = status == 1

    /**
     * Check if player is in spectator mode.
     */
    fun isSpectator(): Boolean = status == 2

    /**
     * Check if player is alive.
     */
    fun isAlive(): Boolean = status == 0

    /**
     * Reset state.
     */
    fun reset() {
        // Restores the same values the fields start with.
        status = 0
        deathCount = 0
        parkourCompleted = false
        craftingCompleted = false
        gameActive = false
        gamePaused = false
        serverElapsedTimeMs = 0L
        lastSyncTime = 0L
    }
}
