package revive.mod

import java.util.UUID

/**
 * Fields are mutable and the manager hands out this same instance, so changes made through any
 * caller are seen by all.
 */
data class PlayerStateData(
    val uuid: UUID,
    var playerName: String,
    var status: PlayerStatus = PlayerStatus.ALIVE,
    var deathCount: Int = 0,
    var parkourCompleted: Boolean = false,
    var lastDeathPosition: Triple<Double, Double, Double>? = null,
    var lastDeathDimension: String? = null,
    var lostHearts: Int = 0,
    var challengeCompleted: Boolean = false,
    var inChallengeWorld: Boolean = false,
    var pendingChallengeChoice: Boolean = false,
    var pendingRevival: Boolean = false
) {
    // Each lost heart removes two health points, never going below one heart
    val maxHealth: Float get() = (20 - lostHearts * 2).coerceAtLeast(2).toFloat()
    
    /**
     * True at ten lost hearts, where maxHealth is already held at its floor of 2.
     */
    fun hasNoHeartsLeft(): Boolean = lostHearts >= 10
}
