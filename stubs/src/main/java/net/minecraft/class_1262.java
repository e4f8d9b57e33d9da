// Stand-in for the game's Inventories (class_1262).
package net.minecraft;

import java.util.List;

public final class class_1262 {
    private class_1262() {}

    /** splitStack: takes amount items off the stack in slot, or EMPTY when there is nothing to take. */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) return class_1799.field_8037;
        return stacks.get(slot).split(amount);
    }
}
