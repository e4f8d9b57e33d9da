package revive.mod

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Issue 12: the mod's events reach the Discord bot stand-in that the start points it at. */
class DiscordTest {
    /**
     * Checks each part in turn, and on failure reports the missing part together with the whole
     * text.
     */
    private fun String.has(vararg parts: String) = parts.forEach { assertTrue(contains(it), "missing <$it> in:\n$this") }

    /** Waits until the bot has received [count] events and returns them. */
    private fun TestServer.events(count: Int): List<String> {
        val deadline = System.currentTimeMillis() + 5000
        // Returns as soon as the count is reached or 5 seconds pass. It may return fewer than
        // count, so callers check the size or content themselves.
        while (main.discordBot.received.size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // A copy of the list at this moment, so events arriving later do not change what the test
        // inspects.
        return main.discordBot.received.toList()
    }

    // Neither test leaves a game running or an event unsent, so they run in either order.
    @Test
    fun `each event arrives with the figures of its moment`() {
        TestServer().use { s ->
            s.run("join Alice", "join Bob", "join Carol", "/hardcore start", "kill Bob")
            // Bob's revival: Alice takes his head from the grave and crafts and uses the totem,
            // Bob steps on the plate of his parkour's finish platform.
            s.run("useblock Alice 0 65 0", "give Alice minecraft:mace", "give Alice minecraft:beacon", "give Alice minecraft:nether_star",
                "give Alice minecraft:totem_of_undying", "as Alice /revive craft", "use Alice")
            val plate = DimensionManager.getAllParkourInstances().getValue(s.player("Bob").method_5667()).finishPos
            s.run("tp Bob purgatory ${plate.method_10263() + 2.5} ${plate.method_10264() + 1} ${plate.method_10260() + 2.5}", "tick")
                .has("[Bob] You have been revived!")
            // Carol dies into purgatory, then dies again in the overworld for a final death. The
            // 600 ticks produce the timed status update, and the stop produces the end.
            s.run("kill Carol", "tp Carol overworld 3 64 3", "kill Carol", "tick 600", "/hardcore stop")
            // Eight events: one for each of the eight assertions below.
            val events = s.events(8)
            // An event matches if it begins with its name, the player field only when a player is
            // given, and then the data object, and if it contains every listed fragment.
            fun event(name: String, player: String?, vararg data: String) = assertTrue(events.any { e ->
                e.startsWith("{\"event\":\"$name\",${player?.let { "\"player\":\"$it\"," } ?: ""}\"data\":{") && data.all { e.contains(it) }
            }, "$name ${data.toList()} in\n$events")
            event("GAME_START", null, "\"alivePlayers\":3,\"deadPlayers\":0,\"spectators\":0,\"livesUsed\":0,\"playerCount\":3}")
            // A game time starting with 00:00:0 means the death came within the first 10 seconds.
            event("PLAYER_DEATH", "Bob", "\"alivePlayers\":2,\"deadPlayers\":1,\"spectators\":0,\"livesUsed\":1,\"deathCause\":\"ist gestorben\",\"gameTime\":\"00:00:0")
            event("PARKOUR_COMPLETE", "Bob", "\"gameTime\":\"00:00:0")
            event("PLAYER_REVIVE", "Bob", "\"alivePlayers\":3,\"deadPlayers\":0,\"spectators\":0,", "\"gameTime\":\"00:00:0")
            event("PLAYER_DEATH", "Carol", "\"alivePlayers\":2,\"deadPlayers\":1,\"spectators\":0,\"livesUsed\":1,")
            event("PLAYER_FINAL_DEATH", "Carol", "\"alivePlayers\":2,\"deadPlayers\":0,\"spectators\":1,\"livesUsed\":2,\"deathCause\":\"ist endgültig gestorben\"")
            // The status update and the end both report livesUsed 0, unlike the per-player death
            // events.
            event("STATUS_UPDATE", null, "\"alivePlayers\":2,\"deadPlayers\":0,\"spectators\":1,\"livesUsed\":0,\"gameTime\":\"00:00:")
            event("GAME_END", null, "\"alivePlayers\":2,\"deadPlayers\":0,\"spectators\":1,\"livesUsed\":0,\"gameTime\":\"00:00:")
            assertEquals(8, events.size, events.toString())
            // Every event ends with a timestamp of exactly 10 digits.
            assertTrue(events.all { Regex(",\"timestamp\":\\d{10}}").containsMatchIn(it) })
        }
    }

    @Test
    fun `discord commands switch, show, test and redirect the notifications`() {
        TestServer().use { s ->
            val url = s.main.discordBot.url()
            // While disabled, status shows the endpoint and test sends nothing.
            s.run("join Alice", "/hardcore discord disable", "/hardcore discord status", "/hardcore discord test")
                .has("Status: Deaktiviert", "Endpoint: $url", "[error] Discord-Benachrichtigungen sind deaktiviert!")
            // Start and stop while disabled must send nothing. An ftp URL is rejected, and the
            // endpoint stays unchanged.
            s.run("/hardcore start", "/hardcore stop", "/hardcore discord seturl ftp://127.0.0.1/x", "/hardcore discord status")
                .has("[error] Ungültige URL! Muss mit http:// oder https:// beginnen.", "Endpoint: $url")
            // One worker sends in order: had the start or the end been sent while disabled, it would come first.
            s.run("/hardcore discord enable", "/hardcore discord test").has("Test-Nachricht an Discord gesendet!")
            assertEquals("STATUS_UPDATE", s.events(1).first().substringAfter("\"event\":\"").substringBefore('"'))
            // Only Alice is online and no game runs, so the test message counts 1 alive player.
            assertTrue(s.events(1).first().contains("\"alivePlayers\":1,"))
            val other = url.replace("/minecraft", "/elsewhere")
            s.run("/hardcore discord seturl $other", "/hardcore discord test", "/hardcore discord status").has("Endpoint: $other", "Status: Aktiviert")
            // Waits for the second event, the test sent to the new URL.
            s.events(2)
            // The bot logs the path it was posted to, which proves the new endpoint was used.
            assertTrue(s.output().contains("[discord-bot] POST /elsewhere {\"event\":\"STATUS_UPDATE\""), s.output())
        }
    }
}
