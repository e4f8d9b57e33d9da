// Stand-in for the game's ComponentType (class_9331): the key of one data component on a stack, and how its value is written as plain data.
package net.minecraft;

import java.util.function.Function;

public final class class_9331<T> {
    private final String name;
    final Function<T, Object> encode;
    final Function<Object, T> decode;

    public class_9331(String name, Function<T, Object> encode, Function<Object, T> decode) {
        this.name = name;
        this.encode = encode;
        this.decode = decode;
    }

    @Override public String toString() { return name; }
}
