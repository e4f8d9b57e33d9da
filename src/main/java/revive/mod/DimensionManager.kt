package revive.mod

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import net.minecraft.class_1937
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2841
import net.minecraft.class_2874
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

import org.slf4j.LoggerFactory

/**
 * Manages the purgatory dimension creation, per-player parkour generation, and player transfers
 */
object DimensionManager {
    private val logger = LoggerFactory.getLogger("hardcore-mod")

    const val MOD_ID = "hardcore-mod"

    // Purgatory dimension identifier
    val PURGATORY_DIMENSION_KEY: class_5321<class_1937> = class_5321.method_29179(
        class_7924.field_41223,
        class_2960.method_60655(MOD_ID, "purgatory")
    )

    val PURGATORY_DIMENSION_TYPE_KEY: class_5321<class_2874> = class_5321.method_29179(
        class_7924.field_41241,
        class_2960.method_60655(MOD_ID, "purgatory_type")
    )

    /**
     * Same id as PURGATORY_DIMENSION_KEY, as a plain string.
     */
    const val PURGATORY_DIMENSION_ID = "$MOD_ID:purgatory"

    // Each player gets their own parkour area offset by this many blocks on X axis
    private const val PARKOUR_OFFSET = 2000 // blocks apart

    // Track each player's parkour instance
    data class PlayerParkourInstance(
        val playerUuid: UUID,
        val variant: ParkourGenerator.ParkourVariant,
        val startPos: class_2338,
        val spawnPos: class_2338,     // Where player spawns
        val finishPos: class_2338,
        val offsetIndex: Int        // To track which "slot" this player occupies
    )

    // Map player UUID to their parkour instance
    private val playerParkourInstances = ConcurrentHashMap<UUID, PlayerParkourInstance>()

    // Counter for next available offset slot
    private val nextOffsetIndex = AtomicInteger(0)

    // Freed slots for reuse
    private val availableOffsetSlots = mutableListOf<Int>()

    // Track if dimension is set up
    private var dimensionSetup = false

    fun isDimensionSetup(): Boolean {
        return dimensionSetup
    }

    /**
     * Mark the dimension as set up (parkour is generated per-player)
     */
    fun setupDimension(server: MinecraftServer): Boolean {
        logger.info("Setting up purgatory dimension...")

        val purgatoryLevel = getPurgatoryLevel(server)
        if (purgatoryLevel == null) {
            logger.error("Failed to get purgatory dimension! Make sure dimension is registered.")
            return false
        }

        dimensionSetup = true
        logger.info("Purgatory dimension setup complete! Parkour will be generated per-player on death.")
        return true
    }

    /**
     * Get the purgatory dimension world
     */
    fun getPurgatoryLevel(server: MinecraftServer): class_3218? {
        return server.method_3847(PURGATORY_DIMENSION_KEY)
    }

    /**
     * Get the next available offset index (reuses freed slots)
     */
    private fun getNextOffsetIndex(): Int {
        // Freed slots are reused oldest first; the counter only grows when none are free, so at
        // most one live instance holds each slot.
        synchronized(availableOffsetSlots) {
            if (availableOffsetSlots.isNotEmpty()) {
                return availableOffsetSlots.removeAt(0)
            }
        }
        return nextOffsetIndex.getAndIncrement()
    }

