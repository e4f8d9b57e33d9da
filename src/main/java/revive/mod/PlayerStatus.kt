/*
 * Player life states; recordDeath picks IN_PURGATORY first, then SPECTATOR.
 */
package revive.mod

enum class PlayerStatus {
    ALIVE,
    IN_PURGATORY,
    SPECTATOR
}
