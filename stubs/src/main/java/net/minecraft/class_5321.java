// Stand-in for the game's RegistryKey (class_5321): a registry's id and a value's id.
package net.minecraft;

public final class class_5321<T> {
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    /** The key of a registry itself. */
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 id) {
        return new class_5321<>(ROOT, id);
    }

    public class_2960 method_29177() { return value; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
    @Override public boolean equals(Object o) {
        // Keys are compared by value here, while the game interns keys so that there is one
        // instance per registry and value id.
        return o instanceof class_5321<?> k && registry.equals(k.registry) && value.equals(k.value);
    }
    @Override public int hashCode() { return 31 * registry.hashCode() + value.hashCode(); }
}
