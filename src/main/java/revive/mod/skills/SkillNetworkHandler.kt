/*
 * Syncs skill state between server and client over two custom play channels. registerServer must
 * run before any send: it registers the codec for the server-to-client snapshot and the codec for
 * the client-to-server request, then installs a receiver. That receiver queues work on the server
 * that may try an upgrade unlock and then always replies with a fresh snapshot.
 * sendSkillDataToPlayer builds the snapshot from SkillDataManager, keyed by SkillType enum names
 * and upgrade ids. SkillDataSyncPayload's codec carries it as three count-prefixed lists of
 * string/int pairs, which the decoder must read in the same order they are written.
 */
package revive.mod.skills

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8710
import net.minecraft.class_9139

import org.slf4j.LoggerFactory

import revive.mod.HardcoreMod

/**
 * Server-side skills network handler.
 * Sends skill data sync packets to clients and handles unlock requests.
 */
object SkillNetworkHandler {

    private val logger = LoggerFactory.getLogger("hardcore-mod-skills-network")

    // Channel identifiers - must match client
    val SKILL_DATA_SYNC_ID: class_2960 = class_2960.method_60655(HardcoreMod.MOD_ID, "skill_data_sync")
    val SKILL_UNLOCK_REQUEST_ID: class_2960 = class_2960.method_60655(HardcoreMod.MOD_ID, "skill_unlock_request")

    // --- Payload types ---

    /**
     * Skill data sync payload - sent server to client.
     * Wire format: [xpData count][xp entries...] [upgradeData count][upgrade entries...] [pointsData count][points entries...]
     * Each entry: [String key, Int value]
     */
    data class SkillDataSyncPayload(
        val xpData: Map<String, Int>,
        val upgradeData: Map<String, Int>,
        val pointsData: Map<String, Int>
    ) : class_8710 {
        // Returns the shared TYPE, so the networking layer pairs this payload with the channel and
        // codec registered for it.
        override fun method_56479(): class_8710.class_9154<SkillDataSyncPayload> = TYPE

        companion object {
            val TYPE: class_8710.class_9154<SkillDataSyncPayload> = class_8710.class_9154(SKILL_DATA_SYNC_ID)
            /**
             * The encoder writes each section as an Int count followed by key/value pairs. For
             * example, xp {MINING=50}, no upgrades and points {MINING=2} go out as 1, "MINING",
             * 50, 0, 1, "MINING", 2.
             */
            val CODEC: class_9139<class_2540, SkillDataSyncPayload> = class_9139.method_56437(
                { buf: class_2540, payload: SkillDataSyncPayload ->
                    buf.method_53002(payload.xpData.size)
                    // The entries go out in the map's iteration order, and keys cannot repeat
                    // because they come from a map.
                    for ((skill, xp) in payload.xpData) {
                        buf.method_10814(skill)
                        buf.method_53002(xp)
                    }
                    buf.method_53002(payload.upgradeData.size)
                    for ((id, tier) in payload.upgradeData) {
                        buf.method_10814(id)
                        buf.method_53002(tier)
                    }
                    buf.method_53002(payload.pointsData.size)
                    for ((skill, points) in payload.pointsData) {
                        buf.method_10814(skill)
                        buf.method_53002(points)
                    }
                },
                { buf: class_2540 ->
                    val xpCount = buf.readInt()
                    val xpData = mutableMapOf<String, Int>()
                    // A count of zero or less makes this range empty, so the section decodes to an
                    // empty map.
                    for (i in 0 until xpCount) {
                        // The key is read before the value, matching the encoder's write order; a
                        // key that repeats on the wire keeps only its last value.
                        xpData[buf.method_19772()] = buf.readInt()
                    }
                    val upgradeCount = buf.readInt()
                    val upgradeData = mutableMapOf<String, Int>()
                    for (i in 0 until upgradeCount) {
                        upgradeData[buf.method_19772()] = buf.readInt()
                    }
                    val pointsCount = buf.readInt()
                    val pointsData = mutableMapOf<String, Int>()
                    for (i in 0 until pointsCount) {
                        pointsData[buf.method_19772()] = buf.readInt()
                    }
                    SkillDataSyncPayload(xpData, upgradeData, pointsData)
                }
            )
        }
    }

