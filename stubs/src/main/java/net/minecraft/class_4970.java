// Stand-in for the game's AbstractBlock (class_4970) and its state base class.
package net.minecraft;

public abstract class class_4970 {
    /** onEntityCollision: runs while an entity stands inside the block; plain blocks do nothing. */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity, class_10774 handler, boolean flag) {
    }

    public void onEntityInside(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
        method_9548(state, world, pos, entity, class_10774.NONE, true);
    }

    public abstract static class class_4971 {
        private final class_2248 block;

        protected class_4971(class_2248 block) { this.block = block; }

        public class_2248 method_26204() { return block; }
        public boolean method_26215() { return block == class_2246.field_10124; }
        public boolean method_27852(class_2248 other) { return block == other; }
        public boolean method_51367() { return block.isSolid(); }

        @Override public String toString() { return "Block{" + block.getId() + "}"; }
    }
}
