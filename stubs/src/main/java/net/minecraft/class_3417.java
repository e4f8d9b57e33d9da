// Stand-in for the game's SoundEvents (class_3417): the sounds the mod plays.
package net.minecraft;

/**
 * Only four of the game's many sound events exist in this stub.
 */
public final class class_3417 {
    public static final class_3414 field_14709 = new class_3414(class_2960.method_60654("entity.player.levelup"));
    public static final class_3414 field_14865 = new class_3414(class_2960.method_60654("entity.lightning_bolt.thunder"));
    public static final class_3414 field_15119 = new class_3414(class_2960.method_60654("block.enchantment_table.use"));
    public static final class_3414 field_15197 = new class_3414(class_2960.method_60654("entity.item.pickup"));

    private class_3417() {}
}
