/*
 * Builds randomized jump courses in a class_3218 level by writing one block state at a time
 * through method_8652. generateParkour is the entry point: it first empties a large box around the
 * start with clearArea, then hands the same start position to one private generator chosen by
 * ParkourVariant. Every generator walks a cursor forward from a 5x5 start pad, lays a small square
 * with createPlatform at each step, adds optional decorations by chance, and ends with
 * createFinishPlatform at the last cursor, which is also the returned position. The only shared
 * state is the logger, and randomness comes from Kotlin's default Random, so each call gives a
 * different course.
 */
package revive.mod

import kotlin.random.Random
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import org.slf4j.LoggerFactory

/**
 * A single object serves every caller and keeps no course data between calls, so a caller that
 * needs the end of a course later must store the position generateParkour returns.
 */
object ParkourGenerator {
    private val logger = LoggerFactory.getLogger("hardcore-mod")

    /**
     * There are ten constants and each has its own generator; the when in generateParkour has no
     * else branch, so a new constant will not compile until it gets a matching branch there.
     */
    enum class ParkourVariant {
        NETHER_CLASSIC,
        BASALT_DELTAS,
        CRIMSON_FOREST,
        WARPED_DEPTHS,
        SOUL_VALLEY,
        ICE_CAVERN,
        END_VOID,
        LUSH_CAVES,
        OCEAN_MONUMENT,
        ANCIENT_CITY
    }

    /**
     * Picks uniformly from all ten constants, so each variant has a 1 in 10 chance per call.
     */
    fun getRandomParkour(): ParkourVariant {
        return ParkourVariant.entries.random()
    }

    /**
     * The returned position is the last stepping pad's cursor, which is also the corner where the
     * finish platform is built, never startPos itself.
     */
    fun generateParkour(level: class_3218, variant: ParkourVariant, startPos: class_2338): class_2338 {
        logger.info("Generating parkour variant: $variant at $startPos")

        // Clearing has to run before the variant generator, or it would wipe the course just
        // built. The box spans x from -100 to 99, z from -150 to 149 (the longest courses reach
        // about 120 ahead) and y from -10 to 99 around startPos, about 6.6 million block writes on
        // each call.
        clearArea(level, startPos, 200, 100, 300)

        // Every generator lays its start pad with the lowest-offset corner at startPos, because
        // createPlatform only adds offsets from 0 upward, so the cleared box is centred on that
        // corner rather than on the pad's middle.
        return when (variant) {
            ParkourVariant.NETHER_CLASSIC -> generateNetherClassic(level, startPos)
            ParkourVariant.BASALT_DELTAS -> generateBasaltDeltas(level, startPos)
            ParkourVariant.CRIMSON_FOREST -> generateCrimsonForest(level, startPos)
            ParkourVariant.WARPED_DEPTHS -> generateWarpedDepths(level, startPos)
            ParkourVariant.SOUL_VALLEY -> generateSoulValley(level, startPos)
            ParkourVariant.ICE_CAVERN -> generateIceCavern(level, startPos)
            ParkourVariant.END_VOID -> generateEndVoid(level, startPos)
            ParkourVariant.LUSH_CAVES -> generateLushCaves(level, startPos)
            ParkourVariant.OCEAN_MONUMENT -> generateOceanMonument(level, startPos)
            ParkourVariant.ANCIENT_CITY -> generateAncientCity(level, startPos)
        }
    }

    /**
     * Empties the same box as generateParkour without building anything; it must be given the
     * startPos the course was built from, since the box is measured from it.
     */
    fun clearParkourArea(level: class_3218, startPos: class_2338) {
        clearArea(level, startPos, 200, 100, 300)
        logger.info("Cleared parkour area at $startPos")
    }

    /**
     * Half-sizes use integer division, so an odd size loses a column: width 201 gives -100 until
     * 100, which is 200 columns. The y range always starts at -10 whatever the arguments are, so
     * height 100 covers 110 layers.
     */
    private fun clearArea(level: class_3218, start: class_2338, width: Int, height: Int, depth: Int) {
        for (x in -width / 2 until width / 2) {
            for (y in -10 until height) {
                for (z in -depth / 2 until depth / 2) {
                    val pos = start.method_10069(x, y, z)
                    // Every position in the box gets the same state, which overwrites whatever was
                    // there, including any earlier course built from the same start.
                    level.method_8652(pos, class_2246.field_10124.method_9564(), 2)
                }
            }
        }

        // Fill two layers below the cleared area
        for (x in -width / 2 until width / 2) {
            for (z in -depth / 2 until depth / 2) {
                // The fill sits at y offsets -15 and -16, while the cleared range ends at -10, so
                // layers -11 to -14 are not written here.
                val pos = start.method_10069(x, -15, z)
                level.method_8652(pos, class_2246.field_10164.method_9564(), 2)
                level.method_8652(pos.method_10069(0, -1, 0), class_2246.field_10515.method_9564(), 2)
            }
        }
    }

