// Stand-in for Fabric API's UseItemCallback: fired when a player uses the item in hand, before the item's own use.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
    /** The first listener whose result is not PASS decides. */
    Event<UseItemCallback> EVENT = new Event<>(list -> (player, world, hand) -> {
        for (UseItemCallback l : list) {
            class_1269 result = l.interact(player, world, hand);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand);
}
