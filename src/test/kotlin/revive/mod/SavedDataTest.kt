/*
 * Tests that the mod's state survives a stop and a start on the same world folder. A first
 * TestServer builds up game, player, grave, skill, team chest and Discord state and is closed.
 * forgetEverything then empties the in-memory managers, so a second TestServer on the same folder
 * can only get that state back from hardcore_mod_data.json. The other tests cover stored challenge
 * inventories and revive totems, and how loading treats bad entries, unparsable files and a
 * missing file. The helper `has` checks for substrings, and logOf captures the mod's log.
 */
package revive.mod

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import revive.mod.skills.SkillManager

/** Issue 11: hardcore_mod_data.json written on stop and read on start, on the same world folder. */
class SavedDataTest {
    /**
     * Fails on the first missing part and prints the whole text. It returns Unit, so it can only
     * end a chain.
     */
    private fun String.has(vararg parts: String) = parts.forEach { assertTrue(contains(it), "missing <$it> in:\n$this") }

    /** Empties what lives in memory, as a new server process would have it, so only the file can bring it back. */
    private fun forgetEverything() {
        // A separate TestServer with no world folder runs the commands. Discord is enabled here,
        // the opposite of what the first test saves, so the disabled status expected later has to
        // come from the file.
        TestServer().use { it.run("/hardcore discord enable", "/hardcore reset") }
        // These managers are emptied directly, and the discovered biomes are replaced by an empty
        // map.
        GameSessionManager.reset()
        GraveManager.reset()
        SkillManager.loadAllDiscoveredBiomes(emptyMap())
    }

    /** The mod's log (standard error) while [block] runs. */
    private fun logOf(block: () -> Unit): String {
        // Keeps the real stream, so it can be put back in finally even when block throws;
        // otherwise every later test would log into a dead buffer.
        val err = System.err
        val bytes = ByteArrayOutputStream()
        // Autoflush is on, so every println reaches the buffer before it is read.
        System.setErr(PrintStream(bytes, true))
        try { block() } finally { System.setErr(err) }
        // Decodes the bytes with the platform default charset.
        return bytes.toString()
    }

    @Test
    fun `a stop and a start on the same world bring the mod's data back`() {
        val world = Files.createTempDirectory("hardcore").resolve("world")
        // Set inside the first server and checked against the status after the restart.
        var pausedAt = ""
        TestServer(world).use { s ->
            s.run("join Alice", "join Bob", "join Carol", "give Alice minecraft:mace", "tick 20", "tp Alice overworld 10.5 64 10.5", "tick 20", "/hardcore start", "kill Bob",
                "kill Carol", "tp Carol overworld 3 64 3", "kill Carol")
            // Four diamond-ore breaks give Alice enough Mining XP for level 1 and a point, which
            // the Mining Speed unlock on the next line needs.
            repeat(4) { s.run("setblock overworld 5 70 5 minecraft:diamond_ore", "break Alice 5 70 5") }
            s.run("as Alice /skills unlock mining_speed", "as Alice /teamchest").has("Mining Speed - Tier 1/5")
            // Moves the given mace from handler slot 27 into slot 4 of the open team chest. The
            // restart later expects chest slot 4 to hold the mace.
            s.player("Alice").currentScreenHandler.moveStack(s.player("Alice"), 27, 4)
            // Lets over a second of wall-clock time pass before pausing, so the time the pause
            // records is not the starting value.
            Thread.sleep(1100)
            // Keeps only the time text, which must come back exactly as "Time: <value> [PAUSED]".
            pausedAt = s.run("/hardcore pause").substringAfter("[console] Game paused at ").trim()
            // Both changes are made just before the server closes, so the check on the file shows
            // that they are saved on stop.
            s.run("/hardcore discord seturl http://127.0.0.1:9/changed", "/hardcore discord disable")
        }
        assertTrue(Files.readString(world.resolve("hardcore_mod_data.json")).contains("\"endpointUrl\": \"http://127.0.0.1:9/changed\""))
        forgetEverything()
        TestServer(world).use { s ->
            s.run("join Alice", "join Bob", "join Carol")
            // Bob died once and is in purgatory. Carol died twice and is a spectator. Alice's
            // deaths are still zero.
            s.run("/hardcore status", "/hardcore time").has("Purgatory Dimension: Setup", "Alice: ALIVE (Deaths: 0)",
                "Bob: IN_PURGATORY (Deaths: 1)\n[console]     Parkour: ✗ | Crafting: ✗", "Carol: SPECTATOR (Deaths: 2)", "Time: $pausedAt [PAUSED]")
            assertTrue(RestrictedSpectatorManager.isRestricted(s.player("Carol")))
            // One parkour instance exists for each player sent to purgatory (Bob and Carol), and
            // the offset counter has moved past both.
            assertEquals(2, DimensionManager.getAllParkourInstances().size)
            assertEquals(2, DimensionManager.getNextOffsetCounter())
            assertEquals("1 minecraft:mace", TeamChestManager.getItem(4).toString())
            s.run("as Alice /skills", "as Alice /skills upgrades mining").has("Mining Lv.1", "Mining Speed [1/5]")
            assertEquals(setOf("minecraft:plains"), SkillManager.getDiscoveredBiomes(s.player("Alice").method_5667()))
            // The graves come back at the spots of the deaths, for example Bob's at 0, 65, 0.
            s.run("/revive graves").has("☠ Bob [IN_PURGATORY]\n[console]    Location: X=0, Y=65, Z=0", "☠ Carol [SPECTATOR]")
            // The start points the mod at its own receiver after the load, so only the switch shows here.
            s.run("/hardcore discord status").has("Status: Deaktiviert")
        }
    }