    /**
     * Generate a parkour for a specific player (offset by their slot)
     */
    fun generatePlayerParkour(player: class_3222): PlayerParkourInstance? {
        // Returns null without taking a slot if the server or purgatory level is missing.
        val server = player.method_51469().method_8503() ?: return null
        val purgatoryLevel = getPurgatoryLevel(server) ?: return null

        // Check if player already has an instance
        playerParkourInstances[player.method_5667()]?.let {
            logger.info("Player ${player.method_7334().name()} already has a parkour instance, reusing")
            return it
        }

        // Calculate offset for this player
        val offsetIndex = getNextOffsetIndex()
        // Slot 0 sits at X=0, slot 3 at X=6000; Y and Z are the same for every slot.
        val xOffset = offsetIndex * PARKOUR_OFFSET

        // Purgatory spawn position (offset by player slot)
        val startPos = class_2338(xOffset, 80, 0)
        val variant = ParkourGenerator.getRandomParkour()

        logger.info("Generating parkour for ${player.method_7334().name()}: variant=$variant, offset=$xOffset")

        // Generate parkour at offset position
        val finishPos = ParkourGenerator.generateParkour(purgatoryLevel, variant, startPos)

        // Apply the variant's biome to the parkour area
        setBiomeForVariant(purgatoryLevel, startPos, variant)

        // Calculate spawn position (on the start platform)
        val spawnPos = startPos.method_10069(2, 1, 2) // Start platform is 5x5, spawn in center

        val instance = PlayerParkourInstance(
            playerUuid = player.method_5667(),
            variant = variant,
            startPos = startPos,
            spawnPos = spawnPos,
            finishPos = finishPos,
            offsetIndex = offsetIndex
        )

        playerParkourInstances[player.method_5667()] = instance
        logger.info("Parkour generated for ${player.method_7334().name()} at X=${xOffset}, variant=${variant}")

        return instance
    }

    /**
     * Set the biome for all biome-variant parkours in the area around startPos
     */
    private fun setBiomeForVariant(level: class_3218, startPos: class_2338, variant: ParkourGenerator.ParkourVariant) {
        val biomeKey = getBiomeKeyForVariant(variant)

        try {
            val biomeRegistry = level.method_30349().method_30530(class_7924.field_41236)
            // A missing biome only skips recoloring; the parkour is still generated and usable.
            val biomeHolder = biomeRegistry.method_46746(biomeKey).orElse(null) ?: run {
                logger.warn("Biome $biomeKey not found, skipping biome set")
                return
            }

            // Calculate chunk range around the parkour: x as wide as the box ParkourGenerator clears,
            // z from just behind the start to past the longest courses (about 120 ahead)
            val minChunkX = (startPos.method_10263() - 100) shr 4
            val maxChunkX = (startPos.method_10263() + 100) shr 4
            val minChunkZ = (startPos.method_10260() - 10) shr 4
            val maxChunkZ = (startPos.method_10260() + 150) shr 4

            // Set biome for each chunk in range
            for (cx in minChunkX..maxChunkX) {
                for (cz in minChunkZ..maxChunkZ) {
                    // One failing chunk is logged at debug level and the rest of the range still
                    // gets filled.
                    try {
                        val chunk = level.method_8497(cx, cz)

                        // Set biome for all sections in the chunk
                        val sections = chunk.method_32890()
                        for (sectionY in 0 until sections) {
                            val section = chunk.method_38259(sectionY)
                            @Suppress("UNCHECKED_CAST")
                            val biomeContainer = section.method_38294() as? class_2841<class_6880<class_1959>> ?: continue

                            // Fill the entire section with the biome
                            for (biomeX in 0..3) {
                                for (biomeY in 0..3) {
                                    for (biomeZ in 0..3) {
                                        biomeContainer.method_35321(biomeX, biomeY, biomeZ, biomeHolder)
                                    }
                                }
                            }
                        }

                        chunk.method_65063()
                    } catch (e: Exception) {
                        logger.debug("Could not set biome for chunk ($cx, $cz): ${e.message}")
                    }
                }
            }

            logger.info("Set biome $biomeKey for variant $variant around ${startPos.method_10263()}, ${startPos.method_10260()}")
        } catch (e: Exception) {
            logger.warn("Failed to set biome for variant $variant: ${e.message}")
        }
    }

