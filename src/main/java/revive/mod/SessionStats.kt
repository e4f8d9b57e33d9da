package revive.mod

/**
 * Represents the current state of a hardcore session
 */
data class SessionStats(
  val isActive: Boolean,
  val isPaused: Boolean,
  val elapsedTime: String,
  val alivePlayers: Int,
  val purgatoryPlayers: Int,
)
