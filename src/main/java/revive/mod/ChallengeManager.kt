/*
 * Runs a one-time challenge that lets a player who has lost hearts win them all back.
 * showChallengeQuestion sets a pending choice, and acceptChallenge or declineChallenge settles it.
 * Accepting moves the player into the challenge dimension with an emptied inventory and zeroed XP.
 * The old inventory waits in storedInventories until onChallengeComplete or onChallengeFailure
 * puts it back and removes it. Each step is gated by per-player flags from PlayerStateManager. The
 * spawn and completion points are shared object state, set by setupChallenge or the setters and
 * returned to their defaults by reset.
 */
package revive.mod

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import revive.mod.discord.DiscordNotifier

/**
 * Manages the Challenge mechanic.
 *
 * - XP bar is cleared when entering - earned from mining Sculk
 * - Hidden XP bottles provide bonus XP
 * - Pressure plate at end to exit back to Purgatory
 */
object ChallengeManager {
    private val logger: Logger = LoggerFactory.getLogger(MOD_ID)

    /**
     * Being const, this value is inlined when compiled, so the logger above can use it even though
     * it is declared later; it also namespaces the dimension id below.
     */
    const val MOD_ID = "hardcore-mod"

    /** The challenge dimension */
    val CHALLENGE_DIMENSION_KEY: class_5321<class_1937> = class_5321.method_29179(
        class_7924.field_41223,
        class_2960.method_60655(MOD_ID, "challenge")
    )

    // Challenge configuration (set by admin during setup)
    private var challengeSpawnPoint = class_2338(0, 100, 0)
    /**
     * These defaults must match the coordinates that reset writes back. The completion point is
     * only stored here and read through getCompletionPoint; nothing in this object compares a
     * player's position with it.
     */
    private var challengeCompletionPoint = class_2338(0, 100, 50)

    // Challenge state
    var isChallengeSetup: Boolean = false
    
    // Required level to complete the challenge
    const val REQUIRED_XP_LEVEL = 30
    
    // Store inventories while in challenge
    private val storedInventories = ConcurrentHashMap<UUID, List<class_1799>>()

    /**
     * Gets the challenge spawn point.
     */
    fun getSpawnPoint(): class_2338 = challengeSpawnPoint

    /**
     * Gets the challenge completion point (pressure plate location).
     */
    fun getCompletionPoint(): class_2338 = challengeCompletionPoint

    /**
     * Sets up the challenge world.
     */
    fun setupChallenge(server: MinecraftServer, spawnPoint: class_2338, completionPoint: class_2338): Boolean {
        val challengeLevel = getChallengeLevel(server)
        // If the dimension is absent, the points and isChallengeSetup are left unchanged, so
        // acceptChallenge keeps refusing until a later setup succeeds.
        if (challengeLevel == null) {
            logger.error("Challenge dimension not found!")
            return false
        }

        challengeSpawnPoint = spawnPoint
        challengeCompletionPoint = completionPoint
        // Only this method sets the flag to true. setSpawnPoint and setCompletionPoint move the
        // points without setting it, and reset clears it.
        isChallengeSetup = true

        logger.info("Challenge world setup complete! Spawn: $spawnPoint, Completion: $completionPoint")
        return true
    }

    /**
     * Gets the challenge dimension world.
     */
    fun getChallengeLevel(server: MinecraftServer): class_3218? {
        // Gives null when the server has no world under this key; every caller here checks for
        // null before using the result.
        return server.method_3847(CHALLENGE_DIMENSION_KEY)
    }

    /**
     * Checks if a player can do the challenge.
     */
    fun canDoChallenge(player: class_3222): Boolean {
        val state = PlayerStateManager.getPlayerState(player)
        // challengeCompleted is also set by declining and by failing, so after any of the three
        // outcomes this returns false. A lostHearts of zero or below also gives false.
        if (state.challengeCompleted) return false
        if (state.lostHearts <= 0) return false
        return true
    }

