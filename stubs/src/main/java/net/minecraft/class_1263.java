// Stand-in for the game's Inventory (class_1263).
package net.minecraft;

/**
 * This stub lacks Inventory's default methods, such as getMaxCountPerStack.
 */
public interface class_1263 extends class_3829 {
    int method_5439();
    boolean method_5442();
    class_1799 method_5438(int slot);
    class_1799 method_5434(int slot, int amount);
    class_1799 method_5441(int slot);
    void method_5447(int slot, class_1799 stack);
    void method_5431();
    boolean method_5443(class_1657 player);
}
