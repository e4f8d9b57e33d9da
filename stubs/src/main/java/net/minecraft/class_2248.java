// Stand-in for the game's Block (class_2248).
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    private final class_2960 id;
    private final boolean solid;
    private final class_2680 defaultState;

    public class_2248(String name, boolean solid) {
        this.id = class_2960.method_60654(name);
        this.solid = solid;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() { return defaultState; }
    public class_2960 getId() { return id; }
    public boolean isSolid() { return solid; }

    /** Hardness used by block breaking; air and fluids can't be broken. */
    public float getHardness() {
        return this == class_2246.field_10124 || this == class_2246.field_10382 || this == class_2246.field_10164 ? -1f : 1.5f;
    }

    /** afterBreak: the game drops the block's loot here; the stand-in gives the block's item to the breaker. */
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
        class_1792 item = class_7923.field_41178.get(id);
        if (item != null && item != class_1802.field_8162) player.method_31548().method_7394(new class_1799(item));
    }

    @Override public class_1792 method_8389() { return class_7923.field_41178.get(id); }
    @Override public String toString() { return "Block{" + id + "}"; }
}
