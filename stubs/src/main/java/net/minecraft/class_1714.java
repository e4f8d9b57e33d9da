// Stand-in for the game's CraftingScreenHandler (class_1714): slot 0 the result, 1-9 the grid, then the player's slots.
package net.minecraft;

public class class_1714 extends class_1703 {
    private final class_1715 input = new class_1715(this, 3, 3);
    private final class_1731 result = new class_1731();

    public class_1714(int syncId, class_1661 playerInventory) {
        super(class_3917.CRAFTING, syncId);
        addSlot(new class_1734(playerInventory.player, input, result, 0));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(input, i));
        addPlayerSlots(playerInventory);
    }

    /** No vanilla recipes are known to the stand-in, so the result is emptied on each change. */
    @Override
    public void method_7609(class_1263 inventory) {
        if (inventory == input) result.method_5447(0, class_1799.field_8037);
    }

    @Override public boolean canUse(class_1657 player) { return true; }

    @Override
    public void onClosed(class_1657 player) {
        for (int i = 0; i < input.method_5439(); i++) {
            class_1799 stack = input.method_5441(i);
            if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
        }
    }
}
