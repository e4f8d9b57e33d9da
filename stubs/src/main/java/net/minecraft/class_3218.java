// Stand-in for the game's ServerWorld (class_3218): a level of the server stand-in.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_12064 spawnPoint;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_2874 type, List<class_2248> layers, class_6880<class_1959> defaultBiome) {
        super(key, type, layers, defaultBiome);
        this.server = server;
        this.spawnPoint = new class_12064(new class_2338(0, type.minY() + layers.size(), 0));
    }

    public MinecraftServer method_8503() { return server; }
    public class_5455 method_30349() { return server.method_30611(); }
    public class_12064 method_74854() { return spawnPoint; }

    public List<class_3222> getPlayers() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p) players.add(p);
        return players;
    }

    /** playSound: every player in this level hears it but the one who caused it. */
    public void method_8396(class_1297 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Every player in the level hears it regardless of distance, unlike the game, which sends
        // only to players within range.
        for (class_3222 p : getPlayers()) {
            if (p == source) continue;
            p.field_13987.method_14364(new class_2767(class_6880.method_40223(sound), category,
                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, volume, pitch, field_9229.method_43055()));
        }
    }

    /** getClosestPlayer: the nearest non-spectator within maxDistance (any distance when negative). */
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1657 closest = null;
        double best = Double.MAX_VALUE;
        for (class_3222 p : getPlayers()) {
            // ignoreCreative is ignored: creative players still count, unlike the game, which
            // skips them when it is true.
            if (p.method_7325()) continue;
            double dx = p.method_23317() - x, dy = p.method_23318() - y, dz = p.method_23321() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < best) {
                best = d;
                closest = p;
            }
        }
        return closest;
    }

    /** One tick: block entities, then every entity but players (the server ticks those). */
    public void tick() {
        for (class_2586 be : new ArrayList<>(blockEntities.values())) {
            if (be instanceof class_2589 stand) class_2589.method_31665(this, be.getPos(), method_8320(be.getPos()), stand);
        }
        for (class_1297 e : new ArrayList<>(entities)) if (!(e instanceof class_3222)) e.method_5773();
    }
}
