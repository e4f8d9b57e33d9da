// Stand-in for the game's ScreenHandler (class_1703): an open menu and its slots.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of();
    public final int syncId;
    private final class_3917<?> type;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    protected class_1735 addSlot(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    /**
     * Adds main slots 0-35 in index order, so menu slot n shows inventory slot n; the game's menus
     * add slots 9-35 first and the hotbar 0-8 last.
     */
    protected void addPlayerSlots(class_1661 inventory) {
        for (int i = 0; i < class_1661.MAIN_SIZE; i++) addSlot(new class_1735(inventory, i));
    }

    /** onContentChanged: an inventory of this menu changed. */
    public void method_7609(class_1263 inventory) {
    }

    public abstract boolean canUse(class_1657 player);

    /** Moves a whole stack from one slot to another (merging or swapping), as a click-and-place does. */
    public void moveStack(class_1657 player, int from, int to) {
        class_1735 source = field_7761.get(from), target = field_7761.get(to);
        class_1799 moving = source.method_7677();
        if (moving.method_7960() || !target.canInsert(moving)) return;
        class_1799 present = target.method_7677();
        if (present.method_7960()) {
            target.setStack(source.takeStack(moving.method_7947()));
        } else if (present.canCombine(moving)) {
            int moved = Math.min(moving.method_7947(), present.getMaxCount() - present.method_7947());
            class_1799 taken = source.takeStack(moved);
            class_1799 merged = present.method_7972();
            merged.method_7939(present.method_7947() + taken.method_7947());
            target.setStack(merged);
        } else {
            source.setStack(present);
            target.setStack(moving);
        }
        source.method_7667(player, moving);
    }

    public void onClosed(class_1657 player) {}

    @Override public String toString() { return String.valueOf(type); }
}