    /**
     * Get the biome key for a parkour variant
     */
    private fun getBiomeKeyForVariant(variant: ParkourGenerator.ParkourVariant): class_5321<class_1959> {
        val biomeName = when (variant) {
            ParkourGenerator.ParkourVariant.NETHER_CLASSIC -> "purgatory_nether_classic"
            ParkourGenerator.ParkourVariant.BASALT_DELTAS -> "purgatory_basalt_deltas"
            ParkourGenerator.ParkourVariant.CRIMSON_FOREST -> "purgatory_crimson_forest"
            ParkourGenerator.ParkourVariant.WARPED_DEPTHS -> "purgatory_warped_depths"
            ParkourGenerator.ParkourVariant.SOUL_VALLEY -> "purgatory_soul_valley"
            ParkourGenerator.ParkourVariant.ICE_CAVERN -> "purgatory_ice_cavern"
            ParkourGenerator.ParkourVariant.END_VOID -> "purgatory_end_void"
            ParkourGenerator.ParkourVariant.LUSH_CAVES -> "purgatory_lush_caves"
            ParkourGenerator.ParkourVariant.OCEAN_MONUMENT -> "purgatory_ocean_monument"
            ParkourGenerator.ParkourVariant.ANCIENT_CITY -> "purgatory_ancient_city"
        }
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60655(MOD_ID, biomeName))
    }

    /**
     * Get a player's current parkour instance
     */
    fun getPlayerParkourInstance(playerUuid: UUID): PlayerParkourInstance? {
        return playerParkourInstances[playerUuid]
    }

    /**
     * Teleport player to purgatory dimension
     */
    fun teleportToPurgatory(player: class_3222) {
        val server = player.method_51469().method_8503() ?: return
        val purgatoryLevel = getPurgatoryLevel(server)

        if (purgatoryLevel == null) {
            logger.error("Cannot teleport to purgatory - dimension not found!")
            player.method_64398(class_2561.method_43470("§cError: Purgatory dimension not found! Admin must run /hardcore setup."))
            return
        }

        // Only a warning; the teleport still goes ahead while the dimension exists.
        if (!dimensionSetup) {
            logger.warn("Dimension not set up yet, using default spawn")
        }

        // Generate parkour for this player if they don't have one
        val parkourInstance = playerParkourInstances[player.method_5667()]
            ?: generatePlayerParkour(player)

        if (parkourInstance == null) {
            logger.error("Failed to generate parkour for ${player.method_7334().name()}")
            return
        }

        // Teleport to the spawn position
        player.method_48105(
            purgatoryLevel,
            parkourInstance.spawnPos.method_10263() + 0.5,
            parkourInstance.spawnPos.method_10264().toDouble(),
            parkourInstance.spawnPos.method_10260() + 0.5,
            emptySet(),
            player.method_36454(),
            player.method_36455(),
            false
        )

        // Reset player velocity and state
        player.method_18799(class_243.field_1353)
        player.field_6017 = 0.0
        player.method_5646()

        logger.info("Teleported ${player.method_7334().name()} to purgatory at ${parkourInstance.spawnPos}")
    }

    /**
     * Move player back to the start of their parkour
     */
    fun resetToParkourStart(player: class_3222) {
        val parkourInstance = playerParkourInstances[player.method_5667()]
        // The fallback equals slot 0's spawn: start (0, 80, 0) plus (2, 1, 2).
        val spawnPos = parkourInstance?.spawnPos ?: class_2338(2, 81, 2)

        // Just reset position, don't change dimension
        player.method_5859(
            spawnPos.method_10263() + 0.5,
            spawnPos.method_10264().toDouble(),
            spawnPos.method_10260() + 0.5
        )
        player.method_18799(class_243.field_1353)
        player.field_6017 = 0.0
        player.method_5646()

        logger.info("Reset ${player.method_7334().name()} to parkour start at $spawnPos")
    }

    /**
     * Check if a position is on the player's specific finish platform
     */
    fun isPlayerFinishPlatform(playerUuid: UUID, pos: class_2338): Boolean {
        val instance = playerParkourInstances[playerUuid] ?: return false
        val finish = instance.finishPos

        // Check if position is one block above the 5x5 finish platform
        return pos.method_10263() >= finish.method_10263() && pos.method_10263() < finish.method_10263() + 5 &&
               pos.method_10260() >= finish.method_10260() && pos.method_10260() < finish.method_10260() + 5 &&
               pos.method_10264() == finish.method_10264() + 1
    }

    /**
     * Clean up a player's parkour instance
     */
    fun cleanupPlayerParkour(playerUuid: UUID, server: MinecraftServer) {
        // Removing first makes repeat calls return early, so a slot is pooled at most once per
        // instance.
        val instance = playerParkourInstances.remove(playerUuid) ?: return
        val purgatoryLevel = getPurgatoryLevel(server) ?: return

        logger.info("Cleaning up parkour for player $playerUuid at offset ${instance.offsetIndex}")

        // Clear the parkour blocks
        ParkourGenerator.clearParkourArea(purgatoryLevel, instance.startPos)

        // Add slot to available pool for reuse
        synchronized(availableOffsetSlots) {
            availableOffsetSlots.add(instance.offsetIndex)
        }
    }

    /**
     * Teleport player back to overworld
     */
    fun teleportToOverworld(player: class_3222) {
        val server = player.method_51469().method_8503() ?: return
        val overworld = server.method_3847(class_1937.field_25179) ?: return

        // Find a safe spawn position near last death location
        val revivePosData = PlayerStateManager.getPlayerState(player).lastDeathPosition

        val targetPos = if (revivePosData != null) {
            class_2338.method_49637(revivePosData.first, revivePosData.second, revivePosData.third)
        } else {
            overworld.method_74854().method_74897()!!
        }

        // Find safe Y position
        val safePos = findSafeSpawnLocation(overworld, targetPos)

        player.method_48105(
            overworld,
            safePos.method_10263() + 0.5,
            safePos.method_10264().toDouble(),
            safePos.method_10260() + 0.5,
            emptySet(),
            player.method_36454(),
            player.method_36455(),
            false
        )

        // Clean up the parkour instance
        val uuid = player.method_5667()
        // Runs after the teleport, so the player has left the area before its blocks are cleared.
        cleanupPlayerParkour(uuid, server)

        logger.info("Teleported ${player.method_7334().name()} back to overworld at $safePos")
    }

    /**
     * Find a safe spawn location near the given position
     */
    private fun findSafeSpawnLocation(level: class_3218, pos: class_2338): class_2338 {
        var checkPos = pos

        // First, move up out of any solid blocks
        while (!level.method_8320(checkPos).method_26215() && checkPos.method_10264() < level.method_31600()) {
            checkPos = checkPos.method_10084()
        }

        // Now find solid ground
        var groundPos = checkPos.method_10074()
        // Descends through air to the first non-air block, capped at the world's bottom height.
        while (level.method_8320(groundPos).method_26215() && groundPos.method_10264() > level.method_31607()) {
            groundPos = groundPos.method_10074()
        }

        // Return a position above the solid ground
        return groundPos.method_10084()
    }

    /**
     * Reset all state
     */
    fun reset() {
        // Clears in-memory tracking only; blocks already placed in the purgatory world stay.
        dimensionSetup = false
        playerParkourInstances.clear()
        nextOffsetIndex.set(0)
        synchronized(availableOffsetSlots) {
            availableOffsetSlots.clear()
        }
    }

    fun setDimensionSetup(setup: Boolean) {
        dimensionSetup = setup
    }

    /**
     * Get all current parkour instances
     */
    fun getAllParkourInstances(): Map<UUID, PlayerParkourInstance> {
        // Returns a copy, so callers can iterate while instances are added or removed.
        return playerParkourInstances.toMap()
    }

    /**
     * Get the current offset counter
     */
    fun getNextOffsetCounter(): Int {
        return nextOffsetIndex.get()
    }

    /**
     * Load parkour instances from saved data
     */
    fun loadParkourInstances(instances: Map<UUID, PlayerParkourInstance>, offsetCounter: Int) {
        // Freed slots are not part of the saved data and stay as they are. offsetCounter must be
        // above every loaded offsetIndex, or new players would get slots already in use.
        playerParkourInstances.clear()
        playerParkourInstances.putAll(instances)
        nextOffsetIndex.set(offsetCounter)
        logger.info("Loaded ${instances.size} parkour instances, offset counter: $offsetCounter")
    }
}
