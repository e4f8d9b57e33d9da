/*
 * Sets up the client side when the mod loads by registering the client network receivers, the HUD
 * renderer and the skills keybind handler, then logging that setup finished. Everything happens
 * once, inside onInitializeClient, and the object keeps no state besides its logger.
 */
package revive.mod

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import org.slf4j.LoggerFactory
import revive.mod.skills.ClientSkillNetwork
import revive.mod.skills.SkillsKeyHandler

@Environment(EnvType.CLIENT)
object HardcoreModClient : ClientModInitializer {
    private val logger = LoggerFactory.getLogger("hardcore-mod-client")

    override fun onInitializeClient() {
        logger.info("Initializing Hardcore Mod Client...")

        // Register client network handlers
        ClientNetworkHandler.register()
        ClientSkillNetwork.registerClient()

        // Register HUD renderer
        HardcoreHudRenderer.register()
        
        // Register skills keybind handler
        SkillsKeyHandler.register()

        logger.info("Hardcore Mod Client initialized successfully!")
        logger.info("Press G to open Skills GUI")
    }
}
