// Stand-in for the game's ReadableContainer (class_7522).
package net.minecraft;

public interface class_7522<T> {
    T get(int x, int y, int z);
}
