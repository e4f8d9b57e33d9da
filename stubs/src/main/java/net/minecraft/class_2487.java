// Stand-in for the game's NbtCompound (class_2487): named string values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {
    private final Map<String, String> values = new LinkedHashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }
    public Optional<String> method_10558(String key) { return Optional.ofNullable(values.get(key)); }
    public void method_10582(String key, String value) { values.put(key, value); }

    /** The values as plain data, and a compound built back from them. */
    Map<String, String> values() { return new LinkedHashMap<>(values); }

    static class_2487 of(Map<?, ?> data) {
        class_2487 nbt = new class_2487();
        data.forEach((key, value) -> nbt.values.put((String) key, (String) value));
        return nbt;
    }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    /**
     * Prints as a Java map, {key=value}, not in the game's SNBT form, {key:"value"}.
     */
    @Override public String toString() { return values.toString(); }
    @Override public boolean equals(Object o) { return o instanceof class_2487 n && n.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
}
