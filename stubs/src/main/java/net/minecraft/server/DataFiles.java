// Stand-in helper of the server stand-in: finds data/<namespace>/<folder>/*.json on the classpath
// (folders and jars), as the game's resource manager finds data pack files.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.class_2960;

final class DataFiles {
    private DataFiles() {}

    private static ClassLoader loader() { return MinecraftServer.class.getClassLoader(); }

    /** The resource names data/<ns>/<folder>/<path>.json, sorted. */
    static List<String> list(String folder) throws Exception {
        Pattern pattern = Pattern.compile("data/[^/]+/" + Pattern.quote(folder) + "/.+\\.json");
        List<String> found = new ArrayList<>();
        for (URL url : Collections.list(loader().getResources("data"))) {
            if (url.getProtocol().equals("file")) {
                Path root = Path.of(url.toURI()).getParent();
                try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> pattern.matcher(n).matches()).forEach(found::add);
                }
            } else if (url.getProtocol().equals("jar")) {
                ((JarURLConnection) url.openConnection()).getJarFile().stream()
                    .map(e -> e.getName()).filter(n -> pattern.matcher(n).matches()).forEach(found::add);
            }
        }
        // When two classpath roots hold a file of the same name, both are kept, whereas the game's
        // resource manager lets the top pack override the others.
        Collections.sort(found);
        return found;
    }

    static class_2960 idOf(String file, String folder) {
        String rest = file.substring("data/".length());
        String namespace = rest.substring(0, rest.indexOf('/'));
        String path = rest.substring(namespace.length() + folder.length() + 2, rest.length() - ".json".length());
        return class_2960.method_60655(namespace, path);
    }

    static boolean exists(String file) { return loader().getResource(file) != null; }

    static String read(String file) throws IOException {
        try (InputStream in = loader().getResourceAsStream(file)) {
            if (in == null) throw new IOException("Missing data file " + file);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