    /**
     * Shows the challenge opportunity question.
     */
    fun showChallengeQuestion(player: class_3222) {
        val state = PlayerStateManager.getPlayerState(player)
        if (state.challengeCompleted) {
            logger.info("${player.method_7334().name()} already completed challenge, skipping question")
            return
        }
        if (state.lostHearts == 0) {
            logger.info("${player.method_7334().name()} has no lost hearts, skipping challenge question")
            return
        }

        // acceptChallenge and declineChallenge both require this flag, so neither command does
        // anything before this prompt has been shown.
        state.pendingChallengeChoice = true

        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§6§l=== CHALLENGE OPPORTUNITY ==="))
        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§eYou have lost §c${state.lostHearts}§e heart(s)."))
        player.method_64398(class_2561.method_43470("§eYou can attempt a §bspecial challenge§e to restore ALL your hearts!"))
        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§c§lWARNING: §7This is a ONE-TIME opportunity!"))
        player.method_64398(class_2561.method_43470("§7If you decline, you cannot do this later."))
        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§aType §f/challenge accept§a to attempt the challenge"))
        player.method_64398(class_2561.method_43470("§cType §f/challenge decline§c to skip (keep reduced hearts)"))
        player.method_64398(class_2561.method_43470(""))

        logger.info("Showed challenge question to ${player.method_7334().name()}")
    }

    /**
     * Player accepts the challenge.
     */
    fun acceptChallenge(player: class_3222): Boolean {
        val state = PlayerStateManager.getPlayerState(player)

        // The pending check comes first, so a player who was never asked gets this message even if
        // they have already completed the challenge.
        if (!state.pendingChallengeChoice) {
            player.method_64398(class_2561.method_43470("§cYou don't have a pending challenge decision!"))
            return false
        }

        // The pending flag is cleared here so a stale prompt cannot be accepted later.
        if (state.challengeCompleted) {
            player.method_64398(class_2561.method_43470("§cYou have already used your challenge opportunity!"))
            state.pendingChallengeChoice = false
            return false
        }

        // This return, and the two failures below it, leave pendingChallengeChoice true, so the
        // player can run accept again once an admin has finished setup.
        val server = player.method_51469().method_8503() ?: return false
        if (!isChallengeSetup) {
            player.method_64398(class_2561.method_43470("§cChallenge world is not set up yet! Ask an admin to configure it."))
            return false
        }

        val challengeLevel = getChallengeLevel(server)
        if (challengeLevel == null) {
            player.method_64398(class_2561.method_43470("§cChallenge dimension not found!"))
            return false
        }

        // The flags change before teleportToChallenge runs. onChallengeComplete and
        // onChallengeFailure act only while inChallengeWorld is true.
        state.pendingChallengeChoice = false
        state.inChallengeWorld = true

        // Teleport to the challenge world
        teleportToChallenge(player)

        player.method_64398(class_2561.method_43470("§a§lChallenge accepted!"))
        player.method_64398(class_2561.method_43470("§eComplete the challenge to restore all your hearts!"))
        player.method_64398(class_2561.method_43470("§7You will be returned to purgatory when done."))

        // Notify Discord
        val playerName = player.method_7334().name()
        // Sends the player's name and the current session time from GameSessionManager.
        DiscordNotifier.onChallengeAccept(playerName, GameSessionManager.getFormattedTime())
        
        logger.info("${player.method_7334().name()} accepted the challenge")
        return true
    }

    /**
     * Player declines the challenge.
     */
    fun declineChallenge(player: class_3222): Boolean {
        val state = PlayerStateManager.getPlayerState(player)

        if (!state.pendingChallengeChoice) {
            player.method_64398(class_2561.method_43470("§cYou don't have a pending challenge decision!"))
            return false
        }

        state.pendingChallengeChoice = false
        // Declining spends the one-time chance: later questions and canDoChallenge refuse, and
        // lostHearts stays as it is.
        state.challengeCompleted = true // Mark as completed so no more questions

        player.method_64398(class_2561.method_43470("§eYou declined the challenge."))
        player.method_64398(class_2561.method_43470("§7Waiting for your teammates to craft the revive totem..."))

        logger.info("${player.method_7334().name()} declined the challenge")
        return true
    }

