/*
 * Registers one client-side receiver that copies every field of the server's status payload into
 * ClientPlayerState and records the local time each update arrived.
 */
package revive.mod

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Client-side network handler for receiving server messages.
 */
@Environment(EnvType.CLIENT)
object ClientNetworkHandler {
    private val logger: Logger = LoggerFactory.getLogger("hardcore-mod-client")

    /**
     * Registers client-side packet receivers.
     */
    fun register() {
        // Status sync handler
        ClientPlayNetworking.registerGlobalReceiver(NetworkHandler.StatusSyncPayload.TYPE) { payload, context ->
            ClientPlayerState.status = payload.status
            ClientPlayerState.deathCount = payload.deathCount
            ClientPlayerState.parkourCompleted = payload.parkourCompleted
            ClientPlayerState.craftingCompleted = payload.craftingCompleted
            ClientPlayerState.gameActive = payload.gameActive
            ClientPlayerState.gamePaused = payload.gamePaused
            ClientPlayerState.serverElapsedTimeMs = payload.elapsedTimeMs
            // The local clock reading is taken at receipt and stored next to the elapsed time that
            // came in the same payload.
            ClientPlayerState.lastSyncTime = System.currentTimeMillis()
            
            // Logged at debug level, since this runs on every sync.
            logger.debug("Received status update: status=${payload.status}, deaths=${payload.deathCount}, time=${payload.elapsedTimeMs}")
        }

        logger.info("Client network handlers registered")
    }
}
