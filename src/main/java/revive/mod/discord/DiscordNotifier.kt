/*
 * Turns game happenings such as deaths, revives, challenges, game start and end, and status
 * updates into JSON events and posts them over HTTP to a configurable endpoint on a background
 * thread. Each on* helper fills in a few arguments and calls sendEvent. sendEvent checks the
 * enabled flag, builds a GameEvent with fixed counters plus optional fields, and queues
 * sendHttpPost so callers never wait on the network. The endpoint URL and enabled flag are shared
 * state, changed through setEndpoint, enable, disable, fromMap and reset. toMap and fromMap
 * round-trip them as strings. Send failures are only logged.
 */
package revive.mod.discord

import com.google.gson.GsonBuilder
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.slf4j.LoggerFactory

/**
 * Sends events to Discord bot via HTTP POST
 */
object DiscordNotifier {
    
    private val logger = LoggerFactory.getLogger("hardcore-mod-discord")
    private val gson = GsonBuilder().create()
    /**
     * A single worker thread posts queued events one at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    
    // Configuration
    var endpointUrl: String = "http://203.0.113.10:5000/minecraft"
        private set
    
    var enabled: Boolean = true
        private set
    
    /**
     * Event types for Discord notifications
     */
    enum class EventType {
        PLAYER_DEATH,
        PLAYER_FINAL_DEATH,
        PLAYER_REVIVE,
        PURGATORY_ENTER,
        PARKOUR_COMPLETE,
        CHALLENGE_ACCEPT,
        CHALLENGE_COMPLETE,
        CHALLENGE_FAIL,
        GAME_START,
        GAME_END,
        STATUS_UPDATE
    }
    
    /**
     * Send event to Discord bot
     */
    fun sendEvent(
        eventType: EventType,
        playerName: String? = null,
        alivePlayers: Int = 0,
        deadPlayers: Int = 0,
        spectators: Int = 0,
        deathCause: String? = null,
        livesUsed: Int = 0,
        gameTime: String? = null,
        extraData: Map<String, Any> = emptyMap()
    ) {
        // The flag is checked when the event is created, so events queued before disable() is
        // called are still posted.
        if (!enabled) return
        
        // The four counters are always present and default to 0 when the caller leaves them out.
        // The timestamp is in whole seconds and is taken here, at call time, not when the worker
        // sends the event.
        val event = GameEvent(
            event = eventType.name,
            player = playerName,
            data = mutableMapOf<String, Any>(
                "alivePlayers" to alivePlayers,
                "deadPlayers" to deadPlayers,
                "spectators" to spectators,
                "livesUsed" to livesUsed
            ).apply {
                if (deathCause != null) put("deathCause", deathCause)
                if (gameTime != null) put("gameTime", gameTime)
                // Added last, so extraData overrides any counter or optional field with the same
                // key. For example, "alivePlayers" to 5 replaces the alivePlayers argument.
                putAll(extraData)
            }
        )
        
        // The returned Future is ignored, so a caller cannot tell whether the post succeeded.
        // sendHttpPost catches its own errors.
        executor.submit {
            sendHttpPost(event)
        }
    }
    
    /**
     * Event data class
     */
    data class GameEvent(
        val event: String,
        val player: String?,
        val data: Map<String, Any>,
        val timestamp: Long = System.currentTimeMillis() / 1000
    )
    
    /**
     * Send HTTP POST request to Discord bot
     */
    private fun sendHttpPost(event: GameEvent) {
        try {
            // endpointUrl is read when the worker runs, not when the event is queued, so events
            // already queued go to a URL changed after they were queued.
            val url = URL(endpointUrl)
            val connection = url.openConnection() as HttpURLConnection
            
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.doOutput = true
            // A silent endpoint can hold the single worker for about 5 s to connect plus 5 s to
            // read, and every queued event behind it waits.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            
            // Gson leaves out null fields by default, so a null player produces no "player" key in
            // the JSON.
            val jsonBody = gson.toJson(event)
            
            // toByteArray() encodes as UTF-8, matching the JSON content type.
            connection.outputStream.use { os ->
                os.write(jsonBody.toByteArray())
                os.flush()
            }
            
            // Reading the response code completes the request. Only exactly 200 counts as success,
            // so a 201 or 204 reply is logged as a warning.
            val responseCode = connection.responseCode
            if (responseCode != 200) {
                logger.warn("Discord bot returned status $responseCode")
            } else {
                logger.debug("Event sent to Discord: ${event.event}")
            }
            
            connection.disconnect()
            
        } catch (e: Exception) {
            // Bad URLs, refused connections and timeouts all land here. The event is dropped
            // without a retry.
            logger.warn("Failed to send event to Discord bot: ${e.message}")
        }
    }
    
    /**
     * Configure endpoint URL
     */
    fun setEndpoint(url: String) {
        // The URL is not checked here. A malformed value shows up only as a warning when the next
        // event is sent.
        endpointUrl = url
        logger.info("Discord endpoint set to: $url")
    }
    
