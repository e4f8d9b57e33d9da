// Stand-in for the game's ChunkSection (class_2826): here only its biome cells.
package net.minecraft;

public class class_2826 {
    private final class_2841<class_6880<class_1959>> biomes;

    public class_2826(class_6880<class_1959> biome) { this.biomes = new class_2841<>(biome); }

    public class_7522<class_6880<class_1959>> method_38294() { return biomes; }
}
