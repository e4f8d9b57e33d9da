/*
 * Sends each player's status from the server to the client. A payload type keyed by the
 * status_sync identifier is paired with a codec that writes seven fields and reads them back in
 * the same order. registerServer must run before any send, because Fabric only sends payload types
 * that have been registered. sendStatusUpdate gathers one player's state, revive task and session
 * timing into a payload, and broadcastStatusUpdates repeats that for every player in the server's
 * player list.
 */
package revive.mod

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8710
import net.minecraft.class_9139
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory

object NetworkHandler {
    private val logger = LoggerFactory.getLogger("hardcore-mod")

    // Packet Identifiers
    val STATUS_SYNC_ID: class_2960 = class_2960.method_60655(HardcoreMod.MOD_ID, "status_sync")

    // Payload classes (Server Side)
    data class StatusSyncPayload(
        val status: Int,
        val deathCount: Int,
        val parkourCompleted: Boolean,
        val craftingCompleted: Boolean,
        val gameActive: Boolean,
        val gamePaused: Boolean,
        val elapsedTimeMs: Long
    ) : class_8710 {
        
        // Every instance returns the shared TYPE, which is the same key registered in
        // registerServer.
        override fun method_56479(): class_8710.class_9154<StatusSyncPayload> {
            return TYPE
        }
        
        companion object {
            val TYPE = class_8710.class_9154<StatusSyncPayload>(STATUS_SYNC_ID)
            
            /**
             * The write order is the wire format: the decoder reads int, int, four booleans, then
             * a long, in exactly that sequence, so adding or reordering a field means changing
             * both lambdas together.
             */
            val STREAM_CODEC: class_9139<class_2540, StatusSyncPayload> = class_9139.method_56437<class_2540, StatusSyncPayload>(
                { buf, payload ->
                    buf.method_53002(payload.status)
                    buf.method_53002(payload.deathCount)
                    buf.method_52964(payload.parkourCompleted)
                    buf.method_52964(payload.craftingCompleted)
                    buf.method_52964(payload.gameActive)
                    buf.method_52964(payload.gamePaused)
                    buf.method_52974(payload.elapsedTimeMs)
                },
                { buf ->
                    StatusSyncPayload(
                        buf.readInt(),
                        buf.readInt(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readBoolean(),
                        buf.readLong()
                    )
                }
            )
        }
    }

    fun registerServer() {
        PayloadTypeRegistry.playS2C().register(StatusSyncPayload.TYPE, StatusSyncPayload.STREAM_CODEC)
        logger.info("Server network handlers registered")
    }

    fun sendStatusUpdate(player: class_3222) {
        val playerState = PlayerStateManager.getPlayerState(player)
        val reviveTask = PlayerStateManager.getReviveTask(player.method_5667())

        // The status is sent as a number: ALIVE is 0, IN_PURGATORY is 1 and SPECTATOR is 2.
        // Because this when is an expression over PlayerStatus, a new status value will not
        // compile until it is given a code here.
        val statusId = when (playerState.status) {
            PlayerStatus.ALIVE -> 0
            PlayerStatus.IN_PURGATORY -> 1
            PlayerStatus.SPECTATOR -> 2
        }

        // A player with no revive task is sent false for both task flags, since the payload fields
        // are non-null booleans.
        val payload = StatusSyncPayload(
            status = statusId,
            deathCount = playerState.deathCount,
            parkourCompleted = reviveTask?.parkourCompleted ?: false,
            craftingCompleted = reviveTask?.craftingCompleted ?: false,
            gameActive = GameSessionManager.isGameActive(),
            gamePaused = GameSessionManager.isGamePaused(),
            elapsedTimeMs = GameSessionManager.getElapsedTimeMs()
        )

        ServerPlayNetworking.send(player, payload)
    }

    /**
     * This sends one packet per online player on each call. HardcoreMod's tick handler calls it
     * every 20 ticks while a game is active.
     */
    fun broadcastStatusUpdates(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            sendStatusUpdate(player)
        }
    }
}