    /**
     * Skill unlock request payload - sent client to server
     */
    data class SkillUnlockRequestPayload(
        val upgradeId: String  // Use "__sync__" to just request a sync
    ) : class_8710 {
        override fun method_56479(): class_8710.class_9154<SkillUnlockRequestPayload> = TYPE

        companion object {
            val TYPE: class_8710.class_9154<SkillUnlockRequestPayload> = class_8710.class_9154(SKILL_UNLOCK_REQUEST_ID)
            /**
             * The request carries only one string, so encoder and decoder each handle a single
             * field.
             */
            val CODEC: class_9139<class_2540, SkillUnlockRequestPayload> = class_9139.method_56437(
                { buf: class_2540, payload: SkillUnlockRequestPayload ->
                    buf.method_10814(payload.upgradeId)
                },
                { buf: class_2540 ->
                    SkillUnlockRequestPayload(buf.method_19772())
                }
            )
        }
    }

    // --- Registration ---

    fun registerServer() {
        // Register payload types
        PayloadTypeRegistry.playS2C().register(SkillDataSyncPayload.TYPE, SkillDataSyncPayload.CODEC)
        // Both directions are registered here, so each payload type has its codec for sending and
        // receiving.
        PayloadTypeRegistry.playC2S().register(SkillUnlockRequestPayload.TYPE, SkillUnlockRequestPayload.CODEC)

        // Register receiver for unlock requests
        ServerPlayNetworking.registerGlobalReceiver(SkillUnlockRequestPayload.TYPE) { payload, context ->
            val player = context.player()
            // execute queues the unlock attempt and the reply on the server's task queue, so they
            // run there rather than inline in the receiver callback.
            context.server().execute {
                // "__sync__" is a sentinel meaning refresh only; any other string is passed to
                // SkillManager as an upgrade id.
                if (payload.upgradeId != "__sync__") {
                    SkillManager.tryUnlockUpgrade(player, payload.upgradeId)
                }
                // The reply is sent whether or not the unlock succeeded, so the client receives
                // the resulting state either way.
                sendSkillDataToPlayer(player)
            }
        }

        logger.info("Server skill network handlers registered")
    }

    // --- Send functions ---

    /**
     * Send skill data to a specific player.
     */
    fun sendSkillDataToPlayer(player: class_3222) {
        val uuid = player.method_5667()
        val name = player.method_7334().name()
        // Player data is looked up by UUID together with the profile name.
        val skillData = SkillDataManager.getPlayerData(uuid, name)

        // Build XP, points, and upgrade maps
        val xpData = mutableMapOf<String, Int>()
        val pointsData = mutableMapOf<String, Int>()
        // Every SkillType entry gets both an XP and a points entry, including zero values, keyed
        // by the enum constant's name.
        for (skillType in SkillType.entries) {
            xpData[skillType.name] = skillData.getXp(skillType)
            pointsData[skillType.name] = skillData.getSkillPoints(skillType)
        }
        val upgradeData = mutableMapOf<String, Int>()
        for (upgrade in SkillUpgrades.getAllUpgrades()) {
            val tier = skillData.getUpgradeTier(upgrade.id)
            // Only upgrades with a tier above zero are sent. For example, tiers {a=2, b=0} produce
            // just {a=2}, so an id missing from the map means tier 0 or lower.
            if (tier > 0) {
                upgradeData[upgrade.id] = tier
            }
        }

        val payload = SkillDataSyncPayload(xpData, upgradeData, pointsData)
        ServerPlayNetworking.send(player, payload)
        logger.debug("Sent skill data to ${player.method_7334().name()}")
    }
}
