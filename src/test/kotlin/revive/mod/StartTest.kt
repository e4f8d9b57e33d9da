/*
 * Boots a TestServer and checks that the challenge dimension loads, that commands go through the
 * dispatcher, and that /hardcore is open to the console and to the operator Alice while /revive
 * help also works for the non-operator Bob.
 */
package revive.mod

import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    @Test
    fun `the start boots the mod and runs commands through the dispatcher with permissions`() {
        TestServer().use { s ->
            assertTrue(s.output().contains("Loaded dimension hardcore-mod:challenge"))
            s.run("join Alice", "join Bob", "op Alice")
            assertTrue(s.run("as Bob /revive help").contains("[Bob]   - Totem of Undying"))
            // Without operator rights Bob gets the dispatcher's unknown-command error, not a
            // permission message.
            assertTrue(s.run("as Bob /hardcore status").contains("[Bob] [error] Unknown or incomplete command"))
            val status = s.run("/hardcore status")
            assertTrue(status.contains("[console]   Alice: ALIVE (Deaths: 0)"), status)
            // Once Alice is an operator, the same command gives no error.
            assertFalse(s.run("as Alice /hardcore status").contains("[error]"))
        }
    }
}
