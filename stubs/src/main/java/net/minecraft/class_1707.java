// Stand-in for the game's GenericContainerScreenHandler (class_1707): a chest menu over an inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    private class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        // Unlike the game's menu, there is no inventory size check and no onOpen call on the
        // inventory here.
        super(type, syncId);
        this.inventory = inventory;
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i));
        addPlayerSlots(playerInventory);
    }

    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(class_3917.GENERIC_9X3, syncId, playerInventory, inventory, 3);
    }

    @Override public boolean canUse(class_1657 player) { return inventory.method_5443(player); }
}