    /**
     * Enable/disable notifications
     */
    fun enable() {
        enabled = true
        logger.info("Discord notifications enabled")
    }
    
    fun disable() {
        enabled = false
        logger.info("Discord notifications disabled")
    }
    
    /**
     * Save configuration to map
     */
    fun toMap(): Map<String, String> {
        // The boolean is stored as "true" or "false" so that fromMap can read it back with
        // toBoolean().
        return mapOf(
            "endpointUrl" to endpointUrl,
            "enabled" to enabled.toString()
        )
    }
    
    /**
     * Load configuration from map
     */
    fun fromMap(data: Map<String, String>) {
        // A missing key leaves the current value as it is. Any "enabled" text other than "true"
        // (case-insensitive) turns notifications off.
        data["endpointUrl"]?.let { endpointUrl = it }
        data["enabled"]?.let { enabled = it.toBoolean() }
    }
    
    /**
     * Reset to defaults
     */
    fun reset() {
        // Sets the same values as the field initializers, without logging.
        endpointUrl = "http://203.0.113.10:5000/minecraft"
        enabled = true
    }
    
    /**
     * Send player death event
     */
    fun onPlayerDeath(
        playerName: String,
        deathCause: String,
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String
    ) {
        // A plain death always reports livesUsed as 1.
        sendEvent(
            eventType = EventType.PLAYER_DEATH,
            playerName = playerName,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            deathCause = deathCause,
            livesUsed = 1,
            gameTime = gameTime
        )
    }
    
    /**
     * Send player final death event
     */
    fun onPlayerFinalDeath(
        playerName: String,
        deathCause: String,
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String
    ) {
        // A final death always reports livesUsed as 2.
        sendEvent(
            eventType = EventType.PLAYER_FINAL_DEATH,
            playerName = playerName,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            deathCause = deathCause,
            livesUsed = 2,
            gameTime = gameTime
        )
    }
    
    /**
     * Send player revive event
     */
    fun onPlayerRevive(
        playerName: String,
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String
    ) {
        // No death cause is sent, and livesUsed stays at its default of 0.
        sendEvent(
            eventType = EventType.PLAYER_REVIVE,
            playerName = playerName,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            gameTime = gameTime
        )
    }
    
    /**
     * Send purgatory enter event
     */
    fun onPurgatoryEnter(
        playerName: String,
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String
    ) {
        // Carries the same fields as a revive and differs only in the event name.
        sendEvent(
            eventType = EventType.PURGATORY_ENTER,
            playerName = playerName,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            gameTime = gameTime
        )
    }
    
    /**
     * Send parkour complete event
     */
    fun onParkourComplete(playerName: String, gameTime: String) {
        // Only the name and time are passed, so all four counters go out as 0. The three challenge
        // helpers below behave the same way.
        sendEvent(
            eventType = EventType.PARKOUR_COMPLETE,
            playerName = playerName,
            gameTime = gameTime
        )
    }
    
    /**
     * Send challenge accept event
     */
    fun onChallengeAccept(playerName: String, gameTime: String) {
        sendEvent(
            eventType = EventType.CHALLENGE_ACCEPT,
            playerName = playerName,
            gameTime = gameTime
        )
    }
    
    /**
     * Send challenge complete event
     */
    fun onChallengeComplete(playerName: String, gameTime: String) {
        sendEvent(
            eventType = EventType.CHALLENGE_COMPLETE,
            playerName = playerName,
            gameTime = gameTime
        )
    }
    
    /**
     * Send challenge fail event
     */
    fun onChallengeFail(playerName: String, gameTime: String) {
        sendEvent(
            eventType = EventType.CHALLENGE_FAIL,
            playerName = playerName,
            gameTime = gameTime
        )
    }
    
    /**
     * Send game start event
     */
    fun onGameStart(playerCount: Int) {
        // playerCount appears twice, as alivePlayers and as its own key. No gameTime is sent, and
        // the other counters are 0.
        sendEvent(
            eventType = EventType.GAME_START,
            alivePlayers = playerCount,
            extraData = mapOf("playerCount" to playerCount)
        )
    }
    
    /**
     * Send game end event
     */
    fun onGameEnd(
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String,
        winner: String? = null
    ) {
        // The winner travels in the player field. When it is null, the JSON has no player key.
        sendEvent(
            eventType = EventType.GAME_END,
            playerName = winner,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            gameTime = gameTime
        )
    }
    
    /**
     * Send status update
     */
    fun onStatusUpdate(
        alivePlayers: Int,
        deadPlayers: Int,
        spectators: Int,
        gameTime: String
    ) {
        // Sends counts only. It has no player, so the JSON carries no player key.
        sendEvent(
            eventType = EventType.STATUS_UPDATE,
            alivePlayers = alivePlayers,
            deadPlayers = deadPlayers,
            spectators = spectators,
            gameTime = gameTime
        )
    }
}
