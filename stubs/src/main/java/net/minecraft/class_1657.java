// Stand-in for the game's PlayerEntity (class_1657): inventory, hunger, experience, block breaking.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    public class_1703 currentScreenHandler;
    private int nextSyncId;
    public int field_7520;
    public int field_7495;
    public float field_7510;

    protected class_1657(class_3218 world, GameProfile profile) {
        super(world, profile.name(), 20f);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile method_7334() { return profile; }
    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return hungerManager; }
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.getMainHandStack() : inventory.method_5438(40);
    }

    /** getBlockBreakingSpeed: how fast this player breaks the block; 1 with a bare hand. */
    public float method_7351(class_2680 state) { return 1.0f; }

    /** isBlockBreakingRestricted: whether this player may not change the block; spectators may not. */
    public boolean method_21701(class_1937 world, class_2338 pos, class_1934 gameMode) {
        return gameMode == class_1934.field_9219;
    }

    /** dropItem: throws the stack into the level at the player. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(world, x, y + 1.5, z, stack);
        world.addEntity(item);
        return item;
    }

    public void method_7353(class_2561 message, boolean overlay) {}

    /** openHandledScreen: creates the provider's menu and makes it this player's open menu. */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        int syncId = ++nextSyncId;
        currentScreenHandler = factory.createMenu(syncId, inventory, this);
        return currentScreenHandler == null ? OptionalInt.empty() : OptionalInt.of(syncId);
    }

    public void closeHandledScreen() {
        if (currentScreenHandler != null) currentScreenHandler.onClosed(this);
        currentScreenHandler = null;
    }

    @Override public String getName() { return profile.name(); }
}
