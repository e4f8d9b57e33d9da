// Stand-in for the game's dedicated server (MinecraftServer): levels from the overworld and every
// data/<ns>/dimension/<name>.json on the classpath, biomes from data/<ns>/worldgen/biome/*.json,
// players, commands, ticks and the Fabric lifecycle events. What players and the console receive
// is printed as "[who] text".
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

public class MinecraftServer implements Executor {
    private static final class_2874 OVERWORLD_TYPE = new class_2874(-64, 384);
    private final Path runDirectory;
    private final Path worldDirectory;
    private final PrintStream out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_5455 registryManager = new class_5455();
    private final class_2370<class_1959> biomes = new class_2370<>(class_7924.field_41236);
    private final class_2170 commandManager = new class_2170();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, class_3222> leftPlayers = new java.util.HashMap<>();
    private int ticks;

    public MinecraftServer(Path runDirectory, Path worldDirectory, PrintStream out) {
        this.runDirectory = runDirectory;
        this.worldDirectory = worldDirectory;
        this.out = out;
        registryManager.put(class_7924.field_41236, biomes);
    }

    public Path method_3831() { return runDirectory; }
    public Path method_27050(class_5218 path) { return worldDirectory.resolve(path.relativePath()).normalize(); }
    public class_3324 method_3760() { return playerManager; }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public Iterable<class_3218> getWorlds() { return worlds.values(); }
    public class_5455 method_30611() { return registryManager; }
    public class_2170 getCommandManager() { return commandManager; }
    public int getTicks() { return ticks; }

    public void print(String who, String text) { out.println("[" + who + "] " + class_327.strip(text)); }

    /** Boots: levels, the command tree, then SERVER_STARTED. */
    public void start() throws Exception {
        // SERVER_STARTING never fires here, while on the real server Fabric fires it before the
        // levels load.
        Files.createDirectories(worldDirectory);
        method_3735();
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.getDispatcher(), new class_7157() {}, class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** loadWorld: the biome registry and one level per dimension. */
    public void method_3735() throws Exception {
        for (String file : DataFiles.list("worldgen/biome")) {
            biomes.register(DataFiles.idOf(file, "worldgen/biome"), new class_1959(DataFiles.idOf(file, "worldgen/biome")));
        }
        List<class_2248> overworldFloor = new ArrayList<>(Collections.nCopies(124, class_2246.field_10340));
        overworldFloor.addAll(List.of(class_2246.field_10566, class_2246.field_10566, class_2246.field_10566, class_2246.field_10219));
        addWorld(class_1937.field_25179, OVERWORLD_TYPE, overworldFloor, biome(class_2960.method_60654("plains")));
        for (String file : DataFiles.list("dimension")) {
            JsonObject dimension = JsonParser.parseString(DataFiles.read(file)).getAsJsonObject();
            class_2874 type = dimensionType(class_2960.method_60654(dimension.get("type").getAsString()));
            JsonObject settings = dimension.getAsJsonObject("generator").getAsJsonObject("settings");
            List<class_2248> layers = new ArrayList<>();
            if (settings.has("layers")) {
                for (var layer : settings.getAsJsonArray("layers")) {
                    class_2248 block = class_7923.BLOCK.get(class_2960.method_60654(layer.getAsJsonObject().get("block").getAsString()));
                    layers.addAll(Collections.nCopies(layer.getAsJsonObject().get("height").getAsInt(), block));
                }
            }
            class_2960 id = DataFiles.idOf(file, "dimension");
            addWorld(class_5321.method_29179(class_7924.field_41223, id), type, layers, biome(class_2960.method_60654(settings.get("biome").getAsString())));
            out.println("[server] Loaded dimension " + id);
        }
    }

    /** Drops a level, as when its dimension is missing from the loaded data packs. */
    public void unloadWorld(class_5321<class_1937> key) { worlds.remove(key); }

    /** The biome of the id, registered when new. */
    public class_6880<class_1959> biome(class_2960 id) {
        // Unknown biome ids are registered on the fly here, whereas the real biome registry is
        // frozen after loading and has no entry for them.
        if (biomes.get(id) == null) biomes.register(id, new class_1959(id));
        return biomes.method_10223(id).orElseThrow();
    }

    private class_2874 dimensionType(class_2960 id) throws Exception {
        String file = "data/" + id.getNamespace() + "/dimension_type/" + id.getPath() + ".json";
        // A missing dimension type falls back to the overworld height range here, while the real
        // server refuses to load such a dimension.
        if (!DataFiles.exists(file)) return OVERWORLD_TYPE;
        JsonObject json = JsonParser.parseString(DataFiles.read(file)).getAsJsonObject();
        return new class_2874(json.get("min_y").getAsInt(), json.get("height").getAsInt());
    }

    private void addWorld(class_5321<class_1937> key, class_2874 type, List<class_2248> layers, class_6880<class_1959> biome) {
        worlds.put(key, new class_3218(this, key, type, layers, biome));
    }

    /** A player joins (offline-mode UUID from the name) at the overworld spawn, or as they left (player data); JOIN fires. */
    public class_3222 join(String name) {
        class_3222 existing = playerManager.getPlayer(name);
        // A second join under the same name returns the player already online, while the real
        // server disconnects the earlier session instead.
        if (existing != null) return existing;
        class_3218 overworld = method_3847(class_1937.field_25179);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 back = leftPlayers.remove(name), player = back != null ? back : new class_3222(this, overworld, new GameProfile(uuid, name));
        class_2338 spawn = overworld.method_74854().method_74897();
        if (back == null) player.setPosition(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
        player.getWorld().addEntity(player);
        playerManager.method_14571().add(player);
        print("server", name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        player.closeHandledScreen();
        player.getWorld().removeEntity(player);
        playerManager.method_14571().remove(player);
        leftPlayers.put(player.getName(), player);
        print("server", player.getName() + " left the game");
    }

    /** Runs a command as the console (all permissions) or as a player (level 4 when op, else 0). */
    public void runCommand(class_3222 player, String command) {
        // Operators always get level 4 here, while the real server uses the level stored in their
        // operator entry.
        int level = player == null || playerManager.isOperator(player.method_5667()) ? 4 : 0;
        commandManager.execute(new class_2168(this, player, level), command.startsWith("/") ? command.substring(1) : command);
    }

    /**
     * Tasks always wait for the next tick, even when queued from the server thread, where the real
     * executor runs them at once.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, players, levels, then END_SERVER_TICK. */
    public void tick() {
        ticks++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) player.method_5773();
        for (class_3218 world : worlds.values()) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        // SERVER_STOPPED never fires and online players stay connected, unlike the real shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        print("server", "Stopped");
    }
}
