package revive.mod

import java.util.UUID

import net.minecraft.class_1282
import net.minecraft.class_1799
import net.minecraft.class_1934
import net.minecraft.class_2561
import net.minecraft.class_2767
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_5134
import net.minecraft.class_6880
import net.minecraft.server.MinecraftServer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import revive.mod.discord.DiscordNotifier

/**
 * Handles player death logic for the hardcore mode.
 * Manages the progression: Alive -> In Purgatory -> Spectator (after 2nd death)
 */
object DeathHandler {
    private val logger: Logger = LoggerFactory.getLogger("hardcore-mod")

    // Track players with spawn protection (UUID -> expiry timestamp in ms)
    private val spawnProtectedPlayers: MutableMap<UUID, Long> = mutableMapOf()
    /**
     * The grant message and the revive comment both say 10 seconds, so they must change together
     * with this value.
     */
    private const val SPAWN_PROTECTION_DURATION_MS = 10_000L // 10 seconds

    /**
     * Check if a player has active spawn protection.
     */
    fun hasSpawnProtection(player: class_3222): Boolean {
        val expiry = spawnProtectedPlayers[player.method_5667()] ?: return false
        // At exactly the expiry time protection is over; the entry is removed here so later checks
        // return false at the first lookup.
        if (System.currentTimeMillis() >= expiry) {
            spawnProtectedPlayers.remove(player.method_5667())
            return false
        }
        return true
    }

    /**
     * Grant spawn protection to a player.
     */
    fun grantSpawnProtection(player: class_3222) {
        // Granting again overwrites the expiry, so each grant restarts a full 10 seconds rather
        // than adding to what is left.
        spawnProtectedPlayers[player.method_5667()] = System.currentTimeMillis() + SPAWN_PROTECTION_DURATION_MS
        player.method_64398(
            class_2561.method_43470("§a§lYou have 10 seconds of spawn protection!")
        )
        logger.info("Granted spawn protection to ${player.method_7334().name()}")
    }

    /**
     * Clear spawn protection for a player.
     */
    fun clearSpawnProtection(playerUuid: UUID) {
        spawnProtectedPlayers.remove(playerUuid)
    }

    /**
     * Called when a player would die. Returns true if death was handled (cancelled normal death).
     * Returns false if normal death should proceed.
     */
    fun handleDeath(player: class_3222, damageSource: class_1282): Boolean {
        // Normal death while no game is active
        if (!GameSessionManager.isGameActive()) {
            logger.info("Game not active - allowing normal death for ${player.method_7334().name()}")
            return false
        }

        // Check spawn protection first
        if (hasSpawnProtection(player)) {
            logger.info("Player ${player.method_7334().name()} has spawn protection - cancelling death")
            // Restore full health and cancel the death
            player.method_6033(player.method_6063())
            return true
        }

        // Check if in purgatory dimension - dying there is different
        if (isInPurgatoryDimension(player)) {
            return handlePurgatoryDeath(player)
        }

        // Check if in challenge dimension
        if (ChallengeManager.isInChallengeDimension(player)) {
            ChallengeManager.onChallengeFailure(player)
            return true // Cancel actual death
        }

        val state = PlayerStateManager.getPlayerState(player)
        val newStatus = PlayerStateManager.recordDeath(player)

        logger.info("Player ${player.method_7334().name()} died. Death count: ${state.deathCount}, New status: $newStatus")

        // The when covers every status. ALIVE returns false so the normal death goes ahead.
        return when (newStatus) {
            PlayerStatus.IN_PURGATORY -> {
                // First death - teleport to purgatory
                handleFirstDeath(player)
                true // Cancel actual death
            }
            PlayerStatus.SPECTATOR -> {
                // Second death - become spectator
                handleSecondDeath(player)
                true // Cancel actual death
            }
            PlayerStatus.ALIVE -> {
                false
            }
        }
    }

