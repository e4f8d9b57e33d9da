// Stand-in for the game's BrewingStandBlockEntity (class_2589): counts its brew time down each tick.
package net.minecraft;

public class class_2589 extends class_2586 {
    private int field_11878;

    public class_2589(class_2338 pos, int brewTime) {
        super(pos);
        this.field_11878 = brewTime;
    }

    /** tick: the brew finishes when the time runs out. */
    public static void method_31665(class_1937 world, class_2338 pos, class_2680 state, class_2589 stand) {
        if (stand.field_11878 > 0) stand.field_11878--;
    }
}
