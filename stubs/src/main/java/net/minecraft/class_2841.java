// Stand-in for the game's PalettedContainer (class_2841): a 4x4x4 cube of values (a section's biome cells).
package net.minecraft;

public class class_2841<T> implements class_7522<T> {
    private final Object[] values = new Object[64];

    public class_2841(T fill) { java.util.Arrays.fill(values, fill); }

    public void method_35321(int x, int y, int z, T value) { values[(y * 4 + z) * 4 + x] = value; }

    @SuppressWarnings("unchecked")
    @Override public T get(int x, int y, int z) { return (T) values[(y * 4 + z) * 4 + x]; }
}
