// Stand-in for the game's ScreenHandlerType (class_3917): names a kind of menu.
package net.minecraft;

public final class class_3917<T> {
    public static final class_3917<class_1707> GENERIC_9X3 = new class_3917<>("generic_9x3");
    public static final class_3917<class_1714> CRAFTING = new class_3917<>("crafting");
    private final String name;

    private class_3917(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
