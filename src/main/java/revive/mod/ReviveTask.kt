/*
 * Tracks a dead player's revival as two flags that the mark methods set; isComplete is true only
 * once both parkour and crafting are marked.
 */
package revive.mod

import java.util.UUID

data class ReviveTask(
    val deadPlayerUuid: UUID,
    var parkourCompleted: Boolean = false,
    var craftingCompleted: Boolean = false,
    val startTime: Long = System.currentTimeMillis()
) {
    fun isComplete(): Boolean = parkourCompleted && craftingCompleted

    fun markParkourComplete() {
        parkourCompleted = true
    }

    fun markCraftingComplete() {
        craftingCompleted = true
    }
}
