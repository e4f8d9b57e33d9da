// Stand-in for the game's Element (class_364): a part of a screen that takes mouse input.
package net.minecraft;

public interface class_364 {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
}