    private fun handleFirstDeath(player: class_3222) {
        logger.info("First death for ${player.method_7334().name()} - sending to purgatory")

        // With no server, none of the steps below run.
        val server = player.method_51469().method_8503() ?: return
        // The position is taken before the teleport further down, so the grave and the broadcast
        // coordinates point at the death spot.
        val deathPos = player.method_24515()

        // Start revive task for this player
        PlayerStateManager.startReviveTask(player.method_5667())

        // Broadcast death notification to all players
        broadcastDeathNotification(player, server)

        // Discord notification
        val stats = getPlayerStats(server)
        DiscordNotifier.onPlayerDeath(player.method_7334().name(), "ist gestorben", stats.alive, stats.dead, stats.spectators, GameSessionManager.getFormattedTime())

        // Create grave at death location
        GraveManager.createGrave(player, deathPos)

        // Send message to the player who died
        player.method_64398(class_2561.method_43470("§c§lYou died!"))
        player.method_64398(class_2561.method_43470("§eYou have been teleported to the Purgatory dimension."))
        player.method_64398(class_2561.method_43470("§eComplete the parkour while your teammates craft the revive item!"))
        player.method_64398(class_2561.method_43470("§7Your items are stored in your grave. Collect them after revival!"))

        // Store items in grave instead of dropping them
        storeItemsInGrave(player)

        // Restore health so they can finish the parkour
        player.method_6033(player.method_6063())

        // Keep hunger at full
        player.method_7344().method_7580(20)
        player.method_7344().method_7581(5f)

        // Teleport to purgatory dimension
        DimensionManager.teleportToPurgatory(player)

        // Send status update
        NetworkHandler.sendStatusUpdate(player)
        NetworkHandler.broadcastStatusUpdates(server)
    }

    private fun broadcastDeathNotification(deadPlayer: class_3222, server: MinecraftServer) {
        val deadPlayerName = deadPlayer.method_7334().name()
        val deathPos = deadPlayer.method_24515()

        // Send dramatic death notification to all players
        for (p in server.method_3760().method_14571()) {
            p.method_64398(class_2561.method_43470(""))
            p.method_64398(class_2561.method_43470("§4§l☠ ═══════════════════════════ ☠"))
            p.method_64398(class_2561.method_43470("§c§l   $deadPlayerName HAS FALLEN!"))
            p.method_64398(class_2561.method_43470("§4§l☠ ═══════════════════════════ ☠"))
            p.method_64398(class_2561.method_43470(""))

            // Play dramatic sound to all
            p.field_13987.method_14364(
                class_2767(
                    class_6880.method_40223(class_3417.field_14865),
                    class_3419.field_15252, p.method_23317(), p.method_23318(), p.method_23321(), 1.0f, 1.0f,
                    p.method_51469().field_9229.method_43055()
                )
            )

            // Show grave location and instructions only to alive players
            val state = PlayerStateManager.getPlayerState(p)
            // Only ALIVE players other than the one who died get the grave coordinates and
            // crafting hints.
            if (state.status == PlayerStatus.ALIVE && p.method_5667() != deadPlayer.method_5667()) {
                p.method_64398(class_2561.method_43470("§6Their grave is at: §eX=${deathPos.method_10263()}, Y=${deathPos.method_10264()}, Z=${deathPos.method_10260()}"))
                p.method_64398(class_2561.method_43470("§7Collect their head and craft the revive totem!"))
                p.method_64398(class_2561.method_43470("§7Use §f/revive help§7 for crafting info."))
            }
        }
    }

