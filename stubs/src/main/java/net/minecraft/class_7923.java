// Stand-in for the game's Registries (class_7923): the built-in item and block registries.
package net.minecraft;

public final class class_7923 {
    public static final class_2370<class_1792> field_41178 = new class_2370<>(class_7924.ITEM);
    public static final class_2370<class_2248> BLOCK = new class_2370<>(class_7924.BLOCK);

    static {
        // Loading the constants fills both registries.
        class_2246.init();
    }

    private class_7923() {}
}
