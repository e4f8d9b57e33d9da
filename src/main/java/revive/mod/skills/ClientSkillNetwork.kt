package revive.mod.skills

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Client-side network handler for skill packets.
 */
@Environment(EnvType.CLIENT)
object ClientSkillNetwork {
    private val logger: Logger = LoggerFactory.getLogger("hardcore-mod-skills-client")
    
    /**
     * Register client-side network handlers for skill packets.
     */
    fun registerClient() {
        // Register receiver for S2C skill data sync
        ClientPlayNetworking.registerGlobalReceiver(
            SkillNetworkHandler.SkillDataSyncPayload.TYPE
        ) { payload, context ->
            context.client().execute {
                // Convert string keys back to SkillType enums
                val xpData = payload.xpData.mapKeys { SkillType.valueOf(it.key) }
                // valueOf throws on a name not in SkillType, which aborts this task before the
                // cache is touched.
                val pointsData = payload.pointsData.mapKeys { SkillType.valueOf(it.key) }
                
                // Runs inside client().execute, so the cache is only changed on the client thread.
                ClientSkillCache.updateFromServer(xpData, payload.upgradeData, pointsData)
                logger.debug("Received skill data sync from server")
            }
        }
        
        logger.info("Client skill network handlers registered")
    }
    
    /**
     * Send a request to unlock an upgrade to the server.
     */
    fun sendUnlockRequest(upgradeId: String) {
        // Only a request; the local cache changes when the server's next sync arrives.
        ClientPlayNetworking.send(SkillNetworkHandler.SkillUnlockRequestPayload(upgradeId))
        logger.debug("Sent unlock request for $upgradeId")
    }
    
    /**
     * Send a request for fresh skill data from the server.
     */
    fun requestSync() {
        // A sync is requested through the unlock payload with the reserved id "__sync__", which
        // must match what the server treats as a sync request.
        ClientPlayNetworking.send(SkillNetworkHandler.SkillUnlockRequestPayload("__sync__"))
        logger.debug("Requested skill data sync from server")
    }
}
