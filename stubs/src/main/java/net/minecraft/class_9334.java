// Stand-in for the game's DataComponentTypes (class_9334): the components the mod uses.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class class_9334 {
    public static final class_9331<class_9296> field_49617 = new class_9331<>("minecraft:profile",
        p -> Map.of("id", p.method_73313().id().toString(), "name", p.method_73313().name()),
        o -> class_9296.method_73307(new GameProfile(UUID.fromString((String) ((Map<?, ?>) o).get("id")), (String) ((Map<?, ?>) o).get("name"))));
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data",
        c -> c.method_57461().values(), o -> class_9279.method_57456(class_2487.of((Map<?, ?>) o)));
    /**
     * The name is stored as a plain string, so its style is lost, unlike the game's text codec.
     */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name",
        class_2561::getString, o -> class_2561.method_43470((String) o));

    static final List<class_9331<?>> ALL = List.of(field_49617, field_49628, field_49631);

    private class_9334() {}
}
