/*
 * Draws a two-panel skills window: a button per SkillType on the left, and on the right the
 * selected skill's level, points, XP bar and one button per upgrade. Data comes from
 * ClientSkillCache: init asks ClientSkillNetwork for a sync and takes a snapshot of the cache and
 * its dataVersion. Every fifth tick the screen checks that version, and when it has changed it
 * re-reads the data and rebuilds only the upgrade buttons. Clicking an affordable upgrade only
 * sends a request, so labels change after the cache reports a new version. Hover tooltips reuse
 * the button geometry to find the upgrade under the mouse.
 */
package revive.mod.skills

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4068
import net.minecraft.class_4185
import net.minecraft.class_437
import org.slf4j.LoggerFactory

/**
 * Skills screen.
 * Shows skills on left, upgrades on right.
 */
@Environment(EnvType.CLIENT)
class SkillsScreen : class_437(class_2561.method_43470("Skills")) {
    private val logger = LoggerFactory.getLogger("hardcore-mod-skills")

    /**
     * Top-left corner of the fixed 380x260 panel, set in method_25426 so the panel is centred; all
     * other coordinates are offsets from these.
     */
    private var guiLeft = 0
    private var guiTop = 0
    private val guiWidth = 380
    private val guiHeight = 260
    private val leftPanelWidth = 100

    private var selectedSkill: SkillType? = null
    /**
     * Snapshot taken at init and on each version change; while it is null, no upgrade buttons or
     * skill info are shown.
     */
    private var cachedSkillData: ClientSkillData? = null
    /**
     * dataVersion of the snapshot in cachedSkillData, compared in method_25393 to detect newer
     * data.
     */
    private var lastDataVersion = 0
    private var tickCounter = 0
    /**
     * With guiLeft 237 the right panel starts at 237 + 100 + 5 = 342 and is 380 - 100 - 15 = 265
     * wide; the buttons, XP bar and tooltip hit-testing all use these two values.
     */
    private val RIGHT_PANEL_X get() = guiLeft + leftPanelWidth + 5
    private val RIGHT_PANEL_W get() = guiWidth - leftPanelWidth - 15

    override fun method_25426() {
        super.method_25426()
        // Example: a width of 854 gives guiLeft (854 - 380) / 2 = 237; integer division drops any
        // odd pixel.
        guiLeft = (field_22789 - guiWidth) / 2
        guiTop = (field_22790 - guiHeight) / 2

        // The reply arrives later, so the snapshot below may hold old data until method_25393 sees
        // the version change.
        ClientSkillNetwork.requestSync()
        cachedSkillData = ClientSkillCache.getSkillData()
        lastDataVersion = ClientSkillCache.dataVersion

        // Create skill buttons on the left side
        var yOffset = 0
        // Skill buttons must be added before any upgrade button, because rebuildUpgradeButtons
        // treats the first SkillType.entries.size children as skill buttons and removes only the
        // children after them.
        for (skill in SkillType.entries) {
            val btn = class_4185.method_46430(class_2561.method_43470(skill.displayName)) { _ ->
                selectedSkill = skill
                // Rebuild the screen when a skill is selected
                method_41843()
            }.method_46433(guiLeft + 8, guiTop + 30 + yOffset)
                .method_46437(leftPanelWidth - 12, 20)
                .method_46431()

            method_37063(btn)
            yOffset += 24
        }

        // Picks the first skill on the first open; the rebuild triggered by a skill button keeps
        // the clicked skill because selectedSkill is a field.
        if (selectedSkill == null && SkillType.entries.isNotEmpty()) {
            selectedSkill = SkillType.entries.first()
        }

        // Create upgrade buttons for selected skill
        rebuildUpgradeButtons()
    }