    private fun storeItemsInGrave(player: class_3222) {
        val inventory = player.method_31548()
        val playerUUID = player.method_5667()
        var itemCount = 0

        // Store all items in grave
        for (i in 0 until inventory.method_5439()) {
            val stack = inventory.method_5438(i)
            if (!stack.method_7960()) {
                // Store the item stack in grave storage
                GraveManager.storeItemInGrave(playerUUID, stack)
                // This counts non-empty stacks, not single items: a slot holding 64 blocks adds 1.
                itemCount++
                // Clear the inventory slot
                inventory.method_5447(i, class_1799.field_8037)
            }
        }

        logger.info("Stored $itemCount items in grave for ${player.method_7334().name()}")
    }

    private fun handleSecondDeath(player: class_3222) {
        logger.info("Second death for ${player.method_7334().name()} - entering restricted spectator mode")

        player.method_64398(class_2561.method_43470("§4§lYou have permanently died!"))
        player.method_64398(class_2561.method_43470("§cYou are now in restricted spectator mode."))

        // Set to spectator mode first
        player.method_7336(class_1934.field_9219)
        // The death is cancelled, so health is restored or the spectator would stay at zero health
        player.method_6033(player.method_6063())

        // Enable restricted spectator mode
        RestrictedSpectatorManager.enableRestrictedMode(player)

        // Send status update
        NetworkHandler.sendStatusUpdate(player)

        // Discord notification
        val server = player.method_51469().method_8503()
        val stats = getPlayerStats(server)
        DiscordNotifier.onPlayerFinalDeath(player.method_7334().name(), "ist endgültig gestorben", stats.alive, stats.dead, stats.spectators, GameSessionManager.getFormattedTime())
        GameSessionManager.checkGameOver(server)
    }

    /**
     * Handle death in purgatory dimension - player loses a permanent heart and resets to start.
     * Once no hearts are left, the player becomes a spectator.
     */
    private fun handlePurgatoryDeath(player: class_3222): Boolean {
        logger.info("Player ${player.method_7334().name()} died in purgatory - losing a heart and resetting to start")

        val state = PlayerStateManager.getPlayerState(player)

        // Lose a permanent heart
        state.lostHearts++
        val heartsRemaining = 10 - state.lostHearts

        player.method_64398(class_2561.method_43470("§c§lYou fell! -1 Heart permanently!"))
        player.method_64398(class_2561.method_43470("§4Hearts remaining: §c$heartsRemaining§4/10"))

        // Check if player has lost all hearts
        if (state.hasNoHeartsLeft()) {
            logger.info("Player ${player.method_7334().name()} has no hearts left - entering spectator mode")
            player.method_64398(class_2561.method_43470("§4§lYou have lost all your hearts!"))
            player.method_64398(class_2561.method_43470("§cYou are now in restricted spectator mode."))

            // Set status to spectator
            state.status = PlayerStatus.SPECTATOR

            // Enable restricted spectator mode
            player.method_7336(class_1934.field_9219)
            player.method_6033(player.method_6063())
            RestrictedSpectatorManager.enableRestrictedMode(player)

            // Teleport to overworld
            DimensionManager.teleportToOverworld(player)

            // Send status update
            NetworkHandler.sendStatusUpdate(player)

            // Broadcast death notification
            val server = player.method_51469().method_8503()
            for (p in server.method_3760().method_14571()) {
                p.method_64398(
                    class_2561.method_43470("§4${player.method_7334().name()} has lost all their hearts and is now a spectator!")
                )
            }
            GameSessionManager.checkGameOver(server)

            // Both branches return true, so a death in purgatory is always cancelled.
            return true
        }

        // Apply new max health
        applyMaxHealth(player, state)

        // Heal the player
        player.method_6033(state.maxHealth)

        // Reset hunger
        player.method_7344().method_7580(20)

        // Put out any fire
        player.method_5646()

        // Reset to parkour start
        DimensionManager.resetToParkourStart(player)

        return true // Cancel the actual death
    }

