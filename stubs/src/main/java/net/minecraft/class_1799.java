// Stand-in for the game's ItemStack (class_1799): an item, a count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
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
        return method_7947() + " " + method_7909() + (name != null ? " \"" + name.getString() + "\"" : "")
            + (owner != null ? " owner " + owner : "") + (data != null ? " data " + data : "");
    }
}