    private fun rebuildUpgradeButtons() {
        // Remove existing upgrade buttons (keep skill buttons)
        val skillButtonCount = SkillType.entries.size
        // Removes children from the end until only the skill buttons remain; a child at the end
        // that is not a button stops the loop and stays in place.
        while (method_25396().size > skillButtonCount) {
            val lastChild = method_25396().lastOrNull() ?: break
            if (lastChild is class_4185) {
                method_37066(lastChild)
            } else break
        }

        val skill = selectedSkill ?: return
        // Without data no upgrade buttons are added, so the right panel stays empty until a
        // version change triggers another rebuild.
        val skillData = cachedSkillData ?: return
        val upgrades = SkillUpgrades.getUpgradesForSkill(skill)

        val upgradeStartY = guiTop + 100
        var yOffset = 0

        for (upgrade in upgrades) {
            val currentTier = skillData.getUpgradeTier(upgrade.id)
            val canUnlock = skillData.canUnlockUpgrade(upgrade)
            // Tier and unlock state are read once here and captured by the click handler, so they
            // stay fixed until the next rebuild.
            val isMaxTier = currentTier >= upgrade.maxTier

            // Branch order matters: a maxed upgrade shows [MAX] even if canUnlock is true, and
            // tier 2 of 3 that cannot be unlocked shows "+ name [2/3]".
            val buttonText = when {
                isMaxTier -> "* ${upgrade.name} [MAX]"
                canUnlock -> "> ${upgrade.name} [$currentTier/${upgrade.maxTier}] - UPGRADE"
                currentTier > 0 -> "+ ${upgrade.name} [$currentTier/${upgrade.maxTier}]"
                else -> "x ${upgrade.name} [0/${upgrade.maxTier}]"
            }

            val upgradeBtn = class_4185.method_46430(class_2561.method_43470(buttonText)) { _ ->
                if (!isMaxTier && canUnlock) {
                    ClientSkillNetwork.sendUnlockRequest(upgrade.id)
                }
            }.method_46433(RIGHT_PANEL_X, upgradeStartY + yOffset)
                .method_46437(RIGHT_PANEL_W, 20)
                .method_46431()

            // Disable if maxed or can't unlock
            upgradeBtn.field_22763 = !isMaxTier && canUnlock

            method_37063(upgradeBtn)
            yOffset += 24
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        // Main panel background
        context.method_25294(guiLeft, guiTop, guiLeft + guiWidth, guiTop + guiHeight, 0xCC111111.toInt())

        // Border
        context.method_73198(guiLeft, guiTop, guiWidth, guiHeight, 0xFF444444.toInt())

        // Separator between panels
        context.method_25294(guiLeft + leftPanelWidth, guiTop + 25, guiLeft + leftPanelWidth + 1, guiTop + guiHeight - 10, 0xFF333333.toInt())

        // Render drawable children
        for (child in method_25396()) {
            // Children are drawn after the panel fill, so the buttons appear above it.
            if (child is class_4068) {
                child.method_25394(context, mouseX, mouseY, delta)
            }
        }

        // Title
        context.method_25300(field_22793, "SKILLS", field_22789 / 2, guiTop + 8, 0xFFFFFFFF.toInt())

        // Header
        context.method_25303(field_22793, "Skills", guiLeft + 10, guiTop + 20, 0xFF888888.toInt())

        val skill = selectedSkill
        val skillData = cachedSkillData

        if (skill != null && skillData != null) {
            renderSkillInfo(context, skill, skillData)
            // Called last so the tooltip covers the buttons and skill info.
            renderUpgradeTooltip(context, mouseX, mouseY, skill, skillData)
        }
    }

    private fun renderSkillInfo(context: class_332, skill: SkillType, skillData: ClientSkillData) {
        val level = skillData.getLevel(skill)
        val xpInLevel = skillData.getXpInCurrentLevel(skill)
        val xpToNext = skillData.getXpToNextLevel(skill)
        val progress = skillData.getLevelProgress(skill)
        val points = skillData.getSkillPoints(skill)

        // Skill color
        val skillColor = when (skill) {
            // This when is used as a value, so each SkillType needs its own branch; the colours
            // are RGB, and 0xFF000000 is ORed in when drawing to make them opaque.
            SkillType.MINING -> 0x55FFFF
            SkillType.WOODCUTTING -> 0x00AA00
            SkillType.FISHING -> 0x00AAAA
            SkillType.COMBAT -> 0xFF5555
            SkillType.FARMING -> 0x55FF55
            SkillType.EXCAVATION -> 0xFFAA00
            SkillType.BREWING -> 0xAA00AA
            SkillType.EXPLORATION -> 0xFF55FF
        }

        // Level and points display
        val infoX = RIGHT_PANEL_X
        val infoY = guiTop + 30

        context.method_25303(field_22793, skill.displayName, infoX, infoY, 0xFF000000.toInt() or skillColor)
        context.method_25303(field_22793, "Lv.$level", infoX + 100, infoY, 0xFFFFFFFF.toInt())

        // Points display
        val pointsColor = if (points > 0) 0xFF55FF55.toInt() else 0xFF666666.toInt()
        context.method_25303(field_22793, "Points: $points", infoX + 150, infoY, pointsColor)

        // XP bar
        val barX = infoX
        val barY = infoY + 16
        val barW = RIGHT_PANEL_W
        val barH = 10
        // The fill width is truncated: progress 0.5 on a 265-wide bar gives 132, and at 0 the fill
        // is skipped.
        val fillW = (progress * barW).toInt()

        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF222222.toInt())
        if (fillW > 0) {
            context.method_25294(barX, barY, barX + fillW, barY + barH, 0xFF000000.toInt() or skillColor)
        }
        context.method_73198(barX, barY, barW, barH, 0xFF555555.toInt())

        val xpText = "$xpInLevel / $xpToNext XP"
        val textW = field_22793.method_1727(xpText)
        // Centres the text: a 61-pixel label on a 265-wide bar starts 102 pixels in.
        context.method_25303(field_22793, xpText, barX + (barW - textW) / 2, barY + 1, 0xFFFFFFFF.toInt())

        // Section header
        context.method_25303(field_22793, "Upgrades:", infoX, guiTop + 88, 0xFF888888.toInt())
    }

