// Stand-in for the game's WorldChunk (class_2818).
package net.minecraft;

public class class_2818 extends class_2791 {
    public class_2818(int sectionCount, class_6880<class_1959> biome) { super(sectionCount, biome); }
}
