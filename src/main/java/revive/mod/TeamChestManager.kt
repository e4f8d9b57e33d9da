package revive.mod

import net.minecraft.class_1262
import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1707
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2371
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3908
import net.minecraft.class_7923
import org.slf4j.LoggerFactory

/**
 * Manages the shared team chest, a 9x3 container that all players
 * outside Purgatory and the Challenge dimension can access.
 */
object TeamChestManager {
  private val logger = LoggerFactory.getLogger("hardcore-mod")
  /**
   * This must stay 27 (9 columns × 3 rows) to match the 9x3 menu.
   */
  private const val CHEST_SIZE = 27 // 9x3 chest
  /**
   * This is the one shared backing list for every player. Both the manager and the container read
   * and write it directly, so edits show for everyone at once.
   */
  private val inventory: class_2371<class_1799> = class_2371.method_10213(CHEST_SIZE, class_1799.field_8037)

  /**
   * Opens the team chest for a player.
   * Cannot be accessed in Purgatory or Challenge dimension.
   */
  fun openChest(player: class_3222): Boolean {
    if (isInPurgatory(player)) {
      player.method_64398(class_2561.method_43470("§cYou cannot access the team chest in Purgatory!"))
      return false
    }
    if (ChallengeManager.isInChallengeDimension(player)) {
      player.method_64398(class_2561.method_43470("§cYou cannot access the team chest during the Challenge!"))
      return false
    }

    player.method_17355(TeamChestMenuProvider)
    return true
  }

  /**
   * Gets an item from the team chest
   */
  fun getItem(slot: Int): class_1799 = if (slot in 0 until CHEST_SIZE) inventory[slot] else class_1799.field_8037

  /**
   * Sets an item in the team chest
   */
  fun setItem(
    slot: Int,
    stack: class_1799,
  ) {
    if (slot in 0 until CHEST_SIZE) {
      inventory[slot] = stack
    }
  }

  /**
   * Removes items from the team chest
   */
  fun removeItem(
    slot: Int,
    amount: Int,
  ): class_1799 = class_1262.method_5430(inventory, slot, amount)

  /**
   * Resets the team chest (clears all items)
   */
  fun reset() {
    for (i in 0 until CHEST_SIZE) {
      inventory[i] = class_1799.field_8037
    }
    logger.info("Team chest reset")
  }

  /**
   * Serializes team chest contents to JSON-compatible format
   */
  fun serializeToJson(): List<Map<String, Any>> {
    val items = mutableListOf<Map<String, Any>>()
    for (i in 0 until CHEST_SIZE) {
      val stack = inventory[i]
      if (!stack.method_7960()) {
        // Only occupied slots are written, each with its index, so empty slots load back as empty.
        val itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString()
        items.add(
          mapOf(
            "slot" to i,
            "item" to itemId,
            "count" to stack.method_7947(),
            "stack" to HardcoreModSavedData.encodeStack(stack),
          ),
        )
      }
    }
    return items
  }

  /**
   * Deserializes team chest contents from JSON format
   */
  fun deserializeFromJson(items: List<Map<String, Any?>>?) {
    // Clear existing contents
    for (i in 0 until CHEST_SIZE) {
      inventory[i] = class_1799.field_8037
    }

    // A null list leaves the chest empty. A malformed entry is logged and skipped without stopping
    // the rest. If a slot appears twice, the later entry wins.
    items?.forEach { itemData ->
      try {
        val slot = (itemData["slot"] as Number).toInt()
        val itemId = itemData["item"] as String
        val count = (itemData["count"] as Number).toInt()

        if (slot in 0 until CHEST_SIZE) {
          val itemHolder = class_7923.field_41178.method_10223(class_2960.method_60654(itemId))
          itemHolder.ifPresent { holder ->
            val item: class_1792 = holder.comp_349()
            // If the registry lookup yields this item, it is skipped and the slot stays empty.
            if (item != class_1802.field_8162) {
              inventory[slot] = itemData["stack"]?.let { HardcoreModSavedData.decodeStack(it) } ?: class_1799(item, count)
            }
          }
        }
      } catch (e: Exception) {
        logger.error("Error loading team chest item: ${e.message}")
      }
    }

    // This counts occupied slots, not item totals. Two full stacks of 64 log as 2.
    val loadedCount = inventory.count { !it.method_7960() }
    logger.info("Loaded team chest with $loadedCount items from JSON")
  }

  /**
   * Check if player is in Purgatory dimension
   */
  private fun isInPurgatory(player: class_3222): Boolean =
    player.method_51469().method_27983() == DimensionManager.PURGATORY_DIMENSION_KEY

  /**
   * Container implementation for the team chest using 9x3 slots
   */
  private object TeamChestContainer : class_1263 {
    override fun method_5439(): Int = CHEST_SIZE

    override fun method_5442(): Boolean = inventory.all { it.method_7960() }

    /**
     * Reads outside 0..26 return an empty stack, and writes there are ignored.
     */
    override fun method_5438(slot: Int): class_1799 = TeamChestManager.getItem(slot)

    override fun method_5434(
      slot: Int,
      amount: Int,
    ): class_1799 = TeamChestManager.removeItem(slot, amount)

    override fun method_5441(slot: Int): class_1799 {
      val stack = inventory[slot]
      inventory[slot] = class_1799.field_8037
      return stack
    }

    override fun method_5447(
      slot: Int,
      stack: class_1799,
    ) {
      TeamChestManager.setItem(slot, stack)
    }

    /**
     * Every change already lands in the shared list, so there is nothing to flush.
     */
    override fun method_5431() {
      // Nothing to do on change
    }

    /**
     * This is re-checked while the menu is open, so a player who moves into Purgatory or the
     * Challenge dimension loses access. Players not of this type are always allowed.
     */
    override fun method_5443(player: class_1657): Boolean {
      if (player is class_3222) {
        if (isInPurgatory(player)) return false
        if (ChallengeManager.isInChallengeDimension(player)) return false
      }
      return true
    }

    override fun method_5448() {
      for (i in 0 until CHEST_SIZE) {
        inventory[i] = class_1799.field_8037
      }
    }
  }

  /**
   * Menu provider for the team chest GUI
   */
  private object TeamChestMenuProvider : class_3908 {
    override fun method_5476(): class_2561 = class_2561.method_43470("§6Team Chest §7(Revive Items)")

    override fun createMenu(
      containerId: Int,
      playerInventory: class_1661,
      player: class_1657,
    ): class_1703 = class_1707.method_19245(containerId, playerInventory, TeamChestContainer)
  }
}