    /**
     * Apply max health based on lost hearts.
     * Each heart = 2 health points in Minecraft.
     */
    fun applyMaxHealth(player: class_3222, state: PlayerStateData) {
        val maxHealth = state.maxHealth

        // Get the max health attribute
        val healthAttribute = player.method_5996(class_5134.field_23716)
        // If the attribute is absent its base is left unchanged, but current health is still
        // capped below.
        healthAttribute?.method_6192(maxHealth.toDouble())

        // If current health exceeds new max, reduce it
        if (player.method_6032() > maxHealth) {
            player.method_6033(maxHealth)
        }
    }

    /**
     * Restore lost hearts; returns how many were actually restored.
     */
    fun restoreHearts(player: class_3222, amount: Int): Int {
        val state = PlayerStateManager.getPlayerState(player)
        val oldLostHearts = state.lostHearts
        // lostHearts never drops below 0. Example: 2 lost, amount 5 gives 0 lost and returns 2. A
        // negative amount raises lostHearts and returns a negative count.
        state.lostHearts = (state.lostHearts - amount).coerceAtLeast(0)
        val restored = oldLostHearts - state.lostHearts // Calculate actual hearts restored

        // Apply updated max health
        applyMaxHealth(player, state)

        // Heal to new max
        player.method_6033(state.maxHealth)

        return restored
    }

    private fun isInPurgatoryDimension(player: class_3222): Boolean {
        return player.method_51469().method_27983() == DimensionManager.PURGATORY_DIMENSION_KEY
    }

    data class PlayerStats(val alive: Int, val dead: Int, val spectators: Int)

    /**
     * Get statistics about all players.
     */
    fun getPlayerStats(server: MinecraftServer): PlayerStats {
        var alive = 0
        var dead = 0
        var spectators = 0

        /**
         * Counts each player in the server's player list; each status falls into exactly one of
         * the three counters.
         */
        for (player in server.method_3760().method_14571()) {
            val state = PlayerStateManager.getPlayerState(player)
            when (state.status) {
                PlayerStatus.ALIVE -> alive++
                PlayerStatus.IN_PURGATORY -> dead++
                PlayerStatus.SPECTATOR -> spectators++
            }
        }

        return PlayerStats(alive, dead, spectators)
    }

    /**
     * Called when a player completes the parkour.
     */
    fun onParkourComplete(player: class_3222) {
        logger.info("Player ${player.method_7334().name()} completed the parkour!")

        // Parkour is recorded before the revive check below, so the task can see both conditions
        // met.
        PlayerStateManager.completeParkour(player.method_5667())
        player.method_64398(class_2561.method_43470("§a§lParkour completed!"))

        // Discord notification
        DiscordNotifier.onParkourComplete(player.method_7334().name(), GameSessionManager.getFormattedTime())

        // Check if player can show revive question
        if (ChallengeManager.canDoChallenge(player)) {
            ChallengeManager.showChallengeQuestion(player)
        } else {
            player.method_64398(class_2561.method_43470("§eWaiting for your teammates to craft the revive item..."))
        }

        // Check if revive should happen now
        val server = player.method_51469().method_8503()
        checkAndCompleteRevive(player.method_5667(), server)

        // Send status update
        NetworkHandler.sendStatusUpdate(player)
    }

    /**
     * Called when the revive item is crafted.
     */
    fun onReviveItemCrafted(deadPlayerUuid: UUID, server: MinecraftServer) {
        val task = PlayerStateManager.getReviveTask(deadPlayerUuid)
        // With no revive task for this UUID, crafting has no effect.
        if (task != null) {
            task.markCraftingComplete()
            logger.info("Revive item crafted for player $deadPlayerUuid")
            checkAndCompleteRevive(deadPlayerUuid, server)
        }
    }

