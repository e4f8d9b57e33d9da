// Stand-in for Fabric Loader's Mixin bootstrap (real Fabric Loader is not available here):
// a Java agent that applies the mods' mixins with the real sponge-mixin library.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Run with {@code -javaagent:stubs.jar}: every class the system class loader defines afterwards goes through Mixin. */
public final class MixinAgent {
    /** Classes never handed to Mixin: its own, ASM's, this agent's, and the JDK's. */
    private static final String[] SKIPPED_PREFIXES = {
        "org/spongepowered/", "org/objectweb/asm/", "net/fabricmc/loader/impl/", "java/", "javax/", "jdk/", "sun/", "com/sun/"
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (mod.has("mixins")) {
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        Mixins.addConfiguration(config.getAsString());
                    }
                }
            }
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        ClassLoader appLoader = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader != appLoader || className == null
                        || Arrays.stream(SKIPPED_PREFIXES).anyMatch(className::startsWith)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM would swallow this and load the class unmixed; a failed mixin must stop the game instead.
                    service.getLogger("mixin").fatal("Mixin failed to transform " + className, t);
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