    /**
     * Teleports the player to the challenge world spawn.
     */
    fun teleportToChallenge(player: class_3222) {
        // These early returns come before the inventory is saved, so a missing server or world
        // leaves the player's items untouched. Saving must come before clearInventoryAndEquip, or
        // the stored copy would be the emptied inventory.
        val server = player.method_51469().method_8503() ?: return
        val challengeLevel = getChallengeLevel(server) ?: return

        // Store current inventory
        savePlayerInventory(player)
        
        // Clear inventory and give Diamond Hoe
        clearInventoryAndEquip(player)

        // Clear XP (challenge is about mining Sculk for XP)
        player.field_7520 = 0
        // These are zeroed together with the level on the line above, so the level that
        // onChallengeComplete checks starts from nothing. Both exits repeat the same three
        // assignments.
        player.field_7510 = 0.0f
        player.field_7495 = 0

        // Teleport
        player.method_48105(
            challengeLevel,
            challengeSpawnPoint.method_10263() + 0.5,
            challengeSpawnPoint.method_10264().toDouble(),
            challengeSpawnPoint.method_10260() + 0.5,
            emptySet(),
            player.method_36454(),
            player.method_36455(),
            false
        )

        // Reset physics
        player.method_18799(class_243.field_1353)
        player.field_6017 = 0.0
        player.method_5646()
        // Passes the result of method_6063 to method_6033. onChallengeComplete passes a fixed
        // 20.0f instead, and onChallengeFailure passes state.maxHealth.
        player.method_6033(player.method_6063())
        player.method_7344().method_7580(20)

        // Show instructions
        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§b§l=== CHALLENGE INSTRUCTIONS ==="))
        player.method_64398(class_2561.method_43470("§eMine §5Sculk blocks§e to collect XP"))
        player.method_64398(class_2561.method_43470("§eFind hidden §aXP bottles§e for bonus XP"))
        // The message interpolates REQUIRED_XP_LEVEL, so the text follows the constant if it
        // changes.
        player.method_64398(class_2561.method_43470("§eReach §bLevel $REQUIRED_XP_LEVEL§e to complete"))
        player.method_64398(class_2561.method_43470("§eThen step on the §6pressure plate§e to exit"))
        player.method_64398(class_2561.method_43470("§c§lDon't die! You will lose the challenge!"))
        player.method_64398(class_2561.method_43470(""))

        logger.info("Teleported ${player.method_7334().name()} to challenge world at $challengeSpawnPoint")
    }
    
    /**
     * Saves the player's current inventory.
     */
    private fun savePlayerInventory(player: class_3222) {
        val inventory = player.method_31548()
        val items = mutableListOf<class_1799>()
        
        // Save all inventory slots
        for (i in 0 until inventory.method_5439()) {
            // Empty slots still get an entry, so the list holds one element per slot index.
            // restorePlayerInventory relies on this to write savedItems[i] back into slot i.
            val itemStack = inventory.method_5438(i)
            if (!itemStack.method_7960()) {
                items.add(itemStack.method_7972())
            } else {
                items.add(class_1799.field_8037)
            }
        }
        
        // A second save for the same UUID replaces the first list.
        storedInventories[player.method_5667()] = items
        // Only non-empty stacks are counted, so this number can be smaller than the list's length.
        logger.info("Saved ${items.count { !it.method_7960() }} items for ${player.method_7334().name()}")
    }
    
    /**
     * toMap returns a new map, so callers cannot add or remove entries in the live map through it.
     */
    fun getAllStoredInventories(): Map<UUID, List<class_1799>> = storedInventories.toMap()