    /**
     * A run has 15 to 20 steps, because the upper bound of nextInt is exclusive. Each step moves 2
     * or 3 in z, -2 to 2 in x and 0 or 1 in y, so the finish lands 30 to 60 ahead in z and at most
     * 20 higher.
     */
    private fun generateNetherClassic(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_10266.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        val numPlatforms = Random.nextInt(15, 21)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            // Intermediate pads are 1 to 3 wide; the last one is forced to 5 so it lines up
            // exactly with the 5x5 finish platform that later overwrites it.
            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 4)

            // Each pad draws its block on its own with 1 in 4 odds for each choice, so two pads in
            // a row can share a block.
            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_10266.method_9564()
                1 -> class_2246.field_9986.method_9564()
                2 -> class_2246.field_23867.method_9564()
                else -> class_2246.field_23866.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // The && evaluates nextFloat before the size check, so a random value is used up even
            // on 1-wide pads, which never get this extra block.
            if (Random.nextFloat() < 0.3f && size >= 2) {
                level.method_8652(currentPos.method_10084(), class_2246.field_22089.method_9564(), 2)
            }
        }

        // Runs after the loop, so the finish blocks replace the last pad and any decoration that
        // last iteration wrote at the same positions.
        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateBasaltDeltas(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_23151.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 18 to 24 steps; unlike NETHER_CLASSIC, yOffset can be -1, so the path can drop.
        // Intermediate pads are only 1 or 2 wide.
        val numPlatforms = Random.nextInt(18, 25)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(-1, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 3)

            val block = when(Random.nextInt(3)) {
                0 -> class_2246.field_22091.method_9564()
                1 -> class_2246.field_23151.method_9564()
                else -> class_2246.field_29032.method_9564()
            }

            // The pillar uses the same state as the pad written just after it, so where the two
            // overlap the result is the same whichever comes last.
            if (Random.nextFloat() < 0.4f) {
                val belowPos = currentPos.method_10087(2)
                createPillar(level, belowPos, 3, block)
            }

            createPlatform(level, currentPos, size, size, block)

            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10084(), class_2246.field_23869.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateCrimsonForest(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_22120.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 15 to 21 steps with the same offset ranges and pad sizes as NETHER_CLASSIC, and no size
        // check on either decoration.
        val numPlatforms = Random.nextInt(15, 22)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 4)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_22126.method_9564()
                1 -> class_2246.field_22118.method_9564()
                2 -> class_2246.field_22119.method_9564()
                else -> class_2246.field_22505.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            if (Random.nextFloat() < 0.3f) {
                val height = Random.nextInt(2, 5)
                // method_10086 receives 4 through height + 3; for example, a height of 3 writes at
                // 4, 5 and 6, and the highest possible is 7.
                for (y in 1..height) {
                    level.method_8652(currentPos.method_10086(y + 3), class_2246.field_22123.method_9564(), 2)
                }
            }

            // This draw is independent of the column above and happens every step, whether or not
            // the column was placed.
            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10069(0, 4, 0), class_2246.field_22122.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateWarpedDepths(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_22113.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 16 to 22 steps, with y able to fall by 1, and intermediate pads 1 or 2 wide.
        val numPlatforms = Random.nextInt(16, 23)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(-1, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 3)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_22127.method_9564()
                1 -> class_2246.field_22111.method_9564()
                2 -> class_2246.field_22112.method_9564()
                else -> class_2246.field_22115.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // size / 2 puts the block at the pad's middle offset: 1 for a 2-wide pad and 2 for the
            // final 5-wide pad. The size check keeps it off 1-wide pads.
            if (Random.nextFloat() < 0.25f && size >= 2) {
                level.method_8652(currentPos.method_10069(size / 2, 1, size / 2), class_2246.field_22089.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10069(0, 1, 0), class_2246.field_23078.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateSoulValley(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_22090.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 14 to 19 steps, the shortest range among the variants that allow 1-wide pads.
        val numPlatforms = Random.nextInt(14, 20)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 4)

            // About 30% of intermediate pads use field_10114; the final pad always uses the
            // start-pad block. nextFloat is still drawn on that last step, because it comes before
            // the i check.
            val block = if (Random.nextFloat() < 0.3f && i != numPlatforms) {
                class_2246.field_10114.method_9564()
            } else {
                class_2246.field_22090.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            if (Random.nextFloat() < 0.3f) {
                // Pads cover x offsets 0 to size - 1, so size + 1 leaves one empty column before
                // the bone column; for a 3-wide pad the column sits at offset 4.
                val skeletonPos = currentPos.method_10069(size + 1, 0, 0)
                createBoneStructure(level, skeletonPos)
            }

            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10084(), class_2246.field_22089.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.15f) {
                level.method_8652(currentPos.method_10086(3), class_2246.field_22110.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateIceCavern(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_10225.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 16 to 21 steps, with pads 1 or 2 wide except the final 5-wide one.
        val numPlatforms = Random.nextInt(16, 22)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 3)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_10225.method_9564()
                1 -> class_2246.field_10384.method_9564()
                2 -> class_2246.field_10295.method_9564()
                else -> class_2246.field_10491.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // y offset 0 makes this replace one block of the pad instead of resting on it. It is
            // kept off the final pad, which the finish platform would overwrite anyway.
            if (Random.nextFloat() < 0.2f && size >= 2 && i != numPlatforms) {
                level.method_8652(currentPos.method_10069(size / 2, 0, size / 2), class_2246.field_27879.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.25f) {
                level.method_8652(currentPos.method_10086(5), class_2246.field_28049.method_9564(), 2)
                level.method_8652(currentPos.method_10086(4), class_2246.field_28048.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.15f) {
                level.method_8652(currentPos.method_10086(3), class_2246.field_10174.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateEndVoid(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_10462.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 20 to 27 steps, with the widest offsets: x -3 to 3, y -1 to 2, z 2 to 4. The course can
        // end up to 108 ahead in z and 54 higher, still inside the cleared box.
        val numPlatforms = Random.nextInt(20, 28)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-3, 4)
            val yOffset = Random.nextInt(-1, 3)
            val zOffset = Random.nextInt(2, 5)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 3)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_10471.method_9564()
                1 -> class_2246.field_10462.method_9564()
                2 -> class_2246.field_10286.method_9564()
                else -> class_2246.field_10505.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // Writes a two-block stack at the pad's middle offset, y 1 then 2, and only on pads at
            // least 2 wide.
            if (Random.nextFloat() < 0.2f && size >= 2) {
                level.method_8652(currentPos.method_10069(size / 2, 1, size / 2), class_2246.field_10021.method_9564(), 2)
                level.method_8652(currentPos.method_10069(size / 2, 2, size / 2), class_2246.field_10528.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10086(3), class_2246.field_10455.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateLushCaves(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_28681.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 12 to 17 steps, the fewest of any variant. nextInt(2, 5) below never gives 1, so every
        // pad is 2 to 4 wide, and size / 2 always lands at offset 1 or 2.
        val numPlatforms = Random.nextInt(12, 18)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(2, 5)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_28681.method_9564()
                1 -> class_2246.field_37547.method_9564()
                2 -> class_2246.field_28685.method_9564()
                else -> class_2246.field_28049.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // If the 15% pair below also fires, method_10086(5) is written again there, and that
            // later write replaces this field_28681.
            if (Random.nextFloat() < 0.3f) {
                level.method_8652(currentPos.method_10086(5), class_2246.field_28681.method_9564(), 2)
                level.method_8652(currentPos.method_10086(4), class_2246.field_28675.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.2f) {
                level.method_8652(currentPos.method_10069(size / 2, 1, size / 2), class_2246.field_28679.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.15f) {
                level.method_8652(currentPos.method_10086(6), class_2246.field_28681.method_9564(), 2)
                level.method_8652(currentPos.method_10086(5), class_2246.field_28677.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateOceanMonument(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_10006.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 15 to 21 steps with the same offset ranges and pad sizes as NETHER_CLASSIC.
        val numPlatforms = Random.nextInt(15, 22)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-2, 3)
            val yOffset = Random.nextInt(0, 2)
            val zOffset = Random.nextInt(2, 4)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 4)

            val block = when(Random.nextInt(4)) {
                0 -> class_2246.field_10135.method_9564()
                1 -> class_2246.field_10006.method_9564()
                2 -> class_2246.field_10297.method_9564()
                else -> class_2246.field_10174.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            // This uses the same exclusions as ICE_CAVERN: no 1-wide pads and not the final pad.
            if (Random.nextFloat() < 0.2f && size >= 2 && i != numPlatforms) {
                level.method_8652(currentPos.method_10069(size / 2, 1, size / 2), class_2246.field_10382.method_9564(), 2)
            }

            // The pillar always uses the start-pad block, whatever block this pad drew. The write
            // that follows then puts field_10174 at method_10087(2), the pillar's first position.
            if (Random.nextFloat() < 0.2f) {
                val pillarPos = currentPos.method_10087(2)
                val pillarBlock = class_2246.field_10006.method_9564()
                createPillar(level, pillarPos, 3, pillarBlock)
                level.method_8652(currentPos.method_10087(2), class_2246.field_10174.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.15f) {
                level.method_8652(currentPos.method_10069(0, 1, 0), class_2246.field_10309.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    private fun generateAncientCity(level: class_3218, startPos: class_2338): class_2338 {
        var currentPos = startPos
        val platformBlock = class_2246.field_28900.method_9564()

        createPlatform(level, currentPos, 5, 5, platformBlock)

        // 22 to 29 steps, the longest range. With x able to move -3 to 3, sideways drift is at
        // most 29 * 3 = 87, and adding the 5-wide finish gives 92, inside the ±100 cleared width.
        val numPlatforms = Random.nextInt(22, 30)
        for (i in 1..numPlatforms) {
            val xOffset = Random.nextInt(-3, 4)
            val yOffset = Random.nextInt(-1, 2)
            val zOffset = Random.nextInt(2, 5)

            currentPos = currentPos.method_10069(xOffset, yOffset, zOffset)

            val size = if (i == numPlatforms) 5 else Random.nextInt(1, 3)

            // nextInt(5) gives 0 to 4, and else only catches 4, so each of the five states has a 1
            // in 5 chance.
            val block = when(Random.nextInt(5)) {
                0 -> class_2246.field_28900.method_9564()
                1 -> class_2246.field_28892.method_9564()
                2 -> class_2246.field_28896.method_9564()
                3 -> class_2246.field_37568.method_9564()
                else -> class_2246.field_38420.method_9564()
            }

            createPlatform(level, currentPos, size, size, block)

            if (Random.nextFloat() < 0.15f) {
                level.method_8652(currentPos.method_10069(size / 2, 1, size / 2), class_2246.field_28108.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.08f) {
                level.method_8652(currentPos.method_10086(3), class_2246.field_22110.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.2f) {
                // x offset size is the first column past the pad's far edge, so this block touches
                // the pad with no gap, unlike the size + 1 used in SOUL_VALLEY.
                level.method_8652(currentPos.method_10069(size, 0, 0), class_2246.field_37569.method_9564(), 2)
            }

            if (Random.nextFloat() < 0.12f) {
                level.method_8652(currentPos.method_10069(0, 1, 0), class_2246.field_27099.method_9564(), 2)
            }
        }

        createFinishPlatform(level, currentPos)
        return currentPos
    }

    /**
     * Writes width × depth positions at offsets 0 until width in x and 0 until depth in z from
     * pos, all at pos's y. pos is therefore the corner, and a size of 0 writes nothing.
     */
    private fun createPlatform(level: class_3218, pos: class_2338, width: Int, depth: Int, block: class_2680) {
        for (x in 0 until width) {
            for (z in 0 until depth) {
                level.method_8652(pos.method_10069(x, 0, z), block, 2)
            }
        }
    }

    /**
     * Offsets 0 to height - 1 in y, so the pillar includes pos itself and rises from it.
     */
    private fun createPillar(level: class_3218, pos: class_2338, height: Int, block: class_2680) {
        for (y in 0 until height) {
            level.method_8652(pos.method_10069(0, y, 0), block, 2)
        }
    }

    /**
     * Always four blocks tall and one wide, starting at pos, with no random input.
     */
    private fun createBoneStructure(level: class_3218, pos: class_2338) {
        for (y in 0 until 4) {
            level.method_8652(pos.method_10069(0, y, 0), class_2246.field_10166.method_9564(), 2)
        }
    }

    /**
     * Overwrites a full 5x5 pad at pos, then puts one block above the centre (2, 1, 2), one below
     * it (2, -1, 2), and field_10174 one layer up on the four corners (0,0), (4,0), (0,4) and
     * (4,4).
     */
    private fun createFinishPlatform(level: class_3218, pos: class_2338) {
        val platformBlock = class_2246.field_10205.method_9564()
        createPlatform(level, pos, 5, 5, platformBlock)
        level.method_8652(pos.method_10069(2, 1, 2), class_2246.field_10582.method_9564(), 2)
        level.method_8652(pos.method_10069(2, -1, 2), class_2246.field_10085.method_9564(), 2)

        level.method_8652(pos.method_10069(0, 1, 0), class_2246.field_10174.method_9564(), 2)
        level.method_8652(pos.method_10069(4, 1, 0), class_2246.field_10174.method_9564(), 2)
        level.method_8652(pos.method_10069(0, 1, 4), class_2246.field_10174.method_9564(), 2)
        level.method_8652(pos.method_10069(4, 1, 4), class_2246.field_10174.method_9564(), 2)

        logger.info("Created finish platform at $pos")
    }
}
