/*
 * Keeps the mod's cross-manager state in one pretty-printed JSON file in the server's world
 * directory so it survives restarts. init must run first: it fixes the file path and builds
 * registry-aware ops for item stacks, and save and load both log and return if it has not. save
 * gathers a snapshot from every manager into SavedDataModel and overwrites the file. load reads
 * the file back and hands each section to the matching manager, in the order written. Bad
 * individual entries are skipped with a log line, while any other failure stops the rest of the
 * load and is only logged.
 */
package revive.mod

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mojang.serialization.DynamicOps
import com.mojang.serialization.JavaOps
import java.io.File
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer
import org.slf4j.LoggerFactory
import revive.mod.discord.DiscordNotifier
import revive.mod.skills.PlayerSkillData
import revive.mod.skills.SkillDataManager
import revive.mod.skills.SkillManager

/**
 * Manages persistence of all mod data to survive server restarts.
 * Saves to a JSON file in the server's world directory.
 */
object HardcoreModSavedData {
    
    private val logger = LoggerFactory.getLogger("hardcore-mod")
    // Untyped numbers (skill maps, team chest) read back as Int when whole, as PlayerSkillData.deserialize expects.
    private val gson: Gson = GsonBuilder().setPrettyPrinting().setObjectToNumberStrategy { r -> r.nextString().let { it.toIntOrNull() ?: it.toDouble() } }.create()
    
    // File handle - set during initialization
    private var dataFile: File? = null
    // Item stacks are written with the game's codec through the server's registries, so names,
    // custom data and enchantments come back on load.
    private var registryOps: DynamicOps<Any> = JavaOps.INSTANCE
    
    /**
     * Initialize the data file location
     */
    fun init(server: MinecraftServer) {
        // The path comes from the server, so init can only run once a server exists. Until then
        // dataFile stays null and save and load do nothing.
        val worldDir = server.method_27050(class_5218.field_24188).toFile()
        dataFile = File(worldDir, "hardcore_mod_data.json")
        // Stacks encoded or decoded before this line use the plain JavaOps default, without the
        // server's registry context.
        registryOps = server.method_30611().method_57093(JavaOps.INSTANCE)
        logger.info("Data file initialized: ${dataFile?.absolutePath}")
    }
    
    /**
     * Save all mod data to file
     */
    fun save() {
        // Returning here makes an early save a logged no-op instead of a crash.
        val file = dataFile ?: run {
            logger.error("Cannot save - data file not initialized!")
            return
        }
        
        // If building the model throws, for example when the codec rejects a stack, writeText is
        // never reached and the existing file is left as it was.
        try {
            // Everything is reduced to plain types Gson can round-trip. UUIDs become strings,
            // enums are stored by name, positions are split into separate ints (graves become a
            // three-element list), and stacks become codec output trees.
            val data = SavedDataModel(
                gameActive = GameSessionManager.isGameActive(),
                startTime = GameSessionManager.getStartTime(),
                pausedTime = GameSessionManager.getPausedTime(),
                isPaused = GameSessionManager.isGamePaused(),
                dimensionSetup = DimensionManager.isDimensionSetup(),
                playerStates = PlayerStateManager.getAllStates().map { (uuid, state) ->
                    PlayerStateModel(
                        uuid = uuid.toString(),
                        playerName = state.playerName,
                        status = state.status.name,
                        deathCount = state.deathCount,
                        parkourCompleted = state.parkourCompleted,
                        lostHearts = state.lostHearts,
                        challengeCompleted = state.challengeCompleted,
                        inChallengeWorld = state.inChallengeWorld,
                        pendingChallengeChoice = state.pendingChallengeChoice,
                        pendingRevival = state.pendingRevival
                    )
                },
                pendingRevives = PlayerStateManager.getAllReviveTasks().map { (uuid, task) ->
                    ReviveTaskModel(
                        uuid = uuid.toString(),
                        parkourCompleted = task.parkourCompleted,
                        craftingCompleted = task.craftingCompleted,
                        startTime = task.startTime
                    )
                },
                restrictedSpectators = RestrictedSpectatorManager.getAllRestricted().map { it.toString() },
                teamChestItems = TeamChestManager.serializeToJson(),
                parkourInstances = DimensionManager.getAllParkourInstances().map { (uuid, instance) ->
                    ParkourInstanceModel(
                        playerUuid = uuid.toString(),
                        variant = instance.variant.name,
                        startX = instance.startPos.method_10263(),
                        startY = instance.startPos.method_10264(),
                        startZ = instance.startPos.method_10260(),
                        spawnX = instance.spawnPos.method_10263(),
                        spawnY = instance.spawnPos.method_10264(),
                        spawnZ = instance.spawnPos.method_10260(),
                        finishX = instance.finishPos.method_10263(),
                        finishY = instance.finishPos.method_10264(),
                        finishZ = instance.finishPos.method_10260(),
                        offsetIndex = instance.offsetIndex
                    )
                },
                nextParkourOffset = DimensionManager.getNextOffsetCounter(),
                skills = SkillDataManager.getAllData().values.map { it.serialize() },
                discoveredBiomes = SkillManager.getAllDiscoveredBiomes(),
                graves = GraveManager.getAllGraves().mapValues { (_, p) -> listOf(p.method_10263(), p.method_10264(), p.method_10260()) },
                graveItems = GraveManager.getAllGraveItems().mapValues { (_, items) -> items.map(::encodeStack) },
                storedInventories = ChallengeManager.getAllStoredInventories().mapValues { (_, items) -> items.map(::encodeStack) },
                discord = DiscordNotifier.toMap()
            )
            
            // The whole model is serialized in one pass and replaces the file's previous contents.
            val json = gson.toJson(data)
            file.writeText(json)
            logger.info("Saved hardcore mod data: gameActive=${data.gameActive}, players=${data.playerStates.size}")
        } catch (e: Exception) {
            logger.error("Failed to save hardcore mod data: ${e.message}", e)
        }
    }
    
