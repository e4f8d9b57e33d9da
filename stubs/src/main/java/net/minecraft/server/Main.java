// Stand-in for the game's dedicated server start (net.minecraft.server.Main): boots the loader
// stand-in (entrypoints; the mixins are applied by the -javaagent), starts the server stand-in on a
// world folder, runs the Discord bot stand-in and points the mod at it, then reads typed lines (see
// README "Start") until end of input or "stop", ticking 20 times a second in between.
package net.minecraft.server;

import discordbot.DiscordBotStandIn;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.suggestion.Suggestion;
import net.fabricmc.loader.impl.FabricLoaderStandIn;
import net.minecraft.*;

public class Main {
    private static boolean loaderBooted;
    public final MinecraftServer server;
    public final DiscordBotStandIn discordBot;
    public final PrintStream out;
    private final Map<String, Action> actions = new HashMap<>();
    private boolean stopped;

    @FunctionalInterface
    interface Action { void run(String[] args, String rest) throws Exception; }

    /** Boots the loader once per JVM, then a server on the world folder with the Discord bot stand-in. */
    public Main(Path worldDirectory, PrintStream out) throws Exception {
        this.out = out;
        synchronized (Main.class) {
            if (!loaderBooted) {
                FabricLoaderStandIn.initialize(true);
                loaderBooted = true;
            }
        }
        Path world = worldDirectory.toAbsolutePath().normalize();
        server = new MinecraftServer(world.getParent(), world, out);
        server.start();
        discordBot = new DiscordBotStandIn(0, out);
        server.runCommand(null, "hardcore discord seturl " + discordBot.url());
        registerActions();
    }

    private void registerActions() {
        actions.put("as", (a, rest) -> server.runCommand(player(a[0]), rest.substring(a[0].length()).trim()));
        actions.put("suggest", (a, rest) -> {
            class_3222 p = a[0].equals("as") ? player(a[1]) : null;
            String typed = p == null ? rest : rest.substring(rest.indexOf(a[1]) + a[1].length() + 1);
            if (typed.startsWith("/")) typed = typed.substring(1);
            int level = p == null || server.method_3760().isOperator(p.method_5667()) ? 4 : 0;
            ParseResults<class_2168> parse = server.getCommandManager().getDispatcher().parse(typed, new class_2168(server, p, level));
            StringBuilder line = new StringBuilder();
            for (Suggestion s : server.getCommandManager().getDispatcher().getCompletionSuggestions(parse).get().getList()) line.append(' ').append(s.getText());
            out.println("[suggestions]" + line);
        });
        actions.put("join", (a, rest) -> server.join(a[0]));
        actions.put("leave", (a, rest) -> server.leave(player(a[0])));
        actions.put("op", (a, rest) -> {
            server.method_3760().addToOperators(player(a[0]).method_5667());
            out.println("[server] Made " + a[0] + " a server operator");
        });
        actions.put("tick", (a, rest) -> {
            int n = a.length > 0 ? Integer.parseInt(a[0]) : 1;
            for (int i = 0; i < n; i++) server.tick();
        });
        actions.put("stop", (a, rest) -> stop());
    }

    public class_3222 player(String name) {
        class_3222 p = server.method_3760().getPlayer(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return p;
    }

    public class_3218 level(String name) {
        for (class_3218 w : server.getWorlds()) {
            class_2960 id = w.method_27983().method_29177();
            if (id.toString().equals(name) || id.getPath().equals(name)) return w;
        }
        throw new IllegalArgumentException("No level named " + name);
    }

    /** One typed line: "/command" runs as the console, anything else is a stand-in action. */
    public void handle(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            if (line.startsWith("/")) {
                server.runCommand(null, line.substring(1));
                return;
            }
            String[] words = line.split("\\s+");
            Action action = actions.get(words[0]);
            if (action == null) throw new IllegalArgumentException("Unknown line: " + words[0]);
            action.run(Arrays.copyOfRange(words, 1, words.length), line.substring(words[0].length()).trim());
        } catch (Exception e) {
            out.println("[stand-in] " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        server.stop();
        discordBot.close();
    }

    public boolean isStopped() { return stopped; }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run/world"), out);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = in.readLine()) != null; ) lines.add(l);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "console reader");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (!main.isStopped()) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                main.handle(line);
            } else {
                main.server.tick();
                nextTick += 50_000_000L;
            }
        }
        System.exit(0);
    }
}
