// Stand-in for the game's Item (class_1792).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; }

    static class_1792 register(String name) {
        class_2960 id = class_2960.method_60654(name);
        return class_7923.field_41178.register(id, new class_1792(id));
    }

    /** The item's own use; plain items do nothing and pass. */
    public class_1269 use(class_1937 world, class_1657 user, class_1268 hand) { return class_1269.field_5811; }

    @Override public class_1792 method_8389() { return this; }
    @Override public String toString() { return id.toString(); }
}