    /**
     * Load all mod data from file
     */
    fun load() {
        val file = dataFile ?: run {
            logger.error("Cannot load - data file not initialized!")
            return
        }
        
        // On a first run there is no file, so every manager keeps its current in-memory state.
        if (!file.exists()) {
            logger.info("No saved data found, starting fresh")
            return
        }
        
        try {
            val json = file.readText()
            // Every SavedDataModel property has a default, so Kotlin generates a no-argument
            // constructor for Gson. Sections missing from the file therefore keep their empty
            // defaults.
            val data = gson.fromJson(json, SavedDataModel::class.java)
            
            // Restore game session state
            GameSessionManager.loadFromSavedData(
                active = data.gameActive,
                start = data.startTime,
                paused = data.pausedTime,
                pausedState = data.isPaused
            )
            
            // Restore player states
            val states = mutableMapOf<UUID, PlayerStateData>()
            // Each entry has its own try, so a malformed UUID skips only that player and the rest
            // still load.
            data.playerStates.forEach { stateModel ->
                try {
                    val uuid = UUID.fromString(stateModel.uuid)
                    // An unknown status name falls back to ALIVE, so the player is kept rather
                    // than dropped.
                    val status = try {
                        PlayerStatus.valueOf(stateModel.status)
                    } catch (e: Exception) {
                        PlayerStatus.ALIVE
                    }
                    states[uuid] = PlayerStateData(
                        uuid = uuid,
                        playerName = stateModel.playerName,
                        status = status,
                        deathCount = stateModel.deathCount,
                        parkourCompleted = stateModel.parkourCompleted,
                        lostHearts = stateModel.lostHearts,
                        challengeCompleted = stateModel.challengeCompleted,
                        inChallengeWorld = stateModel.inChallengeWorld,
                        pendingChallengeChoice = stateModel.pendingChallengeChoice,
                        pendingRevival = stateModel.pendingRevival
                    )
                } catch (e: Exception) {
                    logger.error("Error loading player state: ${e.message}")
                }
            }
            
            // Restore revive tasks
            val reviveTasks = mutableMapOf<UUID, ReviveTask>()
            data.pendingRevives.forEach { taskModel ->
                try {
                    // The dead player's UUID is used both as the map key and as deadPlayerUuid.
                    val uuid = UUID.fromString(taskModel.uuid)
                    reviveTasks[uuid] = ReviveTask(
                        deadPlayerUuid = uuid,
                        parkourCompleted = taskModel.parkourCompleted,
                        craftingCompleted = taskModel.craftingCompleted,
                        startTime = taskModel.startTime
                    )
                } catch (e: Exception) {
                    logger.error("Error loading revive task: ${e.message}")
                }
            }
            
            // Player states and revive tasks are handed over together, only after both maps are
            // fully built.
            PlayerStateManager.loadFromSavedData(states, reviveTasks)
            
            // Restore restricted spectators
            val restricted = mutableSetOf<UUID>()
            // Bad UUID strings are skipped one at a time, so one bad entry does not empty the
            // whole restricted set.
            data.restrictedSpectators.forEach { uuidStr ->
                try {
                    restricted.add(UUID.fromString(uuidStr))
                } catch (e: Exception) {
                    logger.error("Error loading restricted spectator: ${e.message}")
                }
            }
            RestrictedSpectatorManager.loadFromSavedData(restricted)
            
            // Restore dimension state
            DimensionManager.setDimensionSetup(data.dimensionSetup)
            
            // Restore parkour instances
            val parkourInstances = mutableMapOf<UUID, DimensionManager.PlayerParkourInstance>()
            data.parkourInstances.forEach { instanceModel ->
                try {
                    val uuid = UUID.fromString(instanceModel.playerUuid)
                    // An unknown variant name falls back to NETHER_CLASSIC, so the instance keeps
                    // its saved positions.
                    val variant = try {
                        ParkourGenerator.ParkourVariant.valueOf(instanceModel.variant)
                    } catch (e: Exception) {
                        ParkourGenerator.ParkourVariant.NETHER_CLASSIC
                    }
                    parkourInstances[uuid] = DimensionManager.PlayerParkourInstance(
                        playerUuid = uuid,
                        variant = variant,
                        startPos = class_2338(instanceModel.startX, instanceModel.startY, instanceModel.startZ),
                        spawnPos = class_2338(instanceModel.spawnX, instanceModel.spawnY, instanceModel.spawnZ),
                        finishPos = class_2338(instanceModel.finishX, instanceModel.finishY, instanceModel.finishZ),
                        offsetIndex = instanceModel.offsetIndex
                    )
                } catch (e: Exception) {
                    logger.error("Error loading parkour instance: ${e.message}")
                }
            }
            // The offset counter comes from the saved nextParkourOffset value, not from the
            // offsetIndex values of the restored instances.
            DimensionManager.loadParkourInstances(parkourInstances, data.nextParkourOffset)
            
            // Restore team chest
            TeamChestManager.deserializeFromJson(data.teamChestItems)
            // Skill maps rely on the Int-when-whole number strategy above. Unlike the earlier
            // sections, there is no per-entry try from here on, so a failure aborts the biome,
            // grave, Discord and item restores that follow.
            SkillDataManager.loadFromSavedData(data.skills.map { PlayerSkillData.deserialize(it) }.associateBy { it.uuid })
            SkillManager.loadAllDiscoveredBiomes(data.discoveredBiomes)
            // Each grave's three-element list is read as x, y, z, so [10, 64, -3] becomes a
            // position at 10, 64, -3.
            GraveManager.loadFromSavedData(data.graves.mapValues { (_, p) -> class_2338(p[0], p[1], p[2]) })
            DiscordNotifier.fromMap(data.discord)
            // Stacks are decoded with the registry ops set in init, which has already run because
            // dataFile is non-null.
            GraveManager.loadGraveItems(data.graveItems.mapValues { (_, items) -> items.map(::decodeStack) })
            ChallengeManager.loadStoredInventories(data.storedInventories.mapValues { (_, items) -> items.map(::decodeStack) })
            
            logger.info("Loaded hardcore mod data: gameActive=${data.gameActive}, players=${data.playerStates.size}, parkours=${parkourInstances.size}")
        } catch (e: Exception) {
            logger.error("Failed to load hardcore mod data: ${e.message}", e)
        }
    }
    
