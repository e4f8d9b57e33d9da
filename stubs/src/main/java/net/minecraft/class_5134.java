// Stand-in for the game's EntityAttributes (class_5134).
package net.minecraft;

public final class class_5134 {
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320("minecraft:max_health", 20.0));

    private class_5134() {}
}
