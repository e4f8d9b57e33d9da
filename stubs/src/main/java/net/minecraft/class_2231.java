// Stand-in for the game's AbstractPressurePlateBlock (class_2231).
package net.minecraft;

public abstract class class_2231 extends class_2248 {
    protected class_2231(String name) { super(name, false); }

    /** A plate an entity stands in is pressed. */
    @Override
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, class_10774 handler, boolean flag) {
        if (!world.method_8608()) world.pressedPlates.add(pos);
    }
}
