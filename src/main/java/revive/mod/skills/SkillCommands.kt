/*
 * Registers a /skills command tree on Fabric's command-registration event and routes each
 * subcommand to a private handler that prints colour-coded chat lines about the caller's skills.
 * register() only adds a listener, so registerCommands builds the tree each time the event fires
 * with a dispatcher. Most handlers first resolve the calling player, answering with an error and
 * returning 0 when there is none. They then fetch that player's PlayerSkillData from
 * SkillDataManager, which creates a record on first access. Only reset and unlock change state:
 * reset clears the player's data and pushes it to the client, and unlock checks the requirements
 * here before handing off to SkillManager.
 */
package revive.mod.skills

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.context.CommandContext

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_2561

import org.slf4j.LoggerFactory

/**
 * Skill Commands
 * /skills, /skills list - View all your skills
 * /skills info <skill> - View specific skill details and unlocked upgrades
 * /skills upgrades [skill] - View upgrades
 * /skills unlock <upgrade_id> - Unlock an upgrade
 * /skills reset - Reset your skills
 */
object SkillCommands {
    /**
     * Logs under this name only when the tree is registered and when a player resets their skills.
     */
    private val logger = LoggerFactory.getLogger("hardcore-mod-skills")

    /**
     * Both extra callback parameters are ignored, so the same tree is built whatever they carry.
     */
    fun register() {
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            registerCommands(dispatcher)
        }
    }

    /**
     * The root literal has its own executes, so bare /skills behaves like /skills list. Skill
     * suggestions are the SkillType names in lowercase, and the handlers upper-case the input
     * before lookup, so suggested and typed names resolve the same way. Because word() arguments
     * stop at whitespace, names and ids cannot contain spaces.
     */
    private fun registerCommands(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("skills")
                // /skills - view overview
                .executes { context -> showSkillsOverview(context) }

                // /skills list - same as above
                .then(class_2170.method_9247("list")
                    .executes { context -> showSkillsOverview(context) }
                )

                // /skills info <skill>
                .then(class_2170.method_9247("info")
                    .then(class_2170.method_9244("skill", StringArgumentType.word())
                        .suggests { _, builder ->
                            class_2172.method_9265(
                                SkillType.entries.map { it.name.lowercase() },
                                builder
                            )
                        }
                        .executes { context ->
                            val skillName = StringArgumentType.getString(context, "skill")
                            // Suggestions are only hints, so any word can arrive here, and
                            // showSkillInfo has to validate it itself.
                            showSkillInfo(context, skillName)
                        }
                    )
                )

                // /skills upgrades
                .then(class_2170.method_9247("upgrades")
                    .executes { context -> showAllUpgrades(context) }
                    .then(class_2170.method_9244("skill", StringArgumentType.word())
                        .suggests { _, builder ->
                            class_2172.method_9265(
                                SkillType.entries.map { it.name.lowercase() },
                                builder
                            )
                        }
                        .executes { context ->
                            val skillName = StringArgumentType.getString(context, "skill")
                            // The upgrades node can run with or without the skill argument:
                            // without it, it prints per-skill counts, and with it, it lists the
                            // full upgrade details for that skill.
                            showSkillUpgrades(context, skillName)
                        }
                    )
                )

                // /skills unlock <upgrade_id>
                .then(class_2170.method_9247("unlock")
                    .then(class_2170.method_9244("upgrade", StringArgumentType.word())
                        .suggests { _, builder ->
                            class_2172.method_9265(
                                SkillUpgrades.getAllUpgrades().map { it.id },
                                builder
                            )
                        }
                        .executes { context ->
                            val upgradeId = StringArgumentType.getString(context, "upgrade")
                            // The id suggestions are rebuilt from SkillUpgrades.getAllUpgrades()
                            // on every suggestion request. The typed id is passed on unchanged to
                            // unlockUpgrade, which looks it up.
                            unlockUpgrade(context, upgradeId)
                        }
                    )
                )

                // /skills reset
                .then(class_2170.method_9247("reset")
                    .executes { context -> resetSkills(context) }
                )
        )

        // Runs once per firing of the registration event, after the whole tree has been handed to
        // the dispatcher.
        logger.info("Registered /skills command")
    }

    /**
     * Prints one header, then for every SkillType a level line, a 20-cell progress bar with
     * in-level XP, and a points line when points are positive. It finishes with two usage hints
     * and returns 1.
     */
    private fun showSkillsOverview(context: CommandContext<class_2168>): Int {
        val source = context.source
        // A null result means the command was not run by a player, so there is no skill data to
        // show. Every handler that reads player data begins with this same guard.
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // getPlayerData with a name goes through computeIfAbsent, so viewing skills for the first
        // time creates and stores an empty record for this UUID.
        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())

        // Each line is passed as a lambda, so its text is built only when the call asks for it,
        // always with the flag false.
        source.method_9226({ class_2561.method_43470("§6§l=== Your Skills ===") }, false)
        source.method_9226({ class_2561.method_43470("") }, false)

        for (skillType in SkillType.entries) {
            val level = skillData.getLevel(skillType)
            val xp = skillData.getXp(skillType)
            val xpToNext = skillData.getXpToNextLevel(skillType)
            val xpInLevel = skillData.getXpInCurrentLevel(skillType)
            val progress = skillData.getLevelProgress(skillType)
            val points = skillData.getSkillPoints(skillType)

            val progressBarLength = 20
            // progress is treated as a fraction from 0 to 1, and truncation rounds it down. For
            // example, progress 0.47 gives 0.47 × 20 = 9.4, so 9 filled cells and 11 empty ones.
            // For a fraction in that range the two counts always add up to 20.
            val filledLength = (progress * progressBarLength).toInt()
            val emptyLength = progressBarLength - filledLength
            val progressBar = "§a" + "▮".repeat(filledLength) + "§7" + "▯".repeat(emptyLength)

            source.method_9226({
                class_2561.method_43470("${skillType.color}§l${skillType.displayName} §fLv.$level")
            }, false)
            source.method_9226({
                class_2561.method_43470("  $progressBar §7$xpInLevel/$xpToNext XP")
            }, false)
            // The points line is left out entirely at zero, so players without spare points see
            // only two lines per skill.
            if (points > 0) {
                source.method_9226({
                    class_2561.method_43470("  §a$points skill point(s) available!")
                }, false)
            }
        }

        source.method_9226({ class_2561.method_43470("") }, false)
        source.method_9226({ class_2561.method_43470("§7Use §f/skills info <skill>§7 for details") }, false)
        source.method_9226({ class_2561.method_43470("§7Use §f/skills upgrades <skill>§7 to see upgrades") }, false)

        return 1
    }

    /**
     * Shows one skill's level against its max, total XP, in-level progress and points, then every
     * upgrade of that skill with a tier above 0. It returns 0 for a non-player or an unknown name.
     */
    private fun showSkillInfo(context: CommandContext<class_2168>, skillName: String): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // valueOf matches the upper-cased input exactly, so any capitalisation of an enum name
        // works. Anything else throws IllegalArgumentException and is reported, not propagated.
        val skillType = try {
            SkillType.valueOf(skillName.uppercase())
        } catch (e: IllegalArgumentException) {
            source.method_9213(class_2561.method_43470("§cUnknown skill: $skillName"))
            // Unlike showSkillUpgrades, this error path also lists the valid names in the
            // lowercase form the suggestions use.
            source.method_9213(class_2561.method_43470("§7Available: ${SkillType.entries.joinToString(", ") { it.name.lowercase() }}"))
            return 0
        }

        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        val level = skillData.getLevel(skillType)
        val xp = skillData.getXp(skillType)
        val xpToNext = skillData.getXpToNextLevel(skillType)
        val xpInLevel = skillData.getXpInCurrentLevel(skillType)
        val points = skillData.getSkillPoints(skillType)
        val totalXpForNext = skillType.getTotalXpForLevel(level + 1)

        source.method_9226({ class_2561.method_43470("§6§l=== ${skillType.displayName} ===") }, false)
        source.method_9226({ class_2561.method_43470("§7${skillType.description}") }, false)
        source.method_9226({ class_2561.method_43470("") }, false)
        source.method_9226({ class_2561.method_43470("${skillType.color}Level: §f$level/${skillType.maxLevel}") }, false)
        source.method_9226({ class_2561.method_43470("§eTotal XP: §f$xp") }, false)
        source.method_9226({ class_2561.method_43470("§eProgress: §f$xpInLevel/$xpToNext XP") }, false)
        source.method_9226({ class_2561.method_43470("§aSkill Points: §f$points") }, false)
        source.method_9226({ class_2561.method_43470("") }, false)

        // Show unlocked upgrades
        source.method_9226({ class_2561.method_43470("§6Unlocked Upgrades:") }, false)
        // hasUnlocked records whether any upgrade had tier 1 or more, so the placeholder line is
        // printed only when none did.
        val upgrades = SkillUpgrades.getUpgradesForSkill(skillType)
        var hasUnlocked = false
        for (upgrade in upgrades) {
            val tier = skillData.getUpgradeTier(upgrade.id)
            if (tier > 0) {
                hasUnlocked = true
                // The effect is a fraction scaled to a whole percentage by truncation. For
                // example, an effect of 0.155 becomes 15.5, which prints as +15%.
                val effectPct = (upgrade.getEffectAtTier(tier) * 100).toInt()
                source.method_9226({
                    class_2561.method_43470("§a  ✓ ${upgrade.name} §7Tier $tier/${upgrade.maxTier} (+$effectPct%)")
                }, false)
            }
        }
        if (!hasUnlocked) {
            source.method_9226({ class_2561.method_43470("§7  No upgrades unlocked yet") }, false)
        }

        return 1
    }

    /**
     * Needs no player and reads no player data, so it also works from a non-player source. It
     * prints only how many upgrades each skill has.
     */
    private fun showAllUpgrades(context: CommandContext<class_2168>): Int {
        val source = context.source

        source.method_9226({ class_2561.method_43470("§6§l=== Skill Upgrades ===") }, false)
        source.method_9226({ class_2561.method_43470("§7Use §f/skills upgrades <skill>§7 to see upgrades for a specific skill") }, false)
        source.method_9226({ class_2561.method_43470("") }, false)

        for (skillType in SkillType.entries) {
            source.method_9226({
                class_2561.method_43470("${skillType.color}${skillType.displayName}: §7${SkillUpgrades.getUpgradesForSkill(skillType).size} upgrades")
            }, false)
        }

        return 1
    }

    /**
     * Lists every upgrade of one skill with a status colour and symbol and its current/max tier.
     * For upgrades not yet maxed, it also shows the next tier's effect, its level and point cost,
     * and any missing prerequisite.
     */
    private fun showSkillUpgrades(context: CommandContext<class_2168>, skillName: String): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // The error for an unknown name here lists no alternatives, only the rejected text.
        val skillType = try {
            SkillType.valueOf(skillName.uppercase())
        } catch (e: IllegalArgumentException) {
            source.method_9213(class_2561.method_43470("§cUnknown skill: $skillName"))
            return 0
        }

        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        val level = skillData.getLevel(skillType)
        val points = skillData.getSkillPoints(skillType)

        source.method_9226({ class_2561.method_43470("§6§l=== ${skillType.displayName} Upgrades ===") }, false)
        source.method_9226({ class_2561.method_43470("§aAvailable Points: §f$points") }, false)
        source.method_9226({ class_2561.method_43470("") }, false)

        val upgrades = SkillUpgrades.getUpgradesForSkill(skillType)
        for (upgrade in upgrades) {
            val currentTier = skillData.getUpgradeTier(upgrade.id)
            val canUnlock = skillData.canUnlockUpgrade(upgrade)
            val nextTier = currentTier + 1
            // This is computed even for maxed upgrades, but it is shown only inside the below-max
            // branch.
            val requiredLevel = upgrade.getLevelForTier(nextTier)

            // The maxed check comes first, so a maxed upgrade is always dark green whatever
            // canUnlockUpgrade returns. Otherwise the colour shows whether the next tier can be
            // bought right now.
            val statusColor = when {
                currentTier >= upgrade.maxTier -> "§2"  // Maxed
                canUnlock -> "§a"  // Can unlock
                else -> "§7"  // Locked
            }

            // The precedence differs from the colour: an upgrade already owned but below max shows
            // ✓ even if more tiers can be bought. So ▶ appears only for tier 0 upgrades that can
            // be unlocked; for example, tier 1 of 3 with enough points prints a green ✓.
            val statusSymbol = when {
                currentTier >= upgrade.maxTier -> "★"
                currentTier > 0 -> "✓"
                canUnlock -> "▶"
                else -> "✗"
            }

            source.method_9226({
                class_2561.method_43470("$statusColor$statusSymbol ${upgrade.name} §7[$currentTier/${upgrade.maxTier}]")
            }, false)

            if (currentTier < upgrade.maxTier) {
                // This is the total effect at the next tier, not the increase over the current
                // tier.
                val nextEffectPct = (upgrade.getEffectAtTier(nextTier) * 100).toInt()
                source.method_9226({
                    class_2561.method_43470("§7  ${upgrade.description} (+$nextEffectPct%)")
                }, false)
                source.method_9226({
                    class_2561.method_43470("§7  Requires: Lv.$requiredLevel, ${upgrade.pointsPerTier} points")
                }, false)

                // A prerequisite counts as met at tier 1 or higher. If its id does not resolve to
                // a known upgrade, the raw id is printed instead of a name.
                if (upgrade.prerequisiteId != null && skillData.getUpgradeTier(upgrade.prerequisiteId) < 1) {
                    val prereq = SkillUpgrades.getUpgradeById(upgrade.prerequisiteId)
                    source.method_9226({
                        class_2561.method_43470("§c  Needs: ${prereq?.name ?: upgrade.prerequisiteId}")
                    }, false)
                }
            }
        }

        source.method_9226({ class_2561.method_43470("") }, false)
        source.method_9226({ class_2561.method_43470("§7Use §f/skills unlock <upgrade_id>§7 to unlock") }, false)

        return 1
    }

    /**
     * Clears the caller's XP, levels and upgrades and then sends the new state to that player's
     * client. resetPlayer acts only on an existing record, so a player with no stored data still
     * gets the success messages.
     */
    private fun resetSkills(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // Reset the player's skills
        SkillDataManager.resetPlayer(player.method_5667())

        // Sync changes to client
        SkillNetworkHandler.sendSkillDataToPlayer(player)

        source.method_9226({ class_2561.method_43470("§aAll your skills have been reset!") }, false)
        source.method_9226({ class_2561.method_43470("§7Your XP, levels, and upgrades are now at 0.") }, false)

        // The log uses the profile name at the moment of the reset, not the name stored in the
        // skill record.
        logger.info("${player.method_7334().name()} reset their skills")
        return 1
    }

    /**
     * Runs its checks in order: player present, upgrade id known, not already at max tier, then
     * canUnlockUpgrade. Only when all pass does it call SkillManager.tryUnlockUpgrade, returning 1
     * if that reports success and 0 otherwise.
     */
    private fun unlockUpgrade(context: CommandContext<class_2168>, upgradeId: String): Int {
        val source = context.source
        val player = source.method_44023()

        if (player == null) {
            source.method_9213(class_2561.method_43470("§cThis command can only be used by players!"))
            return 0
        }

        // The id is resolved before the player's data is fetched, so an unknown id never creates a
        // skill record.
        val upgrade = SkillUpgrades.getUpgradeById(upgradeId)
        if (upgrade == null) {
            source.method_9213(class_2561.method_43470("§cUnknown upgrade: $upgradeId"))
            return 0
        }

        val skillData = SkillDataManager.getPlayerData(player.method_5667(), player.method_7334().name())
        val currentTier = skillData.getUpgradeTier(upgradeId)

        // A maxed upgrade is rejected here with its own message, before the general requirement
        // check could give a less specific reason.
        if (currentTier >= upgrade.maxTier) {
            source.method_9213(class_2561.method_43470("§c${upgrade.name} is already at max tier!"))
            return 0
        }

        // When the unlock is refused, each unmet requirement below gets its own line, so several
        // can print at once. If canUnlockUpgrade fails for a reason none of these three cover,
        // only the "Cannot unlock" line appears.
        if (!skillData.canUnlockUpgrade(upgrade)) {
            val nextTier = currentTier + 1
            val requiredLevel = upgrade.getLevelForTier(nextTier)
            val currentLevel = skillData.getLevel(upgrade.skillType)
            val points = skillData.getSkillPoints(upgrade.skillType)

            source.method_9213(class_2561.method_43470("§cCannot unlock ${upgrade.name}!"))
            // The level needed is the one for the next tier. For example, at tier 1 the value
            // comes from getLevelForTier(2) and is compared with the level of the skill that owns
            // the upgrade.
            if (currentLevel < requiredLevel) {
                source.method_9213(class_2561.method_43470("§7- Need ${upgrade.skillType.displayName} level $requiredLevel (you have $currentLevel)"))
            }
            if (points < upgrade.pointsPerTier) {
                source.method_9213(class_2561.method_43470("§7- Need ${upgrade.pointsPerTier} skill points (you have $points)"))
            }
            // This uses the same rule as the listing: the prerequisite must be at tier 1 or more,
            // and an id that cannot be resolved is shown as typed.
            if (upgrade.prerequisiteId != null && skillData.getUpgradeTier(upgrade.prerequisiteId) < 1) {
                val prereq = SkillUpgrades.getUpgradeById(upgrade.prerequisiteId)
                source.method_9213(class_2561.method_43470("§7- Need to unlock ${prereq?.name ?: upgrade.prerequisiteId} first"))
            }
            return 0
        }

        // Points spending, the tier increase and any success message are left to SkillManager;
        // this handler only turns its boolean into the command result.
        val success = SkillManager.tryUnlockUpgrade(player, upgradeId)
        return if (success) 1 else 0
    }
}
