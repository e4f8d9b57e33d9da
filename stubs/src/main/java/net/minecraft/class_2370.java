// Stand-in for the game's SimpleRegistry (class_2370): the one registry implementation here.
package net.minecraft;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2370<T> implements class_7922<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /**
     * Registering an id again silently replaces its entry here, unlike the game's SimpleRegistry,
     * which rejects a duplicate key.
     */
    public T register(class_2960 id, T value) {
        byId.put(id, new class_6880.class_6883<>(class_5321.method_29179(key, id), value));
        ids.put(value, id);
        return value;
    }

    public T get(class_2960 id) {
        class_6880.class_6883<T> entry = byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    @Override public class_2960 method_10221(T value) { return ids.get(value); }
    @Override public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) { return Optional.ofNullable(byId.get(id)); }
    @Override public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) { return method_10223(key.method_29177()); }
    @Override public Set<class_2960> getIds() { return byId.keySet(); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(class_6880.class_6883::comp_349).iterator(); }
}