    fun loadStoredInventories(inventories: Map<UUID, List<class_1799>>) {
        // Replaces the whole map: any UUID missing from the argument loses its stored inventory.
        storedInventories.clear()
        storedInventories.putAll(inventories)
    }

    /**
     * Clears inventory and equips the Diamond Hoe in hotbar.
     */
    private fun clearInventoryAndEquip(player: class_3222) {
        val inventory = player.method_31548()
        
        // Clear all slots
        for (i in 0 until inventory.method_5439()) {
            // Every slot is emptied first, so the hoe in slot 0 is the only item the player
            // carries into the challenge.
            inventory.method_5447(i, class_1799.field_8037)
        }
        
        // Give Diamond Hoe to slot 0 (hotbar)
        val hoe = class_1799(class_1802.field_8527)
        inventory.method_5447(0, hoe)
        
        logger.info("Cleared inventory and gave Diamond Hoe to ${player.method_7334().name()}")
    }
    
    /**
     * Restores the player's saved inventory.
     */
    private fun restorePlayerInventory(player: class_3222) {
        // remove takes the entry out, so a second restore for the same player finds nothing. It
        // only logs a warning and leaves the current inventory as it is.
        val savedItems = storedInventories.remove(player.method_5667())
        if (savedItems == null) {
            logger.warn("No saved inventory found for ${player.method_7334().name()}")
            return
        }
        
        val inventory = player.method_31548()
        
        // Clear current inventory first
        for (i in 0 until inventory.method_5439()) {
            // Clearing first discards anything picked up during the challenge, including the hoe,
            // instead of merging it with the saved items.
            inventory.method_5447(i, class_1799.field_8037)
        }
        
        // Restore saved items
        for (i in savedItems.indices) {
            // This guards against a saved list longer than the inventory. For example, a 40-entry
            // list written into 36 slots fills slots 0–35 and drops the rest. A shorter list
            // leaves the remaining slots empty.
            if (i < inventory.method_5439()) {
                inventory.method_5447(i, savedItems[i])
            }
        }
        
        logger.info("Restored inventory for ${player.method_7334().name()}")
    }

    /**
     * Called when the player steps on the completion pressure plate.
     */
    fun onChallengeComplete(player: class_3222) {
        val state = PlayerStateManager.getPlayerState(player)

        // inChallengeWorld is set false further down, so a second trigger from the same plate is
        // ignored with this warning.
        if (!state.inChallengeWorld) {
            logger.warn("${player.method_7334().name()} triggered challenge complete but wasn't in challenge world")
            return
        }

        // Check if player has required XP level
        if (player.field_7520 < REQUIRED_XP_LEVEL) {
            // Returns without changing any state, so the player can keep mining and step on the
            // plate again. Level 29 stops here; level 30 passes.
            player.method_64398(class_2561.method_43470("§cYou need Level $REQUIRED_XP_LEVEL to complete the challenge!"))
            player.method_64398(class_2561.method_43470("§7Current level: §e${player.field_7520}"))
            player.method_64398(class_2561.method_43470("§7Keep mining Sculk and finding XP bottles!"))
            return
        }

        logger.info("${player.method_7334().name()} completed the challenge with level ${player.field_7520}!")

        // Restore all hearts (reset lostHearts to 0)
        state.lostHearts = 0
        // Marking the challenge completed stops any further questions. Clearing inChallengeWorld
        // makes later deaths skip onChallengeFailure.
        state.challengeCompleted = true
        state.inChallengeWorld = false

        // Restore inventory
        restorePlayerInventory(player)
        
        // Clear XP
        player.field_7520 = 0
        // Cleared after the level check above, so the XP earned in the challenge does not carry
        // back to purgatory.
        player.field_7510 = 0.0f
        player.field_7495 = 0
        
        // Update max health
        DeathHandler.applyMaxHealth(player, state)
        // Applied after DeathHandler.applyMaxHealth has used the state, in which lostHearts is now
        // 0.
        player.method_6033(20.0f)

        // Tell the player
        player.method_64398(class_2561.method_43470(""))
        player.method_64398(class_2561.method_43470("§a§l=== CHALLENGE COMPLETE! ==="))
        player.method_64398(class_2561.method_43470("§aAll your hearts have been restored!"))
        player.method_64398(class_2561.method_43470("§7Your inventory has been restored."))
        player.method_64398(class_2561.method_43470("§7Returning to purgatory..."))
        player.method_64398(class_2561.method_43470("§7Waiting for your teammates to craft the revive totem."))
        player.method_64398(class_2561.method_43470(""))

        // Notify Discord
        val playerName = player.method_7334().name()
        // Sent before the teleport, with the same session-time format as the accept notice.
        DiscordNotifier.onChallengeComplete(playerName, GameSessionManager.getFormattedTime())

        // Teleport back to purgatory
        DimensionManager.teleportToPurgatory(player)

        // Broadcast to other players
        val server = player.method_51469().method_8503() ?: return
        // Runs after the teleport. If the server lookup fails, only this broadcast is skipped,
        // because every state change has already happened.
        server.method_3760().method_14571().forEach { otherPlayer ->
            if (otherPlayer.method_5667() != player.method_5667()) {
                otherPlayer.method_64398(
                    class_2561.method_43470("§a${player.method_7334().name()} completed the challenge and restored all hearts!")
                )
            }
        }
    }
    
