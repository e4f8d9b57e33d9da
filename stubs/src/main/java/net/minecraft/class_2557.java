// Stand-in for the game's WeightedPressurePlateBlock (class_2557).
package net.minecraft;

public class class_2557 extends class_2231 {
    public class_2557(String name) { super(name); }
}
