// Stand-in for the game's RenderTickCounter (class_9779).
package net.minecraft;

public interface class_9779 {
    /** getTickDelta: how far the frame is between two client ticks (0 to 1). */
    float method_60637(boolean ignoreFreeze);
}