    private fun renderUpgradeTooltip(context: class_332, mouseX: Int, mouseY: Int, skill: SkillType, skillData: ClientSkillData) {
        val upgrades = SkillUpgrades.getUpgradesForSkill(skill)
        // The layout must match rebuildUpgradeButtons (start at guiTop + 100, step 24, height 20,
        // RIGHT_PANEL_X and RIGHT_PANEL_W), or the tooltip would describe a different upgrade than
        // the hovered button.
        val upgradeStartY = guiTop + 100
        var yOffset = 0

        for (upgrade in upgrades) {
            val btnX = RIGHT_PANEL_X
            val btnY = upgradeStartY + yOffset
            val btnW = RIGHT_PANEL_W
            val btnH = 20

            // Half-open bounds, so the 4-pixel gap between buttons shows no tooltip.
            if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                val currentTier = skillData.getUpgradeTier(upgrade.id)
                val nextTier = currentTier + 1
                val isMaxTier = currentTier >= upgrade.maxTier

                val tooltipLines = mutableListOf<String>()
                tooltipLines.add(upgrade.name)
                tooltipLines.add(upgrade.description)

                if (!isMaxTier) {
                    val levelReq = upgrade.getLevelForTier(nextTier)
                    // Shown as a whole percent, truncated: an effect of 0.155 prints +15%.
                    val effectAtNext = (upgrade.getEffectAtTier(nextTier) * 100).toInt()
                    tooltipLines.add("")
                    tooltipLines.add("Next tier ($nextTier/${upgrade.maxTier}): +$effectAtNext%")
                    tooltipLines.add("Level required: $levelReq")
                    tooltipLines.add("Points needed: ${upgrade.pointsPerTier}")

                    // Prerequisite info
                    upgrade.prerequisiteId?.let { prereqId ->
                        val prereqTier = skillData.getUpgradeTier(prereqId)
                        val prereqUpgrade = SkillUpgrades.getUpgradeById(prereqId)
                        val prereqName = prereqUpgrade?.name ?: prereqId
                        // The prerequisite counts as met at tier 1 or above; its name falls back
                        // to the raw ID when SkillUpgrades returns no upgrade.
                        if (prereqTier < 1) {
                            tooltipLines.add("X Requires: $prereqName")
                        } else {
                            tooltipLines.add("+ Requires: $prereqName")
                        }
                    }
                } else {
                    tooltipLines.add("")
                    tooltipLines.add("MAX TIER REACHED")
                    val currentEffect = (upgrade.getEffectAtTier(currentTier) * 100).toInt()
                    tooltipLines.add("Active bonus: +$currentEffect%")
                }

                val mx = mouseX + 12
                val my = mouseY - 10
                val tooltipWidth = tooltipLines.maxOfOrNull { field_22793.method_1727(it) } ?: 100
                // 11 pixels per line plus 6, so four lines give a 50-pixel box.
                val boxHeight = tooltipLines.size * 11 + 6
                // Flips to the left of the cursor near the right edge: with width 854, mouse at
                // 800 and a 100-wide tooltip, 812 + 110 > 854, so x becomes 800 - 116 = 684.
                val finalX = if (mx + tooltipWidth + 10 > field_22789) mouseX - tooltipWidth - 16 else mx
                val finalY = if (my + boxHeight > field_22790) field_22790 - boxHeight - 5 else my

                context.method_25294(finalX - 3, finalY - 3, finalX + tooltipWidth + 7, finalY + boxHeight, 0xF0100010.toInt())
                context.method_73198(finalX - 3, finalY - 3, tooltipWidth + 10, boxHeight + 3, 0xFF505050.toInt())

                var textY = finalY
                for ((index, line) in tooltipLines.withIndex()) {
                    // The first two lines are coloured by position, so the name and description
                    // keep their colours whatever they start with; later lines are coloured by
                    // prefix.
                    val color = when {
                        index == 0 -> 0xFFFF55
                        index == 1 -> 0xAAAAAA
                        line.isEmpty() -> 0xFFFFFF
                        line.startsWith("Next tier") -> 0x55FF55
                        line.startsWith("MAX TIER") -> 0xFFAA00
                        line.startsWith("Active bonus") -> 0x55FF55
                        line.startsWith("X Requires") -> 0xFF5555
                        line.startsWith("+ Requires") -> 0x55FF55
                        else -> 0xAAAAAA
                    }
                    context.method_25303(field_22793, line, finalX, textY, 0xFF000000.toInt() or color)
                    textY += 11
                }
                // Only one button can be under the cursor, so the search stops at the first hit.
                break
            }
            yOffset += 24
        }
    }

    override fun method_25421(): Boolean = false

    override fun method_25393() {
        super.method_25393()
        tickCounter++
        // Check for data updates every 5 ticks
        if (tickCounter % 5 == 0) {
            val currentVersion = ClientSkillCache.dataVersion
            if (currentVersion != lastDataVersion) {
                lastDataVersion = currentVersion
                cachedSkillData = ClientSkillCache.getSkillData()
                rebuildUpgradeButtons()
                logger.debug("Skills screen refreshed due to data update")
            }
        }
    }
}
