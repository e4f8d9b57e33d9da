/*
 * Binds the G key to opening SkillsScreen on the client. register() must be called once during
 * client setup: it registers OPEN_SKILLS_KEY and adds an end-of-tick listener that polls the
 * binding and opens the screen for each press it reports.
 */
package revive.mod.skills

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW
import org.slf4j.LoggerFactory

/**
 * Handles keybinding for opening the skills screen.
 * G key opens the skills screen.
 */
@Environment(EnvType.CLIENT)
object SkillsKeyHandler {
    private val logger = LoggerFactory.getLogger("hardcore-mod-skills")

    val OPEN_SKILLS_KEY: class_304 = class_304(
        "key.hardcore-mod.open_skills",
        class_3675.class_307.field_1668,
        GLFW.GLFW_KEY_G,
        class_304.class_11900.field_62558
    )

    fun register() {
        KeyBindingHelper.registerKeyBinding(OPEN_SKILLS_KEY)

        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (OPEN_SKILLS_KEY.method_1436()) {
                openSkillsScreen(client)
            }
        }

        logger.info("Skills keybind registered (G key)")
    }

    private fun openSkillsScreen(client: class_310) {
        if (client.field_1724 == null) return

        client.method_1507(SkillsScreen())
        logger.debug("Opening skills screen")
    }
}
