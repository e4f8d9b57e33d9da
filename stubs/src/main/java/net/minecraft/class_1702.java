// Stand-in for the game's HungerManager (class_1702).
package net.minecraft;

/**
 * Only stores the two values; the game's version also ticks exhaustion and natural healing.
 */
public class class_1702 {
    private int foodLevel = 20;
    private float saturation = 5.0f;

    public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }
    public void method_7581(float saturation) { this.saturation = saturation; }
    public int getFoodLevel() { return foodLevel; }
}
