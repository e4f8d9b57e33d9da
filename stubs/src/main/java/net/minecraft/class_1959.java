// Stand-in for the game's Biome (class_1959): only its id is kept.
package net.minecraft;

public class class_1959 {
    private final class_2960 id;

    public class_1959(class_2960 id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
