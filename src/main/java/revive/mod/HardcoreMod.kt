package revive.mod

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_1269
import net.minecraft.class_2246
import net.minecraft.class_2440
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory
import revive.mod.discord.DiscordNotifier
import revive.mod.skills.SkillCommands
import revive.mod.skills.SkillNetworkHandler

/**
 * Counters are touched only from server tick callbacks and keep their values while no game is
 * active, so each interval counts active-game ticks, not wall time.
 */
object HardcoreMod : ModInitializer {
    private val logger = LoggerFactory.getLogger("hardcore-mod")
    const val MOD_ID = "hardcore-mod"
    
    // Status update counter (send updates every second instead of every tick)
    private var tickCounter = 0
    private const val STATUS_UPDATE_INTERVAL = 20 // Every 20 ticks = 1 second
    
    // Periodic save counter (save every 5 minutes = 6000 ticks)
    private var saveTickCounter = 0
    private const val SAVE_INTERVAL = 6000 // Every 6000 ticks = 5 minutes
    
    // Discord notification counter (check every 30 seconds = 600 ticks)
    private var discordTickCounter = 0
    private const val DISCORD_UPDATE_INTERVAL = 600

    override fun onInitialize() {
        logger.info("Initializing Hardcore Revival Mod...")

        // Register network handlers (legacy sync)
        NetworkHandler.registerServer()
        
        // Register skill network handlers
        SkillNetworkHandler.registerServer()
        
        logger.info("Network handlers registered")

        // Register commands
        HardcoreCommands.register()
        SkillCommands.register()
        logger.info("Commands registered")
        
        // Register revive crafting handler
        ReviveCraftingHandler.register()
        logger.info("Revive crafting handler registered")
        
        // Register grave interaction handler
        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            if (!world.method_8608() && player is class_3222) {
                val pos = hitResult.method_17777()
                val blockState = world.method_8320(pos)
                
                // Both checks must pass: a matching block at an unregistered position, or a
                // registered position whose block has changed, is not treated as a grave.
                if (blockState.method_27852(class_2246.field_10432) && 
                    GraveManager.isGravePosition(pos)) {
                    // A failed interaction gives the same result as clicking any non-grave block.
                    val success = GraveManager.onGraveInteract(player, pos)
                    if (success) {
                        class_1269.field_5812
                    } else {
                        class_1269.field_5811
                    }
                } else {
                    class_1269.field_5811
                }
            } else {
                class_1269.field_5811
            }
        }
        logger.info("Grave interaction handler registered")

        // Register player join event
        ServerPlayConnectionEvents.JOIN.register { handler, sender, server ->
            val player = handler.field_14140
            // The pending revival is handled before the status packet so the first update the
            // player receives reflects the revived state.
            PlayerStateManager.updatePlayerName(player)
            logger.info("Player ${player.method_7334().name()} joined, tracking state")
            
            // Handle pending revival
            DeathHandler.handlePendingRevival(player)
            
            // Send status update immediately
            NetworkHandler.sendStatusUpdate(player)
            
            // Send skill data to the joining player
            SkillNetworkHandler.sendSkillDataToPlayer(player)
        }

        // Register player disconnect event
        ServerPlayConnectionEvents.DISCONNECT.register { handler, server ->
            val player = handler.field_14140
            logger.info("Player ${player.method_7334().name()} disconnected")
        }

