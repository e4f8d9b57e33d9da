// Stand-in for the game's ItemStack (class_1799): an item, a count and data components.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JavaOps;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    /** OPTIONAL_CODEC: a stack as {id, count, components}, the empty stack as {}; plain Java data only. */
    public static final Codec<class_1799> field_49266 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            // Any ops other than JavaOps, or registry ops wrapping it, give an error here; the
            // game's codec works with any ops, such as NBT or JSON.
            if (!isJava(ops)) return DataResult.error("Only plain Java data is known to the stand-in");
            Map<String, Object> data = new LinkedHashMap<>();
            if (!stack.method_7960()) {
                data.put("id", class_7923.field_41178.method_10221(stack.item).toString());
                data.put("count", stack.count);
                Map<String, Object> components = new LinkedHashMap<>();
                stack.components.forEach((type, value) -> components.put(type.toString(), ((class_9331<Object>) type).encode.apply(value)));
                if (!components.isEmpty()) data.put("components", components);
            }
            return DataResult.success((T) data);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            if (!isJava(ops) || !(input instanceof Map<?, ?> data)) return DataResult.error("Not a stack: " + input);
            if (data.isEmpty()) return DataResult.success(field_8037);
            var item = class_7923.field_41178.method_10223(class_2960.method_60654(String.valueOf(data.get("id"))));
            if (item.isEmpty()) return DataResult.error("Unknown item: " + data.get("id"));
            class_1799 stack = new class_1799(item.get().comp_349(), ((Number) data.get("count")).intValue());
            Map<?, ?> components = data.get("components") instanceof Map<?, ?> map ? map : Map.of();
            for (var entry : components.entrySet()) {
                class_9331<Object> type = (class_9331<Object>) class_9334.ALL.stream().filter(t -> t.toString().equals(entry.getKey())).findFirst().orElse(null);
                if (type == null) return DataResult.error("Unknown component: " + entry.getKey());
                stack.components.put(type, type.decode.apply(entry.getValue()));
            }
            return DataResult.success(stack);
        }

        private boolean isJava(DynamicOps<?> ops) {
            return ops == JavaOps.INSTANCE || ops instanceof class_6903<?> registryOps && registryOps.delegate == JavaOps.INSTANCE;
        }
    };
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7934(int amount) { this.count -= amount; }
    /**
     * Any component at all caps the stack at 1, and none gives 64; the game reads the item's max
     * stack size instead, so an iron sword with no components stacks to 64 here but to 1 in the
     * game.
     */
    public int getMaxCount() { return components.isEmpty() ? 64 : 1; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Takes up to amount items off this stack into a new one. */
    public class_1799 split(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_7972();
        part.count = taken;
        count -= taken;
        return part;
    }

    public boolean canCombine(class_1799 other) {
        return item == other.item && components.equals(other.components);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) { return (T) components.get(type); }

    /** use: the item's own use (ReviveTotemUseMixin hooks here). */
    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return item.use(world, user, hand);
    }

    @Override public String toString() {
        class_2561 name = method_58694(class_9334.field_49631);
        class_9296 owner = method_58694(class_9334.field_49617);
        class_9279 data = method_58694(class_9334.field_49628);
        // Appends the custom name, owner and custom data components when they are set, which the
        // game's stack text does not do.
        return method_7947() + " " + method_7909() + (name != null ? " \"" + name.getString() + "\"" : "")
            + (owner != null ? " owner " + owner : "") + (data != null ? " data " + data : "");
    }
}