    @Test
    fun `a challenge's stored inventory, grave items and a revive totem in the team chest come back whole`() {
        val world = Files.createTempDirectory("hardcore").resolve("world")
        // Stop and reset first, so this game starts from nothing. Alice dies at -3.7 64 10.2, and
        // Bob then uses the block at -4 65 10. Bob crafts a revive totem and moves it from handler
        // slot 27 into team chest slot 0. Carol is killed twice, the second time by lava.
        TestServer(world).use { s ->
            s.run("/hardcore stop", "/hardcore reset", "join Alice", "join Bob", "join Carol", "/hardcore start", "give Alice minecraft:dirt 5", "tp Alice overworld -3.7 64 10.2", "kill Alice",
                "useblock Bob -4 65 10", "give Bob minecraft:mace", "give Bob minecraft:beacon", "give Bob minecraft:nether_star",
                "give Bob minecraft:totem_of_undying", "as Bob /revive craft", "as Bob /teamchest", "move Bob 27 0", "kill Carol", "kill Carol lava")
            // Once the challenge is accepted, Carol's three nether stars are held as her stored
            // inventory.
            s.run("tp Carol purgatory ${s.plate("Carol")}", "tick", "give Carol minecraft:nether_star 3", "as Carol /challenge accept").has("Challenge accepted!")
        }
        forgetEverything()
        // forgetEverything does not touch the stored challenge inventories, so they are emptied
        // here as well.
        ChallengeManager.loadStoredInventories(emptyMap())
        TestServer(world).use { s ->
            // The stand-in keeps neither the world's blocks nor the players' own inventories over a restart.
            s.run("join Alice", "join Bob", "join Carol")
            // The totem keeps its name for Alice and its custom data tag through the restart.
            TeamChestManager.getItem(0).toString().has("1 minecraft:totem_of_undying \"§6§lRevive Totem: §eAlice\" data {hardcore_revive_totem=")
            // The head block is placed again at the grave's spot. After the revive, using it must
            // give back Alice's 5 dirt into slot 0, which can only come from the saved grave.
            s.run("/hardcore revive Alice", "setblock overworld -4 65 10 minecraft:player_head", "useblock Alice -4 65 10", "look Alice").has("inventory 0=5 minecraft:dirt")
            // Failing the challenge gives Carol back the three nether stars stored when she
            // accepted it.
            s.run("tp Carol challenge 0 100 0", "kill Carol lava", "look Carol").has("Challenge failed!", "inventory 0=3 minecraft:nether_star")
        }
    }

    @Test
    fun `a bad entry is dropped or defaulted, a broken file restores nothing, no file starts fresh`() {
        val world = Files.createTempDirectory("hardcore").resolve("world")
        Files.createDirectories(world)
        val file = world.resolve("hardcore_mod_data.json")
        // Builds one playerStates entry; only the UUID and the status change between the two
        // entries.
        fun state(uuid: Any, status: String) = """{"uuid": "$uuid", "playerName": "P", "status": "$status", "deathCount": 1, "parkourCompleted": false}"""
        // nameUUIDFromBytes gives a version-3 UUID from the name bytes, so the saved entry belongs
        // to Dave as soon as he joins.
        val dave = UUID.nameUUIDFromBytes("OfflinePlayer:Dave".toByteArray()) // the start's UUID for "Dave"
        // The entry with the bad UUID is dropped with an error. The unknown status ZOMBIE falls
        // back to ALIVE but keeps deathCount 1. The unknown parkour variant MOON falls back to
        // NETHER_CLASSIC.
        Files.writeString(file, """{"gameActive": true, "playerStates": [${state("not-a-uuid", "SPECTATOR")}, ${state(dave, "ZOMBIE")}],
            "parkourInstances": [{"playerUuid": "$dave", "variant": "MOON", "offsetIndex": 3}], "nextParkourOffset": 4}""")
        val log = logOf { TestServer(world).use { s -> s.run("join Dave", "/hardcore status", "/hardcore stop").has("Dave: ALIVE (Deaths: 1)") } }
        // The log counts both entries read (players=2), while only one state is kept.
        log.has("Error loading player state", "Loaded hardcore mod data: gameActive=true, players=2, parkours=1")
        assertEquals(1, PlayerStateManager.getAllStates().size)
        assertEquals(ParkourGenerator.ParkourVariant.NETHER_CLASSIC, DimensionManager.getAllParkourInstances().values.single().variant)

        // An empty file and a truncated JSON file must both fail to load, leaving no active game.
        for (broken in listOf("", """{"gameActive": true, "playerStates": [""")) {
            Files.writeString(file, broken)
            logOf { TestServer(world).use { s -> s.run("/hardcore time").has("No active game.") } }.has("Failed to load hardcore mod data")
        }
        // A TestServer without a world folder has no file to read.
        logOf { TestServer().use { } }.has("No saved data found, starting fresh")
    }
}
