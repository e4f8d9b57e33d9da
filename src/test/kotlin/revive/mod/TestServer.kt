package revive.mod

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.server.Main

/**
 * Boots the start as the README runs it (loader stand-in, server stand-in, Discord bot stand-in
 * with the mod pointed at it) on a world folder, and drives it with the start's own lines.
 */
class TestServer(val world: Path = Files.createTempDirectory("hardcore").resolve("world")) : AutoCloseable {
    private val bytes = ByteArrayOutputStream()
    val main = Main(world, PrintStream(bytes, true, Charsets.UTF_8))
    val server get() = main.server

    /** Runs the lines and returns what they printed, less the Discord bot's lines, which its own thread prints in between. */
    fun run(vararg lines: String): String {
        val start = output().length
        lines.forEach(main::handle)
        return output().substring(start).lines().filterNot { it.startsWith("[discord-bot]") }.joinToString("\n")
    }

    fun output(): String = bytes.toString(Charsets.UTF_8)

    fun player(name: String) = main.player(name)

    override fun close() = main.stop()
}
