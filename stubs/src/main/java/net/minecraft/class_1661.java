// Stand-in for the game's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar), 4 armour, 1 off hand.
package net.minecraft;

public class class_1661 extends class_1277 {
    public static final int MAIN_SIZE = 36;
    public final class_1657 player;
    public int selectedSlot;

    public class_1661(class_1657 player) {
        super(41);
        this.player = player;
    }

    public class_1799 getMainHandStack() { return method_5438(selectedSlot); }

    /** insertStack: fills matching stacks, then empty main slots; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 existing = stacks.get(i);
            if (!existing.method_7960() && existing.canCombine(stack) && existing.method_7947() < existing.getMaxCount()) {
                int moved = Math.min(stack.method_7947(), existing.getMaxCount() - existing.method_7947());
                existing.method_7939(existing.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (stacks.get(i).method_7960()) {
                stacks.set(i, stack.split(Math.min(stack.method_7947(), stack.getMaxCount())));
            }
        }
        return stack.method_7960();
    }
}
