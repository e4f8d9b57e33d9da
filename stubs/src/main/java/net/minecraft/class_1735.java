// Stand-in for the game's Slot (class_1735): one slot of an inventory, as a menu shows it.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.field_7871 = inventory;
        this.index = index;
    }

    public class_1799 method_7677() { return field_7871.method_5438(index); }
    public void setStack(class_1799 stack) { field_7871.method_5447(index, stack); }
    public class_1799 takeStack(int amount) { return field_7871.method_5434(index, amount); }
    public boolean canInsert(class_1799 stack) { return true; }

    /** onTakeItem: called after the player took stack out of this slot. */
    public void method_7667(class_1657 player, class_1799 stack) {
        field_7871.method_5431();
    }
}
