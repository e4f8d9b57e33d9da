/*
 * Registers four command roots with the server's Brigadier dispatcher and routes each literal path
 * to a private handler that checks the source, calls into the mod's manager objects and reports
 * back with colored text. register() only hooks a Fabric callback, and the tree is built later in
 * registerCommands whenever that callback fires. Admin paths sit under /hardcore behind one
 * permission check on the root node, while /revive, /challenge and /teamchest set no requirement.
 * The handlers keep no state of their own; everything they read or change lives in objects such as
 * PlayerStateManager, DimensionManager, GameSessionManager, ChallengeManager and DiscordNotifier.
 * Each handler returns 1 or 0 as the Brigadier result, with 0 for a source without a player, a
 * failed guard or a manager call that reported failure.
 */
package revive.mod

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.context.CommandContext

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_12099
import net.minecraft.class_1934
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222

import org.slf4j.LoggerFactory

import revive.mod.discord.DiscordNotifier
import revive.mod.skills.SkillDataManager

/**
 * Handles all commands for the Hardcore Mod
 */
object HardcoreCommands {
    
    /**
     * Named with a fixed string rather than the class, and used in this object only for the single
     * registration message.
     */
    private val logger = LoggerFactory.getLogger("hardcore-mod")

    /**
     * Registers all commands
     */
    fun register() {
        // The lambda ignores the second and third callback arguments, so the same tree is
        // registered every time. Nothing reaches the dispatcher until Fabric fires this event, so
        // register() has to be called before commands are loaded.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            registerCommands(dispatcher)
        }
    }

    /**
     * Brigadier checks requirements on every node along a path, so the permission test on the
     * hardcore root also applies to all its children, including craft. The requires { true } on
     * that child sets no extra condition of its own. Players without the permission reach the same
     * craftCommand through /revive craft.
     */
    private fun registerCommands(dispatcher: CommandDispatcher<class_2168>) {
        // Main hardcore command
        dispatcher.register(
            class_2170.method_9247("hardcore")
                .requires { source -> source.method_75037().hasPermission(class_12099.field_63210) }
                .then(class_2170.method_9247("setup")
                    .executes { context -> setupCommand(context) }
                )
                .then(class_2170.method_9247("reset")
                    .executes { context -> resetCommand(context) }
                )
                .then(class_2170.method_9247("status")
                    .executes { context -> statusCommand(context) }
                )
                .then(class_2170.method_9247("revive")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes { context ->
                            val player = class_2186.method_9315(context, "player")
                            // The lookup name "player" must match the argument node declared just
                            // above. The resolved target is passed straight into the handler.
                            forceReviveCommand(context, player)
                        }
                    )
                )
                .then(class_2170.method_9247("resetplayer")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .executes { context ->
                            val player = class_2186.method_9315(context, "player")
                            // This is the same argument shape as the revive branch. The resolved
                            // target goes to resetPlayerCommand without any status check.
                            resetPlayerCommand(context, player)
                        }
                    )
                )
                .then(class_2170.method_9247("regenerate")
                    .executes { context -> regenerateParkourCommand(context) }
                )
                .then(class_2170.method_9247("restorehearts")
                    .then(class_2170.method_9244("player", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1, 10))
                            .executes { context ->
                                val player = class_2186.method_9315(context, "player")
                                // IntegerArgumentType.integer(1, 10) has already rejected anything
                                // outside 1..10 while parsing, so amount here is always between 1
                                // and 10.
                                val amount = IntegerArgumentType.getInteger(context, "amount")
                                // This path is taken only when an amount was typed. The shorter
                                // form below supplies its own value.
                                restoreHeartsCommand(context, player, amount)
                            }
                        )
                        .executes { context ->
                            val player = class_2186.method_9315(context, "player")
                            // When the amount is left out, this executes on the player node runs
                            // instead and passes 10, the top of the allowed range.
                            restoreHeartsCommand(context, player, 10)
                        }
                    )
                )
                .then(class_2170.method_9247("challengesetup")
                    .executes { context -> challengeSetupCommand(context) }
                )
                .then(class_2170.method_9247("tp")
                    .then(class_2170.method_9247("challenge")
                        .executes { context -> tpChallengeCommand(context) }
                    )
                    .then(class_2170.method_9247("purgatory")
                        .executes { context -> tpPurgatoryCommand(context) }
                    )
                    .then(class_2170.method_9247("overworld")
                        .executes { context -> tpOverworldCommand(context) }
                    )
                )
                // Game session commands
                .then(class_2170.method_9247("start")
                    .executes { context -> startGameCommand(context) }
                )
                .then(class_2170.method_9247("stop")
                    .executes { context -> stopGameCommand(context) }
                )
                .then(class_2170.method_9247("pause")
                    .executes { context -> pauseGameCommand(context) }
                )
                .then(class_2170.method_9247("resume")
                    .executes { context -> resumeGameCommand(context) }
                )
                .then(class_2170.method_9247("time")
                    .executes { context -> showTimeCommand(context) }
                )
                // Discord integration commands
                .then(class_2170.method_9247("discord")
                    .then(class_2170.method_9247("enable")
                        .executes { context -> discordEnableCommand(context) }
                    )
                    .then(class_2170.method_9247("disable")
                        .executes { context -> discordDisableCommand(context) }
                    )
                    .then(class_2170.method_9247("status")
                        .executes { context -> discordStatusCommand(context) }
                    )
                    .then(class_2170.method_9247("test")
                        .executes { context -> discordTestCommand(context) }
                    )
                    .then(class_2170.method_9247("seturl")
                        .then(class_2170.method_9244("url", StringArgumentType.greedyString())
                            .executes { context ->
                                val url = StringArgumentType.getString(context, "url")
                                // greedyString takes the rest of the input, spaces included, so
                                // the whole remainder arrives as one string for the prefix check
                                // in discordSetUrlCommand.
                                discordSetUrlCommand(context, url)
                            }
                        )
                    )
                )
                .then(class_2170.method_9247("craft")
                    .requires { true }
                    .executes { context -> craftCommand(context) }
                )
        )

        // Also register /revive command (always available for player-use)
        dispatcher.register(
            class_2170.method_9247("revive")
                .then(class_2170.method_9247("craft")
                    .executes { context -> craftCommand(context) }
                )
                .then(class_2170.method_9247("help")
                    .executes { context -> reviveHelpCommand(context) }
                )
                .then(class_2170.method_9247("graves")
                    .executes { context -> gravesCommand(context) }
                )
                .executes { context -> reviveHelpCommand(context) }
        )

        // Also register /challenge command (always available for player-use)
        dispatcher.register(
            class_2170.method_9247("challenge")
                .then(class_2170.method_9247("accept")
                    .executes { context -> challengeAcceptCommand(context) }
                )
                .then(class_2170.method_9247("decline")
                    .executes { context -> challengeDeclineCommand(context) }
                )
        )

        // Team chest command
        dispatcher.register(
            class_2170.method_9247("teamchest")
                .executes { context -> teamChestCommand(context) }
        )

        // Written once per registration event, after all four roots have been added.
        logger.info("Registered /hardcore, /revive, /challenge, and /teamchest commands")
    }

    /**
     * /revive help - Show crafting instructions
     */
    private fun reviveHelpCommand(context: CommandContext<class_2168>): Int {
        // This handler only sends fixed lines and reads no state. The ingredient list must be kept
        // in step with the Required line in craftCommand and with what ReviveCraftingHandler
        // actually checks.
        val source = context.source
        source.method_9226({ class_2561.method_43470("§6=== Revive Totem Crafting ===") }, false)
        source.method_9226({ class_2561.method_43470("§7To craft a Revive Totem, you need:") }, false)
        source.method_9226({ class_2561.method_43470("§e  - Player Head §7(of dead player in purgatory)") }, false)
        source.method_9226({ class_2561.method_43470("§e  - Mace") }, false)
        source.method_9226({ class_2561.method_43470("§e  - Beacon") }, false)
        source.method_9226({ class_2561.method_43470("§e  - Nether Star") }, false)
        source.method_9226({ class_2561.method_43470("§e  - Totem of Undying") }, false)
        // An empty literal produces a blank spacer line before the usage hint.
        source.method_9226({ class_2561.method_43470("") }, false)
        source.method_9226({ class_2561.method_43470("§aUse §f/revive craft§a with items in your inventory!") }, false)
        // It always succeeds, and it is also the handler for a bare /revive with no subcommand.
        return 1
    }

    /**
     * /hardcore setup - Sets up the purgatory dimension
     */
    private fun setupCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        // The server is needed only because setupDimension takes it as its argument.
        val server = source.method_9211()

        source.method_9226({ class_2561.method_43470("§eSetting up Hardcore Mod purgatory dimension...") }, true)

        // Setup the dimension
        val success = DimensionManager.setupDimension(server)

        // The boolean from setupDimension decides both which messages are sent and the command
        // result.
        if (success) {
            source.method_9226({ class_2561.method_43470("§aPurgatory dimension setup complete!") }, true)
            // This line is sent on every success. It relies on setupDimension having built the
            // parkour, and nothing here checks it separately.
            source.method_9226({ class_2561.method_43470("§7Parkour has been generated.") }, false)
            return 1
        } else {
            // Failures go through method_9213 instead of method_9226, and the result is 0 so
            // callers such as command blocks can tell the outcome apart.
            source.method_9213(class_2561.method_43470("§cFailed to setup purgatory dimension!"))
            source.method_9213(class_2561.method_43470("§7Make sure the dimension is properly registered."))
            return 0
        }
    }

    /**
     * /hardcore reset - Resets all player states
     */
    private fun resetCommand(context: CommandContext<class_2168>): Int {
        val source = context.source

        // Reset all managers
        PlayerStateManager.resetAll()
        // The managers are cleared one after another and none of these calls uses another's result
        // here. All of them must finish before HardcoreModSavedData.save() so that the saved data
        // matches the cleared state.
        DimensionManager.reset()
        RestrictedSpectatorManager.reset()
        TeamChestManager.reset()
        SkillDataManager.reset()
        GraveManager.reset()

        // Save the reset state
        HardcoreModSavedData.save()

        // The result is 1 whatever the managers did, since none of the reset calls returns a value
        // that is checked.
        source.method_9226({ class_2561.method_43470("§aHardcore mod reset complete!") }, true)
        source.method_9226({ class_2561.method_43470("§7All player states, skills, and team chest have been reset.") }, false)
        // Nothing in this method rebuilds the dimension; DimensionManager.reset() only clears it,
        // so the admin is pointed to setup, which calls setupDimension.
        source.method_9226({ class_2561.method_43470("§7Run /hardcore setup to regenerate parkour.") }, false)

        return 1
    }

    /**
     * /hardcore status - Shows current state of all players
     */
    private fun statusCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        source.method_9226({ class_2561.method_43470("§6=== Hardcore Mod Status ===") }, false)

        // Dimension status
        val dimStatus = if (DimensionManager.isDimensionSetup()) "§aSetup" else "§cNot Setup"
        // The text depends only on isDimensionSetup, so it can say Setup even while no game is
        // running.
        source.method_9226({ class_2561.method_43470("§7Purgatory Dimension: $dimStatus") }, false)

        // Player status
        source.method_9226({ class_2561.method_43470("§7") }, false)
        source.method_9226({ class_2561.method_43470("§6Player Status:") }, false)

        // Iterates the player list obtained from the server and prints one line per player, plus a
        // progress line for those in purgatory.
        for (player in server.method_3760().method_14571()) {
            val state = PlayerStateManager.getPlayerState(player)
            // when is used as an expression without else, so it must cover every PlayerStatus
            // constant. Adding a constant stops this from compiling until it is given a color.
            val statusColor = when (state.status) {
                PlayerStatus.ALIVE -> "§a"
                PlayerStatus.IN_PURGATORY -> "§e"
                PlayerStatus.SPECTATOR -> "§c"
            }

            // The enum value is put into the string as it is, so the text admins see is its string
            // form.
            val statusText = "$statusColor${state.status}"
            val deathText = "§7(Deaths: ${state.deathCount})"

            source.method_9226({
                class_2561.method_43470("  §f${player.method_7334().name()}: $statusText $deathText")
            }, false)

            // Show revive task progress for players in purgatory
            if (state.status == PlayerStatus.IN_PURGATORY) {
                // getReviveTask can return null, and then the progress line is skipped for that
                // player. The status line above is still shown.
                val task = PlayerStateManager.getReviveTask(player.method_5667())
                if (task != null) {
                    // The check and cross marks come only from the task's two flags. The
                    // parkourCompleted field on the state object is not consulted here.
                    val parkourStatus = if (task.parkourCompleted) "§a✓" else "§c✗"
                    val craftingStatus = if (task.craftingCompleted) "§a✓" else "§c✗"
                    source.method_9226({
                        class_2561.method_43470("    §7Parkour: $parkourStatus | Crafting: $craftingStatus")
                    }, false)
                }
            }
        }

        return 1
    }

    /**
     * /hardcore revive <player> - Force revives a player
     */
    private fun forceReviveCommand(context: CommandContext<class_2168>, target: class_3222): Int {
        val source = context.source

        val state = PlayerStateManager.getPlayerState(target)
        // Only players who are not ALIVE, meaning IN_PURGATORY or SPECTATOR, can be revived. An
        // alive target is refused with 0 and nothing is changed.
        if (state.status == PlayerStatus.ALIVE) {
            source.method_9213(class_2561.method_43470("§c${target.method_7334().name()} is already alive!"))
            return 0
        }

        // Reset player state
        state.status = PlayerStatus.ALIVE
        // Only these two fields are written. deathCount, lostHearts and any revive task kept by
        // PlayerStateManager stay as they were.
        state.parkourCompleted = false

        // Teleport to overworld
        DimensionManager.teleportToOverworld(target)

        // Disable restricted spectator
        RestrictedSpectatorManager.disableRestrictedMode(target)
        // method_7336 with class_1934.field_9215 comes after disableRestrictedMode, the same pair
        // of calls that resetPlayerCommand makes.
        target.method_7336(class_1934.field_9215)

        source.method_9226({
            class_2561.method_43470("§a${target.method_7334().name()} has been revived!")
        }, true)

        // The target gets a message of their own in addition to the feedback sent to the issuing
        // source.
        target.method_64398(
            class_2561.method_43470("§a§lYou have been revived by an admin!")
        )

        // Success is reported without checking the outcome of the teleport or of the mode change,
        // since neither call returns a value that is used here.
        return 1
    }

    /**
     * /hardcore resetplayer <player> - Resets a specific player's state
     */
    private fun resetPlayerCommand(context: CommandContext<class_2168>, target: class_3222): Int {
        val source = context.source

        // Unlike forceReviveCommand, this neither checks the current status nor teleports. The
        // player stays where they are while the stored state for their UUID is reset.
        PlayerStateManager.resetPlayer(target.method_5667())
        RestrictedSpectatorManager.disableRestrictedMode(target)
        target.method_7336(class_1934.field_9215)

        source.method_9226({
            class_2561.method_43470("§a${target.method_7334().name()}'s hardcore status has been reset!")
        }, true)

        target.method_64398(
            class_2561.method_43470("§aYour hardcore status has been reset!")
        )

        // The result is 1 whatever resetPlayer found for that UUID.
        return 1
    }

    /**
     * /hardcore restorehearts <player> <amount> - Restores hearts to a player
     */
    private fun restoreHeartsCommand(context: CommandContext<class_2168>, target: class_3222, amount: Int): Int {
        val source = context.source

        // Use the DeathHandler method to restore hearts
        val restored = DeathHandler.restoreHearts(target, amount)

        // DeathHandler.restoreHearts returns how many hearts it gave back, and this code treats 0
        // as full health. For example, a target with lostHearts 0 gets the "already has full
        // hearts" line.
        if (restored > 0) {
            val state = PlayerStateManager.getPlayerState(target)
            // This is read after restoring, so it shows the new total against a fixed cap of 10.
            // For example, lostHearts 5 with amount 2 returning 2 leaves lostHearts 3, which
            // prints 7/10.
            val currentHearts = 10 - state.lostHearts

            source.method_9226({
                class_2561.method_43470("§aRestored $restored heart(s) to ${target.method_7334().name()}!")
            }, true)
            source.method_9226({
                class_2561.method_43470("§7They now have $currentHearts/10 hearts.")
            }, false)

            target.method_64398(
                class_2561.method_43470("§a§l+$restored Heart(s) restored!")
            )
            target.method_64398(
                class_2561.method_43470("§eYou now have §c$currentHearts§e/10 hearts.")
            )
        } else {
            source.method_9226({
                class_2561.method_43470("§e${target.method_7334().name()} already has full hearts!")
            }, false)
        }

        // Both branches return 1, because a target already at full hearts is not treated as an
        // error.
        return 1
    }

    /**
     * /hardcore regenerate - Regenerates the parkour
     */
    private fun regenerateParkourCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        source.method_9226({ class_2561.method_43470("§eRegenerating parkour...") }, true)

        // This calls the same setupDimension as /hardcore setup and differs only in the messages.
        // Whether the new parkour really differs from the last one is decided inside
        // DimensionManager.
        val success = DimensionManager.setupDimension(server)

        if (success) {
            // Only this success line is sent. Unlike setupCommand, there is no separate detail
            // line.
            source.method_9226({ class_2561.method_43470("§aParkour regenerated with new variant!") }, true)
            return 1
        } else {
            source.method_9213(class_2561.method_43470("§cFailed to regenerate parkour!"))
            return 0
        }
    }

    /**
     * /hardcore start - Starts the hardcore game session
     */
    private fun startGameCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        // A second start while a game is active is refused before anything else runs, so startGame
        // is never called twice in a row from here.
        if (GameSessionManager.isGameActive()) {
            source.method_9213(class_2561.method_43470("§cA game is already running!"))
            source.method_9213(class_2561.method_43470("§7Use /hardcore stop to end it."))
            return 0
        }

        // Announce the dimension setup if it is not done yet
        if (!DimensionManager.isDimensionSetup()) {
            // This line only announces the setup. The method never calls setupDimension itself and
            // leaves any setup work to startGame.
            source.method_9226({ class_2561.method_43470("§eSetting up purgatory dimension...") }, true)
        }

        val success = GameSessionManager.startGame(server)
        // On success, every player in the server's list gets a NetworkHandler.sendStatusUpdate. On
        // failure none are sent.
        if (success) {
            source.method_9226({ class_2561.method_43470("§aHardcore mode started!") }, true)
            // Send updated status to all players
            server.method_3760().method_14571().forEach { player ->
                NetworkHandler.sendStatusUpdate(player)
            }
            return 1
        } else {
            source.method_9213(class_2561.method_43470("§cFailed to start the game!"))
            return 0
        }
    }

    /**
     * /hardcore stop - Stops the hardcore game session
     */
    private fun stopGameCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        // Stopping needs an active game, so a repeated stop is answered with an error and 0
        // instead of calling stopGame again.
        if (!GameSessionManager.isGameActive()) {
            source.method_9213(class_2561.method_43470("§cNo active game!"))
            return 0
        }

        // The reason string goes to GameSessionManager together with the server. Any use of it,
        // such as in announcements, happens there.
        val success = GameSessionManager.stopGame(server, "Stopped by admin")
        if (success) {
            source.method_9226({ class_2561.method_43470("§aHardcore mode stopped!") }, true)
            return 1
        } else {
            source.method_9213(class_2561.method_43470("§cFailed to stop the game!"))
            return 0
        }
    }

    /**
     * /hardcore pause - Pauses the game timer
     */
    private fun pauseGameCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        // The guards run in order: an inactive game is reported first, and only an active game is
        // then checked for being paused.
        if (!GameSessionManager.isGameActive()) {
            source.method_9213(class_2561.method_43470("§cNo active game!"))
            return 0
        }

        if (GameSessionManager.isGamePaused()) {
            source.method_9213(class_2561.method_43470("§cGame is already paused!"))
            return 0
        }

        // If pauseGame returns false, no message is sent and the result is 0.
        val success = GameSessionManager.pauseGame(server)
        if (success) {
            // getFormattedTime is called after pauseGame has returned, so the message shows the
            // time at the moment of pausing.
            source.method_9226({ class_2561.method_43470("§eGame paused at ${GameSessionManager.getFormattedTime()}") }, true)
            return 1
        }
        return 0
    }

    /**
     * /hardcore resume - Resumes the game timer
     */
    private fun resumeGameCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        // This mirrors pauseGameCommand: the active check comes first, and then resuming needs the
        // game to be paused.
        if (!GameSessionManager.isGameActive()) {
            source.method_9213(class_2561.method_43470("§cNo active game!"))
            return 0
        }

        if (!GameSessionManager.isGamePaused()) {
            source.method_9213(class_2561.method_43470("§cGame is not paused!"))
            return 0
        }

        // As with pausing, a false result sends nothing and falls through to 0.
        val success = GameSessionManager.resumeGame(server)
        if (success) {
            source.method_9226({ class_2561.method_43470("§aGame resumed!") }, true)
            return 1
        }
        return 0
    }

    /**
     * /hardcore time - Shows current game time
     */
    private fun showTimeCommand(context: CommandContext<class_2168>): Int {
        val source = context.source

        // No active game is reported as plain information with result 1, not as an error.
        if (!GameSessionManager.isGameActive()) {
            source.method_9226({ class_2561.method_43470("§7No active game.") }, false)
            return 1
        }

        // All four lines are built from this one snapshot, so time and counts come from the same
        // getStats call.
        val stats = GameSessionManager.getStats()
        // The suffix is empty when the game is not paused, so the time line ends right after the
        // value.
        val pauseStatus = if (stats.paused) " §c[PAUSED]" else ""

        source.method_9226({ class_2561.method_43470("§6=== Game Time ===") }, false)
        source.method_9226({ class_2561.method_43470("§eTime: §f${stats.elapsedTime}$pauseStatus") }, false)
        source.method_9226({ class_2561.method_43470("§aAlive: §f${stats.alivePlayers}") }, false)
        source.method_9226({ class_2561.method_43470("§eIn Purgatory: §f${stats.purgatoryPlayers}") }, false)

        return 1
    }

    /**
     * /revive graves - Shows all player graves
     */
    private fun gravesCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val graves = GraveManager.getAllGraves()

        // An empty map gives a single line with result 1, so no empty header is printed.
        if (graves.isEmpty()) {
            source.method_9226({ class_2561.method_43470("§7No graves currently exist.") }, false)
            return 1
        }

        source.method_9226({ class_2561.method_43470("§6=== Player Graves ===") }, false)

        // Each entry pairs a UUID with a position. State is looked up by that UUID, so listing a
        // grave needs no online player object.
        for ((uuid, pos) in graves) {
            val state = PlayerStateManager.getPlayerState(uuid)
            // This overload can return null. A grave whose UUID has no stored state is listed as
            // Unknown with status UNKNOWN.
            val playerName = state?.playerName ?: "Unknown"
            // ALIVE and null both fall into else and share the same color, so only the status text
            // tells them apart.
            val statusColor = when (state?.status) {
                PlayerStatus.IN_PURGATORY -> "§e"
                PlayerStatus.SPECTATOR -> "§c"
                else -> "§a"
            }
            val statusText = state?.status?.name ?: "UNKNOWN"

            source.method_9226({
                class_2561.method_43470("§6☠ §f$playerName $statusColor[$statusText]")
            }, false)
            source.method_9226({
                // The X, Y and Z labels come from the three getters in that order, printed as
                // whole block coordinates.
                class_2561.method_43470("   §7Location: §eX=${pos.method_10263()}, Y=${pos.method_10264()}, Z=${pos.method_10260()}")
            }, false)
        }

        return 1
    }

    /**
     * /revive craft - Attempts to craft a Revive Totem
     */
    private fun craftCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        // When method_44023 yields null, there is no player whose inventory could be used, so the
        // command stops with 0.
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        source.method_9226({ class_2561.method_43470("§eAttempting to craft Revive Totem...") }, false)
        // Both lines are sent before the attempt, so they also appear when crafting fails. Any
        // further message has to come from ReviveCraftingHandler.
        source.method_9226({ class_2561.method_43470("§7Required: Player Head + Mace + Beacon + Nether Star + Totem of Undying") }, false)

        // The handler's boolean is turned directly into 1 or 0.
        val success = ReviveCraftingHandler.tryCraftReviveTotem(player)
        return if (success) 1 else 0
    }

    // ==================== CHALLENGE COMMANDS ====================

    /**
     * /hardcore challengesetup - Sets up the challenge dimension
     * Run this while standing at the desired spawn point in the challenge dimension
     */
    private fun challengeSetupCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        // A player is required because both the dimension check and the spawn position are taken
        // from them.
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command must be run by a player standing in the challenge dimension!"))
            return 0
        }

        // Check if player is in the challenge dimension
        if (!ChallengeManager.isInChallengeDimension(player)) {
            source.method_9213(class_2561.method_43470("§cYou must be in the challenge dimension to set it up!"))
            source.method_9213(class_2561.method_43470("§7Teleport there first using /execute in hardcore-mod:challenge run tp @s ~ ~ ~"))
            return 0
        }

        // The spawn is the block position read from the player when the command runs.
        val spawnPos = player.method_24515()
        val server = source.method_9211()

        // Set spawn point and completion point (default: 50 blocks along +Z)
        ChallengeManager.setSpawnPoint(spawnPos)
        // The offset (0, 0, 50) changes only the Z value. For example, a spawn at Z=-20 gives a
        // completion point at Z=30, with X and Y the same as the spawn.
        val completionPos = spawnPos.method_10069(0, 0, 50)
        ChallengeManager.setCompletionPoint(completionPos)

        // Both points are stored on ChallengeManager before setupChallenge runs, and this method
        // does not undo them if it returns false.
        val success = ChallengeManager.setupChallenge(server, spawnPos, completionPos)

        if (success) {
            source.method_9226({ class_2561.method_43470("§aChallenge dimension setup complete!") }, true)
            source.method_9226({ class_2561.method_43470("§7Spawn point: X=${spawnPos.method_10263()}, Y=${spawnPos.method_10264()}, Z=${spawnPos.method_10260()}") }, false)
            source.method_9226({ class_2561.method_43470("§7Default completion point: X=${completionPos.method_10263()}, Y=${completionPos.method_10264()}, Z=${completionPos.method_10260()}") }, false)
            // The completion point printed above is only the default, and this line asks the admin
            // to build the finish marker by hand.
            source.method_9226({ class_2561.method_43470("§7Place an emerald block with a pressure plate on top at your finish location!") }, false)
            return 1
        } else {
            source.method_9213(class_2561.method_43470("§cFailed to setup challenge dimension!"))
            return 0
        }
    }

    /**
     * /challenge accept - Accept a challenge
     */
    private fun challengeAcceptCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // ChallengeManager decides whether there is anything to accept. This handler sends nothing
        // itself and only turns the boolean into 1 or 0.
        val success = ChallengeManager.acceptChallenge(player)
        return if (success) 1 else 0
    }

    /**
     * /challenge decline - Decline a challenge
     */
    private fun challengeDeclineCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // As with accept, any message to the player must come from
        // ChallengeManager.declineChallenge.
        val success = ChallengeManager.declineChallenge(player)
        return if (success) 1 else 0
    }

    /**
     * /hardcore tp challenge - Teleport to challenge world
     */
    private fun tpChallengeCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command must be run by a player!"))
            return 0
        }

        val server = source.method_9211()
        // A null level ends the command before any teleport, whether or not the challenge has been
        // set up.
        val challengeLevel = ChallengeManager.getChallengeLevel(server)

        if (challengeLevel == null) {
            source.method_9213(class_2561.method_43470("§cChallenge dimension not found!"))
            return 0
        }

        // Without a finished setup, the fixed fallback (0, 100, 0) is used instead of the stored
        // spawn.
        val spawnPos = if (ChallengeManager.isChallengeSetup) {
            ChallengeManager.getSpawnPoint()
        } else {
            class_2338(0, 100, 0)
        }

        // 0.5 is added to X and Z to land in the middle of the block. For example, X=12 becomes
        // 12.5, while Y stays on the block's whole value. The two rotation values read from the
        // player are passed through unchanged.
        player.method_48105(
            challengeLevel,
            spawnPos.method_10263() + 0.5,
            spawnPos.method_10264().toDouble(),
            spawnPos.method_10260() + 0.5,
            emptySet(),
            player.method_36454(),
            player.method_36455(),
            false
        )

        source.method_9226({ class_2561.method_43470("§aTeleported to Challenge World!") }, true)
        // The printed location is the block position before the 0.5 offsets.
        source.method_9226({ class_2561.method_43470("§7Location: X=${spawnPos.method_10263()}, Y=${spawnPos.method_10264()}, Z=${spawnPos.method_10260()}") }, false)

        return 1
    }

    /**
     * /hardcore tp purgatory - Teleport to purgatory world
     */
    private fun tpPurgatoryCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command must be run by a player!"))
            return 0
        }

        // The teleport is allowed only after isDimensionSetup reports true, and otherwise the
        // admin is pointed to setup.
        if (!DimensionManager.isDimensionSetup()) {
            source.method_9213(class_2561.method_43470("§cPurgatory dimension not setup!"))
            source.method_9213(class_2561.method_43470("§7Run /hardcore setup first."))
            return 0
        }

        DimensionManager.teleportToPurgatory(player)
        source.method_9226({ class_2561.method_43470("§aTeleported to Purgatory World!") }, true)
        return 1
    }

    /**
     * /hardcore tp overworld - Teleport to overworld
     */
    private fun tpOverworldCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command must be run by a player!"))
            return 0
        }

        // Unlike tp purgatory, this path has no setup check and always returns 1 once a player is
        // present.
        DimensionManager.teleportToOverworld(player)
        source.method_9226({ class_2561.method_43470("§aTeleported to Overworld!") }, true)
        return 1
    }

    // ==================== DISCORD INTEGRATION COMMANDS ====================

    /**
     * /hardcore discord enable - Enables Discord notifications
     */
    private fun discordEnableCommand(context: CommandContext<class_2168>): Int {
        val source = context.source

        // The current state is not checked here, so enabling twice sends the same confirmation.
        DiscordNotifier.enable()

        // Feedback in the Discord section is in German, unlike the English text in the other
        // handlers.
        source.method_9226({ class_2561.method_43470("§aDiscord-Benachrichtigungen aktiviert!") }, true)
        return 1
    }

    /**
     * /hardcore discord disable - Disables Discord notifications
     */
    private fun discordDisableCommand(context: CommandContext<class_2168>): Int {
        val source = context.source

        // As with enable, disabling while already disabled is not detected here.
        DiscordNotifier.disable()

        source.method_9226({ class_2561.method_43470("§eDiscord-Benachrichtigungen deaktiviert!") }, true)
        return 1
    }

    /**
     * /hardcore discord status - Shows Discord integration status
     */
    private fun discordStatusCommand(context: CommandContext<class_2168>): Int {
        val source = context.source

        source.method_9226({ class_2561.method_43470("§6=== Discord Integration ===") }, false)

        // enabled is read once for the color and once for the word, both at the time of this call.
        val statusColor = if (DiscordNotifier.enabled) "§a" else "§c"
        val statusText = if (DiscordNotifier.enabled) "Aktiviert" else "Deaktiviert"

        source.method_9226({ class_2561.method_43470("§7Status: $statusColor$statusText") }, false)
        // The URL is shown as stored on DiscordNotifier, which setEndpoint changes.
        source.method_9226({ class_2561.method_43470("§7Endpoint: §f${DiscordNotifier.endpointUrl}") }, false)

        return 1
    }

    /**
     * /hardcore discord test - Sends a test message to Discord
     */
    private fun discordTestCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()

        // The test is refused while notifications are disabled. Nothing is sent, and the user is
        // told how to enable them.
        if (!DiscordNotifier.enabled) {
            source.method_9213(class_2561.method_43470("§cDiscord-Benachrichtigungen sind deaktiviert!"))
            source.method_9213(class_2561.method_43470("§7Verwende /hardcore discord enable"))
            return 0
        }

        // Send a test status update
        val stats = DeathHandler.getPlayerStats(server)
        // Counts come from DeathHandler.getPlayerStats and the time from GameSessionManager. This
        // runs even without an active game, so the values sent are whatever those calls return at
        // that moment.
        DiscordNotifier.onStatusUpdate(
            stats.alive,
            stats.dead,
            stats.spectators,
            GameSessionManager.getFormattedTime()
        )

        // Success is reported as soon as onStatusUpdate returns, since that call gives no result
        // to check.
        source.method_9226({ class_2561.method_43470("§aTest-Nachricht an Discord gesendet!") }, true)
        return 1
    }

    /**
     * /hardcore discord seturl <url> - Sets the Discord endpoint URL
     */
    private fun discordSetUrlCommand(context: CommandContext<class_2168>, url: String): Int {
        val source = context.source

        // Basic URL validation
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            source.method_9213(class_2561.method_43470("§cUngültige URL! Muss mit http:// oder https:// beginnen."))
            return 0
        }

        // Stored only after the prefix check. The new value is what /hardcore discord status shows
        // next.
        DiscordNotifier.setEndpoint(url)

        source.method_9226({ class_2561.method_43470("§aDiscord Endpoint gesetzt: §f$url") }, true)
        return 1
    }

    /**
     * /teamchest - Opens the shared team chest
     */
    private fun teamChestCommand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        // The chest is opened for a player, so a source without one is refused with 0.
        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // TeamChestManager decides whether the chest opens, and its boolean becomes the command
        // result.
        val success = TeamChestManager.openChest(player)
        return if (success) 1 else 0
    }
}