    /**
     * encodeStart produces a plain Java tree of maps, lists and primitives that Gson can write
     * directly. getOrThrow turns a codec error into an exception, which save catches.
     */
    fun encodeStack(stack: class_1799): Any = class_1799.field_49266.encodeStart(registryOps, stack).getOrThrow()

    /**
     * This reverses encodeStack on the tree Gson read back, with numbers typed by the number
     * strategy above. A failure throws and stops the load at that point.
     */
    fun decodeStack(data: Any): class_1799 = class_1799.field_49266.parse(registryOps, data).getOrThrow()

    // ==================== Data Models ====================
    
    data class SavedDataModel(
        val gameActive: Boolean = false,
        val startTime: Long = 0,
        val pausedTime: Long = 0,
        val isPaused: Boolean = false,
        val dimensionSetup: Boolean = false,
        val playerStates: List<PlayerStateModel> = emptyList(),
        val pendingRevives: List<ReviveTaskModel> = emptyList(),
        val restrictedSpectators: List<String> = emptyList(),
        val teamChestItems: List<Map<String, Any>> = emptyList(),
        val parkourInstances: List<ParkourInstanceModel> = emptyList(),
        val nextParkourOffset: Int = 0,
        val skills: List<Map<String, Any>> = emptyList(),
        val discoveredBiomes: Map<UUID, Set<String>> = emptyMap(),
        val graves: Map<UUID, List<Int>> = emptyMap(),
        val graveItems: Map<UUID, List<Any>> = emptyMap(),
        val storedInventories: Map<UUID, List<Any>> = emptyMap(),
        val discord: Map<String, String> = emptyMap()
    )
    
    /**
     * The status field holds a PlayerStatus name, which load maps back with a fallback to ALIVE.
     */
    data class PlayerStateModel(
        val uuid: String,
        val playerName: String,
        val status: String,
        val deathCount: Int,
        val parkourCompleted: Boolean,
        val lostHearts: Int = 0,
        val challengeCompleted: Boolean = false,
        val inChallengeWorld: Boolean = false,
        val pendingChallengeChoice: Boolean = false,
        val pendingRevival: Boolean = false
    )
    
    /**
     * The uuid is the dead player's UUID as a string, which load uses as both the map key and
     * deadPlayerUuid.
     */
    data class ReviveTaskModel(
        val uuid: String,
        val parkourCompleted: Boolean,
        val craftingCompleted: Boolean,
        val startTime: Long
    )
    
    /**
     * The three block positions are flattened into separate integer fields, which load rebuilds
     * into position objects in the same start, spawn, finish order.
     */
    data class ParkourInstanceModel(
        val playerUuid: String,
        val variant: String,
        val startX: Int,
        val startY: Int,
        val startZ: Int,
        val spawnX: Int,
        val spawnY: Int,
        val spawnZ: Int,
        val finishX: Int,
        val finishY: Int,
        val finishZ: Int,
        val offsetIndex: Int
    )
}
