// Stand-in for the game's Items (class_1802): the items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = class_1792.register("air");
    /**
     * Registered as plain items, while the game makes the beacon, brewing stand and player head
     * items block items that place their block.
     */
    public static final class_1792 field_8668 = class_1792.register("beacon");
    public static final class_1792 field_8740 = class_1792.register("brewing_stand");
    public static final class_1792 field_8251 = class_1792.register("compass");
    public static final class_1792 field_8527 = class_1792.register("diamond_hoe");
    public static final class_1792 field_8378 = class_1792.register("fishing_rod");
    public static final class_1792 field_8475 = class_1792.register("iron_axe");
    public static final class_1792 field_8609 = class_1792.register("iron_hoe");
    public static final class_1792 field_8403 = class_1792.register("iron_pickaxe");
    public static final class_1792 field_8699 = class_1792.register("iron_shovel");
    public static final class_1792 field_8371 = class_1792.register("iron_sword");
    public static final class_1792 field_49814 = class_1792.register("mace");
    public static final class_1792 field_8137 = class_1792.register("nether_star");
    public static final class_1792 field_8575 = class_1792.register("player_head");
    public static final class_1792 field_8288 = class_1792.register("totem_of_undying");
    /** A catch for the start's fish line. */
    public static final class_1792 COD = class_1792.register("cod");
    static void init() {}

    private class_1802() {}
}