    /**
     * Check if both conditions are met (item crafted AND parkour completed) and revive if so.
     * If the player is offline, they will be revived when they rejoin.
     */
    private fun checkAndCompleteRevive(deadPlayerUuid: UUID, server: MinecraftServer) {
        val task = PlayerStateManager.getReviveTask(deadPlayerUuid) ?: return

        // Online players are revived only if completeRevive reports success. Offline players only
        // get pendingRevival set, and completeRevive waits until handlePendingRevival.
        if (task.isComplete()) {
            val player = server.method_3760().method_14602(deadPlayerUuid)
            if (player != null) {
                // Player is online - revive immediately
                val success = PlayerStateManager.completeRevive(deadPlayerUuid)
                if (success) {
                    revivePlayer(player)
                }
            } else {
                // Player is offline - mark for revival on next join
                val state = PlayerStateManager.getPlayerState(deadPlayerUuid)
                if (state != null) {
                    state.pendingRevival = true
                    logger.info("Player $deadPlayerUuid is offline - marked for revival on rejoin")

                    // Notify other players
                    for (p in server.method_3760().method_14571()) {
                        p.method_64398(class_2561.method_43470("§e${state.playerName} has been revived but is offline!"))
                        p.method_64398(class_2561.method_43470("§7They will respawn when they rejoin."))
                    }
                }
            }
        }
    }

    /**
     * Process pending revival when a player rejoins the server.
     */
    fun handlePendingRevival(player: class_3222) {
        val state = PlayerStateManager.getPlayerState(player)
        if (state.pendingRevival) {
            logger.info("Processing pending revival for ${player.method_7334().name()}")
            // The flag is cleared before reviving, so a later join does not revive again. The
            // result of completeRevive is not checked on this path.
            state.pendingRevival = false
            PlayerStateManager.completeRevive(player.method_5667())
            revivePlayer(player)
        }
    }

    /**
     * Actually revive a player - teleport to overworld and restore their state.
     */
    private fun revivePlayer(player: class_3222) {
        logger.info("Reviving player ${player.method_7334().name()}!")

        val state = PlayerStateManager.getPlayerState(player)

        // Get server before revival for broadcast
        val server = player.method_51469().method_8503() ?: return

        // Send revival message
        player.method_64398(class_2561.method_43470("§a§lYou have been revived!"))

        // Discord notification
        val stats = getPlayerStats(server)
        DiscordNotifier.onPlayerRevive(player.method_7334().name(), stats.alive, stats.dead, stats.spectators, GameSessionManager.getFormattedTime())

        // Apply max health based on remaining hearts
        applyMaxHealth(player, state)
        player.method_6033(state.maxHealth)
        player.method_7344().method_7580(20)
        player.method_7344().method_7581(5f)
        player.method_5646()

        // Set back to survival mode
        player.method_7336(class_1934.field_9215)

        // Teleport back to overworld
        DimensionManager.teleportToOverworld(player)

        // Grant 10 seconds of spawn protection
        grantSpawnProtection(player)

        // Show remaining hearts info
        if (state.lostHearts > 0) {
            val heartsRemaining = 10 - state.lostHearts
            player.method_64398(class_2561.method_43470("§eYour permanent hearts: §c$heartsRemaining§e/10"))
        }

        // Check if player has items in grave
        val gravePos = GraveManager.getGraveLocation(player.method_5667())
        if (gravePos != null && GraveManager.hasStoredItems(player.method_5667())) {
            player.method_64398(class_2561.method_43470("§6Your items are waiting at your grave!"))
            // The Y shown is one below the stored grave location.
            player.method_64398(class_2561.method_43470("§7Location: X=${gravePos.method_10263()}, Y=${gravePos.method_10264() - 1}, Z=${gravePos.method_10260()}"))
            player.method_64398(class_2561.method_43470("§7Click on your grave to retrieve your items."))
        }

        // Broadcast revival to ALL players
        for (p in server.method_3760().method_14571()) {
            p.method_64398(class_2561.method_43470("§a${player.method_7334().name()} has been revived!"))
        }

        // Send status update
        NetworkHandler.sendStatusUpdate(player)
        NetworkHandler.broadcastStatusUpdates(server)
    }
}
