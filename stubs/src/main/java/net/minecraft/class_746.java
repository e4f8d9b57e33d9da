// Stand-in for the game's ClientPlayerEntity (class_746): the client's own player.
package net.minecraft;

public record class_746(String name) {
}
