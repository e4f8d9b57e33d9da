// Stand-in for the game's Blocks (class_2246): the blocks the mod names, plus the stone and wooden plates.
package net.minecraft;

public final class class_2246 {
    static {
        // Loads the item class first so items it registers, such as air and brewing_stand, are
        // already in the item registry when the helper below checks for them, and it adds no plain
        // item under those ids.
        class_1802.init();
    }

    public static final class_2248 field_10533 = register(new class_2248("acacia_log", true));
    public static final class_2248 field_10124 = register(new class_2248("air", false));
    public static final class_2248 field_27159 = register(new class_2248("amethyst_block", true));
    public static final class_2248 field_22109 = register(new class_2248("ancient_debris", true));
    public static final class_2248 field_10211 = register(new class_2248("bamboo", false));
    public static final class_2248 field_22091 = register(new class_2248("basalt", true));
    public static final class_2248 field_10341 = register(new class_2248("beetroots", false));
    public static final class_2248 field_10511 = register(new class_2248("birch_log", true));
    public static final class_2248 field_23869 = register(new class_2248("blackstone", true));
    public static final class_2248 field_10384 = register(new class_2248("blue_ice", true));
    public static final class_2248 field_10166 = register(new class_2248("bone_block", true));
    public static final class_2248 field_27160 = register(new class_2248("budding_amethyst", true));
    public static final class_2248 field_10029 = register(new class_2248("cactus", true));
    public static final class_2248 field_27099 = register(new class_2248("candle", false));
    public static final class_2248 field_10609 = register(new class_2248("carrots", false));
    public static final class_2248 field_28675 = register(new class_2248("cave_vines", false));
    public static final class_2248 field_42729 = register(new class_2248("cherry_log", true));
    public static final class_2248 field_23866 = register(new class_2248("chiseled_nether_bricks", true));
    public static final class_2248 field_10528 = register(new class_2248("chorus_flower", true));
    public static final class_2248 field_10021 = register(new class_2248("chorus_plant", true));
    public static final class_2248 field_10460 = register(new class_2248("clay", true));
    public static final class_2248 field_10418 = register(new class_2248("coal_ore", true));
    public static final class_2248 field_10253 = register(new class_2248("coarse_dirt", true));
    public static final class_2248 field_29031 = register(new class_2248("cobbled_deepslate", true));
    public static final class_2248 field_10445 = register(new class_2248("cobblestone", true));
    public static final class_2248 field_10302 = register(new class_2248("cocoa", false));
    public static final class_2248 field_27120 = register(new class_2248("copper_ore", true));
    public static final class_2248 field_23867 = register(new class_2248("cracked_nether_bricks", true));
    public static final class_2248 field_22505 = register(new class_2248("crimson_hyphae", true));
    public static final class_2248 field_22120 = register(new class_2248("crimson_nylium", true));
    public static final class_2248 field_22126 = register(new class_2248("crimson_planks", true));
    public static final class_2248 field_22118 = register(new class_2248("crimson_stem", true));
    public static final class_2248 field_22423 = register(new class_2248("crying_obsidian", true));
    public static final class_2248 field_10010 = register(new class_2248("dark_oak_log", true));
    public static final class_2248 field_10297 = register(new class_2248("dark_prismarine", true));
    public static final class_2248 field_28888 = register(new class_2248("deepslate", true));
    public static final class_2248 field_28900 = register(new class_2248("deepslate_bricks", true));
    public static final class_2248 field_29219 = register(new class_2248("deepslate_coal_ore", true));
    public static final class_2248 field_29221 = register(new class_2248("deepslate_copper_ore", true));
    public static final class_2248 field_29029 = register(new class_2248("deepslate_diamond_ore", true));
    public static final class_2248 field_29220 = register(new class_2248("deepslate_emerald_ore", true));
    public static final class_2248 field_29026 = register(new class_2248("deepslate_gold_ore", true));
    public static final class_2248 field_29027 = register(new class_2248("deepslate_iron_ore", true));
    public static final class_2248 field_29028 = register(new class_2248("deepslate_lapis_ore", true));
    public static final class_2248 field_29030 = register(new class_2248("deepslate_redstone_ore", true));
    public static final class_2248 field_28896 = register(new class_2248("deepslate_tiles", true));
    public static final class_2248 field_10442 = register(new class_2248("diamond_ore", true));
    public static final class_2248 field_10566 = register(new class_2248("dirt", true));
    public static final class_2248 field_28049 = register(new class_2248("dripstone_block", true));
    public static final class_2248 field_10234 = register(new class_2248("emerald_block", true));
    public static final class_2248 field_10013 = register(new class_2248("emerald_ore", true));
    public static final class_2248 field_10455 = register(new class_2248("end_rod", false));
    public static final class_2248 field_10471 = register(new class_2248("end_stone", true));
    public static final class_2248 field_10462 = register(new class_2248("end_stone_bricks", true));
    public static final class_2248 field_28679 = register(new class_2248("flowering_azalea", false));
    public static final class_2248 field_10205 = register(new class_2248("gold_block", true));
    public static final class_2248 field_10571 = register(new class_2248("gold_ore", true));
    public static final class_2248 field_10219 = register(new class_2248("grass_block", true));
    public static final class_2248 field_10255 = register(new class_2248("gravel", true));
    public static final class_2248 field_10582 = register(new class_2557("heavy_weighted_pressure_plate"));
    public static final class_2248 field_10295 = register(new class_2248("ice", true));
    public static final class_2248 field_10085 = register(new class_2248("iron_block", true));
    public static final class_2248 field_10212 = register(new class_2248("iron_ore", true));
    public static final class_2248 field_10306 = register(new class_2248("jungle_log", true));
    public static final class_2248 field_10090 = register(new class_2248("lapis_ore", true));
    public static final class_2248 field_10164 = register(new class_2248("lava", false));
    public static final class_2248 field_37545 = register(new class_2248("mangrove_log", true));
    public static final class_2248 field_46283 = register(new class_2248("melon", true));
    public static final class_2248 field_28681 = register(new class_2248("moss_block", true));
    public static final class_2248 field_37576 = register(new class_2248("mud", true));
    public static final class_2248 field_37547 = register(new class_2248("muddy_mangrove_roots", true));
    public static final class_2248 field_10402 = register(new class_2248("mycelium", true));
    public static final class_2248 field_10515 = register(new class_2248("netherrack", true));
    public static final class_2248 field_10266 = register(new class_2248("nether_bricks", true));
    public static final class_2248 field_23077 = register(new class_2248("nether_gold_ore", true));
    public static final class_2248 field_10213 = register(new class_2248("nether_quartz_ore", true));
    public static final class_2248 field_9974 = register(new class_2248("nether_wart", false));
    public static final class_2248 field_10431 = register(new class_2248("oak_log", true));
    public static final class_2248 field_10540 = register(new class_2248("obsidian", true));
    public static final class_2248 field_10225 = register(new class_2248("packed_ice", true));
    public static final class_2248 field_10432 = register(new class_2248("player_head", false));
    public static final class_2248 field_10520 = register(new class_2248("podzol", true));
    public static final class_2248 field_28048 = register(new class_2248("pointed_dripstone", false));
    public static final class_2248 field_23151 = register(new class_2248("polished_basalt", true));
    public static final class_2248 field_28892 = register(new class_2248("polished_deepslate", true));
    public static final class_2248 field_10247 = register(new class_2248("potatoes", false));
    public static final class_2248 field_27879 = register(new class_2248("powder_snow", true));
    public static final class_2248 field_10135 = register(new class_2248("prismarine", true));
    public static final class_2248 field_10006 = register(new class_2248("prismarine_bricks", true));
    public static final class_2248 field_46282 = register(new class_2248("pumpkin", true));
    public static final class_2248 field_10286 = register(new class_2248("purpur_block", true));
    public static final class_2248 field_10505 = register(new class_2248("purpur_pillar", true));
    public static final class_2248 field_10080 = register(new class_2248("redstone_ore", true));
    public static final class_2248 field_9986 = register(new class_2248("red_nether_bricks", true));
    public static final class_2248 field_10534 = register(new class_2248("red_sand", true));
    public static final class_2248 field_38420 = register(new class_2248("reinforced_deepslate", true));
    public static final class_2248 field_28685 = register(new class_2248("rooted_dirt", true));
    public static final class_2248 field_10102 = register(new class_2248("sand", true));
    public static final class_2248 field_37568 = register(new class_2248("sculk", true));
    public static final class_2248 field_28108 = register(new class_2248("sculk_sensor", true));
    public static final class_2248 field_37569 = register(new class_2248("sculk_vein", false));
    public static final class_2248 field_10174 = register(new class_2248("sea_lantern", true));
    public static final class_2248 field_22122 = register(new class_2248("shroomlight", true));
    public static final class_2248 field_29032 = register(new class_2248("smooth_basalt", true));
    public static final class_2248 field_10491 = register(new class_2248("snow_block", true));
    public static final class_2248 field_22089 = register(new class_2248("soul_fire", false));
    public static final class_2248 field_22110 = register(new class_2248("soul_lantern", false));
    public static final class_2248 field_10114 = register(new class_2248("soul_sand", true));
    public static final class_2248 field_22090 = register(new class_2248("soul_soil", true));
    public static final class_2248 field_28677 = register(new class_2248("spore_blossom", false));
    public static final class_2248 field_10037 = register(new class_2248("spruce_log", true));
    public static final class_2248 field_10340 = register(new class_2248("stone", true));
    public static final class_2248 field_10622 = register(new class_2248("stripped_acacia_log", true));
    public static final class_2248 field_10366 = register(new class_2248("stripped_birch_log", true));
    public static final class_2248 field_42732 = register(new class_2248("stripped_cherry_log", true));
    public static final class_2248 field_22119 = register(new class_2248("stripped_crimson_stem", true));
    public static final class_2248 field_10244 = register(new class_2248("stripped_dark_oak_log", true));
    public static final class_2248 field_10254 = register(new class_2248("stripped_jungle_log", true));
    public static final class_2248 field_37548 = register(new class_2248("stripped_mangrove_log", true));
    public static final class_2248 field_10519 = register(new class_2248("stripped_oak_log", true));
    public static final class_2248 field_10436 = register(new class_2248("stripped_spruce_log", true));
    public static final class_2248 field_22112 = register(new class_2248("stripped_warped_stem", true));
    public static final class_2248 field_10424 = register(new class_2248("sugar_cane", false));
    public static final class_2248 field_16999 = register(new class_2248("sweet_berry_bush", false));
    public static final class_2248 field_10309 = register(new class_2248("tube_coral_block", true));
    public static final class_2248 field_23078 = register(new class_2248("twisting_vines", false));
    public static final class_2248 field_22113 = register(new class_2248("warped_nylium", true));
    public static final class_2248 field_22127 = register(new class_2248("warped_planks", true));
    public static final class_2248 field_22111 = register(new class_2248("warped_stem", true));
    public static final class_2248 field_22115 = register(new class_2248("warped_wart_block", true));
    public static final class_2248 field_10382 = register(new class_2248("water", false));
    public static final class_2248 field_22123 = register(new class_2248("weeping_vines", false));
    public static final class_2248 field_10293 = register(new class_2248("wheat", false));    public static final class_2248 STONE_PRESSURE_PLATE = register(new class_2440("stone_pressure_plate"));
    public static final class_2248 OAK_PRESSURE_PLATE = register(new class_2440("oak_pressure_plate"));
    public static final class_2248 BREWING_STAND = register(new class_2248("brewing_stand", false));

    /**
     * In the game, a block's item comes from item registration, not block registration; here any
     * block whose id has no item yet gets a plain item of that id. For example, stone gets a new
     * plain item, while air and brewing_stand keep the items made by the item class.
     */
    private static class_2248 register(class_2248 block) {
        // Every block has an item of the same id.
        if (class_7923.field_41178.get(block.getId()) == null) class_7923.field_41178.register(block.getId(), new class_1792(block.getId()));
        return class_7923.BLOCK.register(block.getId(), block);
    }

    static void init() {}

    private class_2246() {}
}
