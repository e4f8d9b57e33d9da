/*
 * Draws the client HUD overlay once `register()` has hooked `renderHud` into Fabric's HUD render
 * event. Each frame reads `ClientPlayerState`, which this code only reads and never changes. The
 * timer is drawn centred near the bottom, and at most one status panel is stacked at the top left.
 * Panels share `PADDING` as their starting corner and `LINE_HEIGHT` as their row step.
 */
package revive.mod

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * Client-side HUD renderer for hardcore mod.
 * Shows timer and player status.
 */
@Environment(EnvType.CLIENT)
object HardcoreHudRenderer {

    /**
     * Both the x and starting y of every top-left panel, in screen pixels.
     */
    private const val PADDING = 10
    /**
     * Row step between lines; header rows add 4 more to leave a gap under the header.
     */
    private const val LINE_HEIGHT = 12

    fun register() {
        HudRenderCallback.EVENT.register { graphics, tickCounter ->
            renderHud(graphics, tickCounter.method_60637(true))
        }
    }

    private fun renderHud(graphics: class_332, tickDelta: Float) {
        val client = class_310.method_1551()
        // With no local player, nothing is drawn, not even the timer.
        val player = client.field_1724 ?: return
        val font = client.field_1772

        // Don't render on other screens (only in-game)
        if (client.field_1755 != null) return

        // Scaled width and height, so positions stay in GUI coordinates rather than raw window
        // pixels.
        val screenWidth = client.method_22683().method_4486()
        val screenHeight = client.method_22683().method_4502()

        // Always render the timer
        renderTimer(graphics, font, screenWidth, screenHeight)

        // Render state-specific HUD elements
        when {
            // Branches are tried in order, so a player counted as both in purgatory and spectator
            // gets the purgatory panel; if no branch matches, only the timer shows.
            ClientPlayerState.isInPurgatory() -> renderPurgatoryHud(graphics, font, screenWidth, screenHeight)
            ClientPlayerState.isSpectator() -> renderSpectatorHud(graphics, font, screenWidth, screenHeight)
            ClientPlayerState.gameActive -> renderAliveHud(graphics, font, screenWidth, screenHeight)
        }
    }

    private fun renderTimer(graphics: class_332, font: class_327, screenWidth: Int, screenHeight: Int) {
        val time = ClientPlayerState.getFormattedTime()
        val pauseIndicator = if (ClientPlayerState.gamePaused) " §c[PAUSED]" else ""
        // Paused takes precedence over active: paused is red, active yellow, otherwise gray.
        val timeColor = if (ClientPlayerState.gamePaused) "§c" else if (ClientPlayerState.gameActive) "§e" else "§7"

        val timerText = "$timeColor§l$time$pauseIndicator"
        // Width is measured on the full string with its formatting codes, which is the width that
        // gets drawn.
        val textWidth = font.method_1727(timerText)

        // Centered horizontally near the bottom of the screen
        val x = (screenWidth - textWidth) / 2
        // For example, width 320 and text width 60 give x = 130; y sits a fixed 55 pixels above
        // the bottom edge.
        val y = screenHeight - 55

        graphics.method_51433(font, timerText, x, y, 0xFFFFFFFF.toInt(), true)
    }

    private fun renderPurgatoryHud(graphics: class_332, font: class_327, screenWidth: Int, screenHeight: Int) {
        val x = PADDING
        var y = PADDING

        // "PURGATORY" header
        graphics.method_25303(font, "§6§l[PURGATORY]", x, y, 0xFFFFAA00.toInt())
        // y goes from 10 to 26 here.
        y += LINE_HEIGHT + 4

        // Parkour status
        val parkourStatus = if (ClientPlayerState.parkourCompleted) {
            "§a✓ Parkour: Completed"
        } else {
            "§e\u2b9a Parkour: In Progress..."
        }
        graphics.method_25303(font, parkourStatus, x, y, 0xFFFFFFFF.toInt())
        y += LINE_HEIGHT

        // Crafting status
        val craftingStatus = if (ClientPlayerState.craftingCompleted) {
            "§a✓ Revive Item: Crafted"
        } else {
            "§c✗ Revive Item: Waiting..."
        }
        graphics.method_25303(font, craftingStatus, x, y, 0xFFFFFFFF.toInt())
        // After the two status rows y is 54, where exactly one instruction line is drawn: parkour
        // is checked first, then crafting.
        y += LINE_HEIGHT + 4

        // Instructions
        if (!ClientPlayerState.parkourCompleted) {
            graphics.method_25303(font, "§7Reach the golden platform!", x, y, 0xFFAAAAAA.toInt())
        } else if (!ClientPlayerState.craftingCompleted) {
            graphics.method_25303(font, "§7Waiting for teammates...", x, y, 0xFFAAAAAA.toInt())
        } else {
            graphics.method_25303(font, "§aReviving...", x, y, 0xFF55FF55.toInt())
        }
    }

    private fun renderSpectatorHud(graphics: class_332, font: class_327, screenWidth: Int, screenHeight: Int) {
        val x = PADDING
        var y = PADDING

        // "SPECTATOR" header - restricted mode
        graphics.method_25303(font, "§4§l[SPECTATOR]", x, y, 0xFFFF5555.toInt())
        // Rows land at y = 10, 26, 38 and 50.
        y += LINE_HEIGHT + 4

        // Death count
        graphics.method_25303(font, "§7Deaths: ${ClientPlayerState.deathCount}", x, y, 0xFFAAAAAA.toInt())
        y += LINE_HEIGHT

        // Restricted mode indicator
        graphics.method_25303(font, "§cRestricted Mode Active", x, y, 0xFFFF5555.toInt())
        y += LINE_HEIGHT

        // Info about what's restricted
        graphics.method_25303(font, "§7You cannot pass through blocks", x, y, 0xFF888888.toInt())
    }

    private fun renderAliveHud(graphics: class_332, font: class_327, screenWidth: Int, screenHeight: Int) {
        val x = PADDING
        var y = PADDING

        // Death count (lives indicator)
        val livesText = "§7Lives used: ${ClientPlayerState.deathCount}/2"
        // The warning line below appears only when deathCount is exactly 1; at 0 or 2 and above,
        // only this line is drawn.
        graphics.method_25303(font, livesText, x, y, 0xFFAAAAAA.toInt())

        // Warning if close to elimination
        if (ClientPlayerState.deathCount == 1) {
            y += LINE_HEIGHT
            graphics.method_25303(font, "§c⚠ Last chance!", x, y, 0xFFFF5555.toInt())
        }
    }
}