    /**
     * Called when a player dies during the challenge (lose condition).
     */
    fun onChallengeFailure(player: class_3222) {
        val state = PlayerStateManager.getPlayerState(player)
        
        // Deaths outside the challenge return here, so this is safe to call from any death.
        if (!state.inChallengeWorld) return
        
        logger.info("${player.method_7334().name()} failed the challenge")
        
        state.inChallengeWorld = false
        // lostHearts is not touched, so the player keeps the hearts they had before, and
        // canDoChallenge refuses from now on.
        state.challengeCompleted = true // Mark as completed (failed) so no retry
        
        // Restore inventory
        restorePlayerInventory(player)
        
        // Clear XP
        player.field_7520 = 0
        player.field_7510 = 0.0f
        player.field_7495 = 0
        
        player.method_64398(class_2561.method_43470("§c§lChallenge failed!"))
        player.method_64398(class_2561.method_43470("§7Your hearts were not restored."))
        player.method_64398(class_2561.method_43470("§7Your inventory has been restored."))
        player.method_64398(class_2561.method_43470("§7Returning to purgatory..."))
        
        // Notify Discord
        val playerName = player.method_7334().name()
        // Sent before health is restored and the player is teleported.
        DiscordNotifier.onChallengeFail(playerName, GameSessionManager.getFormattedTime())
        
        // Restore their health
        player.method_6033(state.maxHealth)
        player.method_5646()
        
        // Return to purgatory
        DimensionManager.teleportToPurgatory(player)
    }

    /**
     * Checks if a player is in the challenge dimension.
     */
    fun isInChallengeDimension(player: class_3222): Boolean {
        // Checks only the world the player is in now, separately from the inChallengeWorld flag
        // kept in their state.
        return player.method_51469().method_27983() == CHALLENGE_DIMENSION_KEY
    }

    /**
     * Sets the spawn point.
     */
    fun setSpawnPoint(pos: class_2338) {
        // Does not set isChallengeSetup; only setupChallenge does.
        challengeSpawnPoint = pos
        logger.info("Challenge spawn point set to $pos")
    }

    /**
     * Sets the completion point (pressure plate location).
     */
    fun setCompletionPoint(pos: class_2338) {
        challengeCompletionPoint = pos
        logger.info("Challenge completion point set to $pos")
    }

    /**
     * Reset for new game.
     */
    fun reset() {
        // Resets only the setup flag and points. storedInventories and the per-player state are
        // left as they are.
        isChallengeSetup = false
        challengeSpawnPoint = class_2338(0, 100, 0)
        challengeCompletionPoint = class_2338(0, 100, 50)
    }
}
