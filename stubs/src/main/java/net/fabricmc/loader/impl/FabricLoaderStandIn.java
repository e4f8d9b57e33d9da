// Stand-in for Fabric Loader's entrypoint handling (real Fabric Loader is not available here):
// reads the "entrypoints" of every fabric.mod.json on the class path and runs the mods' initializers.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoaderStandIn {
    private FabricLoaderStandIn() {
    }

    /** Runs every "main" entrypoint, then, for a client, every "client" entrypoint. */
    public static void initialize(boolean client) {
        getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        if (client) {
            getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
    }

    /**
     * The instances named under {@code key} in the "entrypoints" of each fabric.mod.json, in file order.
     * An entry is a class name, or an object whose "value" is one. Under the "kotlin" adapter an object
     * gives its INSTANCE; any other entry gets a new instance from its no-arg constructor.
     */
    public static <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (all == null || !all.has(key)) {
                        continue;
                    }
                    for (JsonElement entry : all.getAsJsonArray(key)) {
                        String className = entry.isJsonObject()
                                ? entry.getAsJsonObject().get("value").getAsString()
                                : entry.getAsString();
                        boolean kotlin = entry.isJsonObject() && entry.getAsJsonObject().has("adapter")
                                && entry.getAsJsonObject().get("adapter").getAsString().equals("kotlin");
                        entrypoints.add(type.cast(instantiate(Class.forName(className, true, loader), kotlin)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint '" + key + "'", e);
        }
        return entrypoints;
    }

    private static Object instantiate(Class<?> entryClass, boolean kotlin) throws ReflectiveOperationException {
        if (kotlin) {
            try {
                Field instance = entryClass.getField("INSTANCE");
                return instance.get(null);
            } catch (NoSuchFieldException e) {
                // Not an object: the Kotlin adapter falls back to the constructor as well.
            }
        }
        return entryClass.getDeclaredConstructor().newInstance();
    }
}
