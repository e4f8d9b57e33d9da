/*
 * Copies bundled region files from the mod's resources into the challenge dimension's folder under
 * the world directory, then passes fixed spawn and completion positions to
 * ChallengeManager.setupChallenge. initializeChallengeWorld extracts only when the region folder
 * has no .mca file, so existing region data is kept. forceReloadChallengeWorld deletes the .mca
 * files first and always extracts again. Both stop before touching disk unless
 * ChallengeManager.getChallengeLevel returns a level, and both finish through
 * setupChallengeDefaults.
 */
package revive.mod

import java.io.File
import java.io.FileOutputStream
import java.nio.file.Path

import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer

import org.slf4j.LoggerFactory

object ChallengeDimensionLoader {
    private val LOGGER = LoggerFactory.getLogger("hardcore-mod")
    const val MOD_ID = "hardcore-mod"
    /**
     * Fixed positions passed to ChallengeManager.setupChallenge on every initialization and
     * reload; the completion point differs from the spawn only in its third argument, by 50.
     */
    private val DEFAULT_SPAWN = class_2338(0, 100, 0)
    private val DEFAULT_COMPLETION = class_2338(0, 100, 50)

    /**
     * Get the challenge dimension folder in the dimensions directory
     */
    private fun getDimensionFolder(worldFolder: Path, level: class_3218): File {
        val dimensionsFolder = worldFolder.resolve("dimensions")
        // challenge dimension is in the hardcore-mod folder
        val challengePath = dimensionsFolder.resolve(MOD_ID).resolve("challenge")

        // Only builds worldFolder/dimensions/hardcore-mod/challenge; nothing here creates the
        // directory or checks that it exists.
        return challengePath.toFile()
    }

    /**
     * Extract the region files from the mod JAR to the challenge dimension folder
     */
    private fun extractRegionFiles(regionFolder: File) {
        LOGGER.info("Extracting challenge world region files to: ${regionFolder.absolutePath}")

        // The result of mkdirs is not checked; if it fails, opening each FileOutputStream below
        // throws, and that file is logged by the catch and skipped.
        if (!regionFolder.exists()) {
            regionFolder.mkdirs()
        }

        // Sixteen fixed names; a name missing from the resources is only warned about and skipped,
        // so extraction never fails as a whole.
        val regionFiles = listOf(
            "r.0.0.mca",
            "r.0.1.mca",
            "r.0.-1.mca",
            "r.0.-2.mca",
            "r.1.0.mca",
            "r.-1.0.mca",
            "r.1.1.mca",
            "r.1.-1.mca",
            "r.-1.1.mca",
            "r.-1.-1.mca",
            "r.1.-2.mca",
            "r.-1.-2.mca",
            "r.-2.0.mca",
            "r.-2.1.mca",
            "r.-2.-1.mca",
            "r.-2.-2.mca"
        )

        var extractedCount = 0

        for (fileName in regionFiles) {
            try {
                // The leading slash makes the lookup start at the classpath root rather than at
                // this class's package.
                val resourcePath = "/data/$MOD_ID/challenge_world/region/$fileName"
                val inputStream = ChallengeDimensionLoader::class.java.getResourceAsStream(resourcePath)

                if (inputStream == null) {
                    LOGGER.warn("Region file not found in resources: $resourcePath")
                    continue
                }

                val outputFile = File(regionFolder, fileName)

                // FileOutputStream replaces any existing file of the same name, and use closes
                // both streams even when the copy throws.
                inputStream.use { input ->
                    FileOutputStream(outputFile).use { output ->
                        input.copyTo(output)
                    }
                }

                extractedCount++
                LOGGER.debug("Extracted region file: $fileName")

            } catch (e: Exception) {
                // Catching per file lets the remaining files still be copied, so the count can end
                // below sixteen without stopping anything.
                LOGGER.error("Failed to extract region file: $fileName", e)
            }
        }

        LOGGER.info("Extracted $extractedCount region files to challenge dimension")
    }

    /**
     * Load and setup the challenge dimension when the server starts
     */
    fun initializeChallengeWorld(server: MinecraftServer) {
        LOGGER.info("Initializing challenge dimension...")

        // Get the challenge level
        val challengeLevel = ChallengeManager.getChallengeLevel(server)
        if (challengeLevel == null) {
            LOGGER.error("Challenge dimension not found! Make sure dimension is registered.")
            return
        }

        // Get the world folder, where the game reads each dimension's region files
        val worldFolder = server.method_27050(class_5218.field_24188)
        val dimensionFolder = getDimensionFolder(worldFolder, challengeLevel)

        if (dimensionFolder == null) {
            LOGGER.error("Could not determine dimension folder for challenge dimension")
            return
        }

        val regionFolder = File(dimensionFolder, "region")

        // Check if region files already exist
        if (regionFolder.exists() && regionFolder.listFiles()?.any { it.extension == "mca" } == true) {
            LOGGER.info("Challenge world region files already exist, skipping extraction")
            // Defaults are still applied on this early return, so both paths leave
            // ChallengeManager configured.
            setupChallengeDefaults(server)
            return
        }

        // Extract the region files
        extractRegionFiles(regionFolder)

        // Set up challenge spawn and completion
        setupChallengeDefaults(server)

        LOGGER.info("Challenge dimension initialized successfully!")
    }

    /**
     * Configure the challenge spawn and completion positions
     */
    private fun setupChallengeDefaults(server: MinecraftServer) {
        ChallengeManager.setupChallenge(server, DEFAULT_SPAWN, DEFAULT_COMPLETION)
        LOGGER.info("Challenge world configured with default spawn: $DEFAULT_SPAWN, completion: $DEFAULT_COMPLETION")
    }

    /**
     * Check if the challenge world is properly loaded
     */
    fun isChallengeWorldLoaded(server: MinecraftServer): Boolean {
        // Reports only whether ChallengeManager finds the level, not whether any region files
        // exist on disk.
        val challengeLevel = ChallengeManager.getChallengeLevel(server)
        return challengeLevel != null
    }

    /**
     * Force reload the challenge world
     */
    fun forceReloadChallengeWorld(server: MinecraftServer): Boolean {
        val challengeLevel = ChallengeManager.getChallengeLevel(server)
        if (challengeLevel == null) {
            LOGGER.error("Challenge dimension not available")
            return false
        }

        val worldFolder = server.method_27050(class_5218.field_24188)
        val dimensionFolder = getDimensionFolder(worldFolder, challengeLevel)

        if (dimensionFolder == null) {
            LOGGER.error("Could not determine dimension folder")
            return false
        }

        val regionFolder = File(dimensionFolder, "region")

        if (regionFolder.exists()) {
            // Only .mca files are removed and the delete results are ignored; a file that survives
            // is overwritten by the extraction that follows.
            regionFolder.listFiles()?.filter { it.extension == "mca" }?.forEach { file ->
                file.delete()
            }
        }

        // Runs even when the folder did not exist, because extractRegionFiles creates it.
        extractRegionFiles(regionFolder)
        setupChallengeDefaults(server)

        LOGGER.info("Challenge world reloaded!")
        // Returns true even if no region file could be extracted, since extraction failures are
        // only logged.
        return true
    }
}
