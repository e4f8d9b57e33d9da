// Stand-in for the game's DynamicRegistryManager (class_5455): the server's data-driven registries.
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;

public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public <T> void put(class_5321<? extends class_2378<T>> key, class_2378<T> registry) {
        registries.put(key, registry);
    }

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<T> registry = (class_2378<T>) registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return registry;
    }

    /** getOps: ops of that form which also reach these registries. */
    public <T> class_6903<T> method_57093(DynamicOps<T> delegate) { return new class_6903<>(delegate); }
}
