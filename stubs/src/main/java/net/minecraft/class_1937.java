// Stand-in for the game's World (class_1937): blocks set in it (over a flat floor of layers), block
// entities, entities, and per-chunk biome cells.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654("overworld"));
    public final class_5819 field_9229 = class_5819.create();
    private final class_5321<class_1937> key;
    private final class_2874 type;
    private final List<class_2248> layers;
    private final class_6880<class_1959> defaultBiome;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Long, class_2818> chunks = new HashMap<>();
    protected final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    final Set<class_2338> pressedPlates = new HashSet<>();

    protected class_1937(class_5321<class_1937> key, class_2874 type, List<class_2248> layers, class_6880<class_1959> defaultBiome) {
        this.key = key;
        this.type = type;
        this.layers = layers;
        this.defaultBiome = defaultBiome;
    }

    public class_5321<class_1937> method_27983() { return key; }
    /**
     * Always false, so every world here acts as the server side.
     */
    public boolean method_8608() { return false; }
    public int method_31607() { return type.minY(); }
    public int method_31600() { return type.minY() + type.height() - 1; }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        int layer = pos.method_10264() - type.minY();
        // Positions never set are read from the flat layer list by height above the bottom, and
        // are air outside it; with a bottom of -64, y = -63 gives layers.get(1).
        return layer >= 0 && layer < layers.size() ? layers.get(layer).method_9564() : class_2246.field_10124.method_9564();
    }

    /** setBlockState: true when the block changed; a block entity of the old block goes with it. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < method_31607() || pos.method_10264() > method_31600()) return false;
        if (method_8320(pos) == state) return false;
        blocks.put(pos, state);
        blockEntities.remove(pos);
        pressedPlates.remove(pos);
        return true;
    }

    public void addBlockEntity(class_2586 blockEntity) { blockEntities.put(blockEntity.getPos(), blockEntity); }
    public class_2586 getBlockEntity(class_2338 pos) { return blockEntities.get(pos); }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        // Chunks are created on first request with every cell at the default biome; the key puts
        // chunkX in the high 32 bits and chunkZ in the low 32.
        return chunks.computeIfAbsent(((long) chunkX << 32) ^ (chunkZ & 0xffffffffL), k -> new class_2818(type.height() / 16, defaultBiome));
    }

    /** getBiome: the biome cell (4x4x4 blocks) holding the position. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        int y = Math.max(method_31607(), Math.min(pos.method_10264(), method_31600())) - method_31607();
        class_2818 chunk = method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk.method_38259(y >> 4).method_38294().get((pos.method_10263() >> 2) & 3, (y >> 2) & 3, (pos.method_10260() >> 2) & 3);
    }

    public void addEntity(class_1297 entity) { if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntity(class_1297 entity) { entities.remove(entity); }
    public List<class_1297> getEntities() { return entities; }
}
