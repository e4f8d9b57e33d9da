// Stand-in for the game's ItemEntity (class_1542): a dropped stack lying in a level.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_3218 world, double x, double y, double z, class_1799 stack) {
        super(world);
        setPosition(x, y, z);
        this.stack = stack;
    }

    @Override public String getName() { return "item " + stack; }
}
