// Stand-in for Fabric API's UseBlockCallback: fired when a player right-clicks a block, before the block's own use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

@FunctionalInterface
public interface UseBlockCallback {
    /** The first listener whose result is not PASS decides. */
    Event<UseBlockCallback> EVENT = new Event<>(list -> (player, world, hand, hit) -> {
        for (UseBlockCallback l : list) {
            class_1269 result = l.interact(player, world, hand, hit);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}
