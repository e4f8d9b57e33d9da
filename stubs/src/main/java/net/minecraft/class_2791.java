// Stand-in for the game's Chunk (class_2791): a 16-wide column of sections.
package net.minecraft;

public abstract class class_2791 {
    private final class_2826[] sections;
    private boolean needsSaving;

    protected class_2791(int sectionCount, class_6880<class_1959> biome) {
        sections = new class_2826[sectionCount];
        for (int i = 0; i < sectionCount; i++) sections[i] = new class_2826(biome);
    }

    public class_2826 method_38259(int index) { return sections[index]; }
    public int method_32890() { return sections.length; }
    public void method_65063() { needsSaving = true; }
    public boolean needsSaving() { return needsSaving; }
}
