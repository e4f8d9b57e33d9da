package revive.mod

import net.minecraft.class_1934
import net.minecraft.class_2561
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory
import revive.mod.discord.DiscordNotifier
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Game Session Manager
 * 
 * Manages the overall game session state, timing, and game start/stop.
 */
object GameSessionManager {
    private val logger = LoggerFactory.getLogger("hardcore-mod")
    
    private val gameActive = AtomicBoolean(false)
    private val startTime = AtomicLong(0L)
    private val pausedTime = AtomicLong(0L) // Elapsed time frozen at the moment of pausing
    private val isPaused = AtomicBoolean(false)
    
    fun isGameActive(): Boolean = gameActive.get()
    fun isGamePaused(): Boolean = isPaused.get()
    
    /**
     * Get elapsed game time in milliseconds
     */
    fun getElapsedTimeMs(): Long {
        // An inactive game always reports 0, whatever timestamps are still stored.
        if (!gameActive.get()) return 0
        return if (isPaused.get()) {
            pausedTime.get()
        } else {
            System.currentTimeMillis() - startTime.get()
        }
    }
    
    /**
     * Get formatted time string (HH:MM:SS)
     */
    fun getFormattedTime(): String {
        // Integer division drops partial seconds. Hours are not wrapped at 24 and can exceed two
        // digits. For example, 3,725,999 ms gives 3725 s, shown as 01:02:05.
        val totalSeconds = getElapsedTimeMs() / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return "%02d:%02d:%02d".format(hours, minutes, seconds)
    }
    
    /**
     * Get formatted time with color codes
     */
    fun getFormattedTimeColored(): String {
        val time = getFormattedTime()
        return "§e$time"
    }
    
    /**
     * Start the hardcore game session
     * Automatically sets up Purgatory dimension if not configured
     */
    fun startGame(server: MinecraftServer): Boolean {
        // A second start leaves the running session untouched.
        if (gameActive.get()) {
            logger.warn("Game already active!")
            return false
        }
        
        // Ensure dimension is ready
        if (!DimensionManager.isDimensionSetup()) {
            logger.info("Purgatory dimension not set up, running auto-setup...")
            val setupSuccess = DimensionManager.setupDimension(server)
            if (!setupSuccess) {
                logger.error("Failed to auto-setup purgatory dimension!")
                // Aborts before any player or manager state has been reset.
                return false
            }
            logger.info("Purgatory dimension auto-setup complete!")
        }
        
        // Reset all player states
        PlayerStateManager.resetAll()
        RestrictedSpectatorManager.reset()
        
        // Reset all players
        val players = server.method_3760().method_14571()
        for (player in players) {
            // Set survival mode
            player.method_7336(class_1934.field_9215)
            
            // Heal player to full health
            player.method_6033(player.method_6063())
            player.method_7344().method_7580(20)
            player.method_7344().method_7581(5.0f)
            
            // Remove all effects
            player.method_6012()
        }
        
        // Start timer
        startTime.set(System.currentTimeMillis())
        pausedTime.set(0)
        isPaused.set(false)
        // Set last, after the timer fields already hold their new values.
        gameActive.set(true)
        
        // Announce game start
        broadcastMessage(server, "§6§l================================")
        broadcastMessage(server, "§c§l   HARDCORE MODE STARTED!")
        broadcastMessage(server, "§6§l================================")
        broadcastMessage(server, "")
        broadcastMessage(server, "§eRules:")
        broadcastMessage(server, "§7- 1st Death: Parkour in Purgatory")
        broadcastMessage(server, "§7- 2nd Death: Permanent Spectator")
        broadcastMessage(server, "§7- Teamwork is key!")
        broadcastMessage(server, "")
        broadcastMessage(server, "§aGood luck!")
        
        // Send status update to all players
        for (player in server.method_3760().method_14571()) {
            NetworkHandler.sendStatusUpdate(player)
        }
        
        // Discord notification
        DiscordNotifier.onGameStart(server.method_3760().method_14571().size)
        
        logger.info("Hardcore game session started!")
        return true
    }
    