        // Register server tick event for status updates
        ServerTickEvents.END_SERVER_TICK.register { server ->
            // Only run status updates if game is active
            if (GameSessionManager.isGameActive()) {
                tickCounter++
                
                // Send status updates to all players every second AND update action bar timer
                if (tickCounter >= STATUS_UPDATE_INTERVAL) {
                    // Resetting to 0 with the >= check fires exactly once per 20 active ticks.
                    tickCounter = 0
                    NetworkHandler.broadcastStatusUpdates(server)
                    
                    // Show timer in action bar for all players
                    val timeString = GameSessionManager.getFormattedTime()
                    val alivePlayers = PlayerStateManager.getAlivePlayers().size
                    // Total counts every tracked state, including dead and spectating players.
                    // With 3 alive out of 5 tracked, the bar shows "♥ 3/5".
                    val totalPlayers = PlayerStateManager.getAllStates().size
                    // Pausing does not stop these counters. Only the label changes, and updates
                    // keep going out every second.
                    val pauseIndicator = if (GameSessionManager.isGamePaused()) " §c⏸ PAUSED" else ""
                    val actionBar = class_2561.method_43470(
                        "§e⏱ §f$timeString §7| §a♥ $alivePlayers§7/$totalPlayers$pauseIndicator"
                    )
                    
                    for (player in server.method_3760().method_14571()) {
                        player.method_43502(actionBar, true)
                    }
                }
                
                // Periodic auto-save
                saveTickCounter++
                if (saveTickCounter >= SAVE_INTERVAL) {
                    saveTickCounter = 0
                    // This saves every 6000 active ticks. Changes since the last save survive only
                    // a normal shutdown, through SERVER_STOPPING.
                    HardcoreModSavedData.save()
                    logger.debug("Auto-saved hardcore mod data")
                }
                
                // Discord notifications
                discordTickCounter++
                if (discordTickCounter >= DISCORD_UPDATE_INTERVAL) {
                    discordTickCounter = 0
                    // 600 active ticks is 30 seconds at 20 ticks per second.
                    val stats = DeathHandler.getPlayerStats(server)
                    DiscordNotifier.onStatusUpdate(
                        stats.alive,
                        stats.dead,
                        stats.spectators,
                        GameSessionManager.getFormattedTime()
                    )
                }
                
                // Check for challenge completion (only during active game)
                checkChallengeCompletion(server)
            }
        }

        // Register server stopping event to save data
        ServerLifecycleEvents.SERVER_STOPPING.register { server ->
            logger.info("Server stopping, saving hardcore mod data...")
            HardcoreModSavedData.save()
            logger.info("Hardcore mod data saved!")
        }

        // Load saved data when server starts
        ServerLifecycleEvents.SERVER_STARTED.register { server ->
            logger.info("Server started! Loading hardcore mod data...")
            // init must run before load.
            HardcoreModSavedData.init(server)
            HardcoreModSavedData.load()
            
            // If game was active, it should still be active after loading
            if (GameSessionManager.isGameActive()) {
                logger.info("Restored active game session!")
            }
            
            // Initialize the challenge world
            ChallengeDimensionLoader.initializeChallengeWorld(server)
            logger.info("Use /hardcore setup to initialize the purgatory dimension.")
        }

        logger.info("Hardcore Revival Mod initialized successfully!")
        logger.info("Commands available: /hardcore setup, /hardcore status, /hardcore reset, /hardcore revive <player>")
        logger.info("Player commands: /revive craft, /revive help, /skills")
        logger.info("Press G to open the Skills GUI")
    }
    
    /**
     * Check if any players in the challenge world have reached the completion point
     */
    private fun checkChallengeCompletion(server: MinecraftServer) {
        // Without a challenge level there is nothing to check this tick.
        val level = ChallengeManager.getChallengeLevel(server) ?: return
        val completionPos = ChallengeManager.getCompletionPoint()
        
        for (player in server.method_3760().method_14571()) {
            if (!ChallengeManager.isInChallengeDimension(player)) continue
            val state = PlayerStateManager.getPlayerState(player)
            // The player must be both in the challenge dimension and flagged inChallengeWorld.
            if (!state.inChallengeWorld) continue
            
            val playerPos = player.method_24515()
            val blockBelow = playerPos.method_10074()

            // Check if player is at completion point (allow some range)
            if (blockBelow.method_19771(completionPos, 2.0) || playerPos.method_19771(completionPos, 2.0)) {
                // Check if the player stands on or in a completion block
                val stateBelow = level.method_8320(blockBelow)
                val stateAt = level.method_8320(playerPos)
                
                if (stateBelow.method_26204() is class_2440 ||
                    stateAt.method_26204() is class_2440) {
                    // This is reached again on every active tick for as long as these checks still
                    // pass.
                    ChallengeManager.onChallengeComplete(player)
                }
            }
        }
    }
}
