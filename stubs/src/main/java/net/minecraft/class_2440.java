// Stand-in for the game's PressurePlateBlock (class_2440): stone and wooden plates.
package net.minecraft;

public class class_2440 extends class_2231 {
    public class_2440(String name) { super(name); }
}