    /**
     * Stop the hardcore game session
     */
    fun stopGame(server: MinecraftServer, reason: String = "Admin"): Boolean {
        if (!gameActive.get()) {
            logger.warn("No game active!")
            return false
        }
        
        // Captured before the flag is cleared, because getElapsedTimeMs returns 0 once the game is
        // inactive.
        val finalTime = getFormattedTime()
        gameActive.set(false)
        
        // Announce game end
        broadcastMessage(server, "§6§l================================")
        broadcastMessage(server, "§c§l   HARDCORE MODE ENDED!")
        broadcastMessage(server, "§6§l================================")
        broadcastMessage(server, "")
        broadcastMessage(server, "§eReason: §f$reason")
        broadcastMessage(server, "§eGame time: §f$finalTime")
        broadcastMessage(server, "")
        
        // Show final stats
        val alivePlayers = PlayerStateManager.getAlivePlayers()
        val purgatoryPlayers = PlayerStateManager.getPlayersInPurgatory()
        
        broadcastMessage(server, "§aSurvivors: §f${alivePlayers.size}")
        broadcastMessage(server, "§eIn Purgatory: §f${purgatoryPlayers.size}")
        
        // Put every player back into survival and lift restricted spectator mode
        for (player in server.method_3760().method_14571()) {
            player.method_7336(class_1934.field_9215)
            RestrictedSpectatorManager.disableRestrictedMode(player)
            NetworkHandler.sendStatusUpdate(player)
        }
        
        // Discord notification
        val spectatorCount = server.method_3760().method_14571().count {
            PlayerStateManager.getPlayerState(it).status == PlayerStatus.SPECTATOR
        }
        DiscordNotifier.onGameEnd(alivePlayers.size, purgatoryPlayers.size, spectatorCount, finalTime)
        
        logger.info("Hardcore game session stopped. Final time: $finalTime")
        return true
    }
    
    /**
     * Pause the game
     */
    fun pauseGame(server: MinecraftServer): Boolean {
        if (!gameActive.get() || isPaused.get()) {
            return false
        }
        
        // Freezes the elapsed time rather than the wall clock. Started at 1,000,000 ms and paused
        // at 1,090,000 ms, this stores 90,000 ms, shown as 00:01:30.
        pausedTime.set(System.currentTimeMillis() - startTime.get())
        isPaused.set(true)
        
        // Runs after isPaused is set, so the shown time is the frozen value.
        broadcastMessage(server, "§e§l[PAUSED] §fGame paused at ${getFormattedTime()}")
        return true
    }
    
    /**
     * Resume the game
     */
    fun resumeGame(server: MinecraftServer): Boolean {
        if (!gameActive.get() || !isPaused.get()) {
            return false
        }
        
        // Moves the start back by the frozen elapsed time so the pause itself is never counted.
        // Resuming at 2,000,000 ms with 90,000 stored gives a start of 1,910,000, so elapsed
        // continues from 90,000.
        startTime.set(System.currentTimeMillis() - pausedTime.get())
        isPaused.set(false)
        
        broadcastMessage(server, "§a§l[RESUMED] §fGame resumed!")
        return true
    }
    
    /**
     * Check if game should end (all players dead/purgatory)
     */
    fun checkGameOver(server: MinecraftServer): Boolean {
        if (!gameActive.get()) return false
        
        val alivePlayers = PlayerStateManager.getAlivePlayers()
        val purgatoryPlayers = PlayerStateManager.getPlayersInPurgatory()
        
        // Game over if no one is alive or in purgatory
        if (alivePlayers.isEmpty() && purgatoryPlayers.isEmpty()) {
            // stopGame clears the active flag, so later checks return false at the guard and the
            // game-over path runs only once.
            stopGame(server, "All players eliminated!")
            return true
        }
        
        return false
    }
    
    /**
     * Check victory condition; currently never reports a victory
     */
    fun checkVictory(server: MinecraftServer): Boolean {
        return false
    }
    
    /**
     * Broadcast message to all players
     */
    private fun broadcastMessage(server: MinecraftServer, message: String) {
        for (player in server.method_3760().method_14571()) {
            player.method_64398(class_2561.method_43470(message))
        }
    }
    
    /**
     * Get game statistics
     */
    fun getStats(): SessionStats {
        // Each field is read separately, so a concurrent pause or stop can mix states.
        return SessionStats(
            active = gameActive.get(),
            paused = isPaused.get(),
            elapsedTime = getFormattedTime(),
            alivePlayers = PlayerStateManager.getAlivePlayers().size,
            purgatoryPlayers = PlayerStateManager.getPlayersInPurgatory().size
        )
    }
    
    /**
     * Reset all game state
     */
    fun reset() {
        // Clears only the session fields. Players, managers and chat are not touched.
        gameActive.set(false)
        startTime.set(0)
        pausedTime.set(0)
        isPaused.set(false)
    }
    
    /**
     * Get start time (for persistence)
     */
    fun getStartTime(): Long = startTime.get()
    
    /**
     * Get paused time (for persistence)
     */
    fun getPausedTime(): Long = pausedTime.get()
    
    /**
     * Load state from persistence
     */
    fun loadFromSavedData(active: Boolean, start: Long, paused: Long, pausedState: Boolean) {
        // Values are stored as given, with no checks. The start is a wall-clock timestamp, so a
        // session saved while running counts the time the server was down once it is loaded.
        gameActive.set(active)
        startTime.set(start)
        pausedTime.set(paused)
        isPaused.set(pausedState)
        logger.info("Loaded game session state: active=$active, paused=$pausedState")
    }
}

/**
 * Session statistics data class
 */
data class SessionStats(
    val active: Boolean,
    val paused: Boolean,
    val elapsedTime: String,
    val alivePlayers: Int,
    val purgatoryPlayers: Int
)
