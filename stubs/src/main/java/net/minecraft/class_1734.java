// Stand-in for the game's CraftingResultSlot (class_1734): taking the result uses up one of each grid stack.
package net.minecraft;

public class class_1734 extends class_1735 {
    private final class_8566 field_7870;
    private final class_1657 field_7868;

    public class_1734(class_1657 player, class_8566 input, class_1263 result, int index) {
        super(result, index);
        this.field_7868 = player;
        this.field_7870 = input;
    }

    @Override public boolean canInsert(class_1799 stack) { return false; }

    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        for (int i = 0; i < field_7870.method_5439(); i++) {
            if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
        }
    }
}
