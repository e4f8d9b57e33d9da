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
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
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

    @SuppressWarnings("unchecked")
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
        actions.put("look", (a, rest) -> out.println("[look] " + describe(player(a[0]))));
        actions.put("give", (a, rest) -> {
            class_3222 p = player(a[0]);
            class_1799 stack = new class_1799(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            if (!p.method_31548().method_7394(stack)) p.method_7328(stack, false);
        });
        actions.put("select", (a, rest) -> player(a[0]).method_31548().selectedSlot = Integer.parseInt(a[1]));
        actions.put("xp", (a, rest) -> player(a[0]).field_7520 = Integer.parseInt(a[1]));
        actions.put("effect", (a, rest) -> player(a[0]).statusEffects.add(a[1]));
        actions.put("tp", (a, rest) -> {
            class_3222 p = player(a[0]);
            p.method_48105(level(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), java.util.Set.of(), p.method_36454(), p.method_36455(), false);
        });
        actions.put("damage", (a, rest) -> {
            class_1309 target = living(a[0]);
            class_1297 attacker = a.length > 3 ? living(a[3]) : null;
            target.method_64397(target.getWorld(), new class_1282(a.length > 2 ? a[2] : "generic", attacker), Float.parseFloat(a[1]));
        });
        actions.put("kill", (a, rest) -> {
            class_1309 target = living(a[0]);
            target.method_64397(target.getWorld(), new class_1282(a.length > 1 ? a[1] : "generic_kill", null), Float.MAX_VALUE);
        });
        actions.put("setblock", (a, rest) -> level(a[0]).method_8652(pos(a, 1), block(a[4]).method_9564(), 3));
        actions.put("block", (a, rest) -> out.println("[block] " + level(a[0]).method_8320(pos(a, 1)) + " biome " + level(a[0]).method_23753(pos(a, 1)).comp_349()));
        actions.put("break", (a, rest) -> breakBlock(player(a[0]), pos(a, 1)));
        actions.put("place", (a, rest) -> {
            class_3222 p = player(a[0]);
            if (p.method_21701(p.getWorld(), pos(a, 1), p.getGameMode())) out.println("[" + p.getName() + "] (may not change blocks here)");
            else p.getWorld().method_8652(pos(a, 1), block(a[4]).method_9564(), 3);
        });
        actions.put("use", (a, rest) -> {
            class_3222 p = player(a[0]);
            class_1269 result = UseItemCallback.EVENT.invoker().interact(p, p.getWorld(), class_1268.field_5808);
            if (result == class_1269.field_5811) result = p.method_5998(class_1268.field_5808).method_7913(p.getWorld(), p, class_1268.field_5808);
            out.println("[use] " + result);
        });
        actions.put("craft", (a, rest) -> {
            class_3222 p = player(a[0]);
            if (!(p.currentScreenHandler instanceof class_1714)) p.method_17355(new class_3908() {
                @Override public class_2561 method_5476() { return class_2561.method_43470("Crafting"); }
                @Override public class_1703 createMenu(int id, class_1661 inv, class_1657 pl) { return new class_1714(id, inv); }
            });
            p.currentScreenHandler.moveStack(p, 10 + Integer.parseInt(a[2]), Integer.parseInt(a[1]));
            out.println("[craft] result " + p.currentScreenHandler.field_7761.get(0).method_7677());
        });
        actions.put("take", (a, rest) -> {
            class_3222 p = player(a[0]);
            class_1735 result = p.currentScreenHandler.field_7761.get(0);
            out.println("[take] " + result.method_7677());
            class_1799 taken = result.takeStack(result.method_7677().method_7947());
            result.method_7667(p, taken);
            if (!taken.method_7960() && !p.method_31548().method_7394(taken)) p.method_7328(taken, false);
        });
        actions.put("unload", (a, rest) -> server.unloadWorld(level(a[0]).method_27983()));
        actions.put("useblock", (a, rest) -> {
            class_3222 p = player(a[0]);
            out.println("[useblock] " + UseBlockCallback.EVENT.invoker().interact(p, p.getWorld(), class_1268.field_5808, new class_3965(pos(a, 1))));
        });
        actions.put("menu", (a, rest) -> {
            class_1703 menu = player(a[0]).currentScreenHandler;
            StringBuilder slots = new StringBuilder();
            if (menu != null) for (int i = 0; i < menu.field_7761.size(); i++) if (!menu.field_7761.get(i).method_7677().method_7960()) slots.append(' ').append(i).append('=').append(menu.field_7761.get(i).method_7677());
            out.println("[menu] " + a[0] + (menu == null ? " has no menu open" : " " + menu + ":" + (slots.length() == 0 ? " empty" : slots)));
        });
        actions.put("move", (a, rest) -> player(a[0]).currentScreenHandler.moveStack(player(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])));
        actions.put("close", (a, rest) -> player(a[0]).closeHandledScreen());
        actions.put("spawn", (a, rest) -> {
            class_1309 mob = new class_1309(level(a[0]), a[1], Float.parseFloat(a[2]));
            mob.setPosition(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
            level(a[0]).addEntity(mob);
        });
        actions.put("attack", (a, rest) -> {
            class_3222 p = player(a[0]);
            class_1309 target = living(a[1]);
            target.method_64397(target.getWorld(), new class_1282("player", p), Float.parseFloat(a[2]));
            out.println(String.format("[attack] %s health %.2f/%.1f, %s health %.2f/%.1f", a[1], target.method_6032(), target.method_6063(), a[0], p.method_6032(), p.method_6063()));
        });
        actions.put("fish", (a, rest) -> {
            class_3222 p = player(a[0]);
            boolean ground = a.length > 1 && a[1].equals("ground");
            class_1799 caught = a.length > 1 && !ground ? new class_1799(item(a[1])) : class_1799.field_8037;
            out.println("[fish] " + a[0] + " reeled in " + (caught.method_7960() ? "nothing" : caught) + ": " + new class_1536(p, caught, ground).method_6957(p.method_5998(class_1268.field_5808)));
        });
        actions.put("brew", (a, rest) -> {
            class_3218 w = level(a[0]);
            w.method_8652(pos(a, 1), class_2246.BREWING_STAND.method_9564(), 3);
            w.addBlockEntity(new class_2589(pos(a, 1), Integer.parseInt(a[4])));
        });
        actions.put("walk", (a, rest) -> {
            class_3222 p = player(a[0]);
            double dx = Double.parseDouble(a[1]), dz = Double.parseDouble(a[2]);
            int steps = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / 0.25);
            for (int i = 0; i < steps; i++) {
                p.setPosition(p.method_23317() + dx / steps, p.method_23318(), p.method_23321() + dz / steps);
                server.tick();
            }
        });
        actions.put("biome", (a, rest) -> {
            class_3218 w = level(a[0]);
            class_6880<class_1959> biome = server.biome(class_2960.method_60654(a[5]));
            for (int x = Integer.parseInt(a[1]) >> 2; x <= Integer.parseInt(a[3]) >> 2; x++)
                for (int z = Integer.parseInt(a[2]) >> 2; z <= Integer.parseInt(a[4]) >> 2; z++) {
                    class_2818 chunk = w.method_8497(x >> 2, z >> 2);
                    for (int s = 0; s < chunk.method_32890(); s++)
                        for (int y = 0; y < 4; y++) ((class_2841<class_6880<class_1959>>) chunk.method_38259(s).method_38294()).method_35321(x & 3, y, z & 3, biome);
                }
        });
        actions.put("payloads", (a, rest) -> {
            class_3222 p = player(a[0]);
            for (Object payload : p.sentPayloads) out.println("[" + a[0] + "] [payload] " + payload);
            p.sentPayloads.clear();
        });
        actions.put("c2s", (a, rest) -> {
            class_2540 buf = new class_2540();
            for (int i = 2; i < a.length; i++) buf.method_10814(a[i]);
            ServerPlayNetworking.receive(player(a[0]), new class_8710.class_9154<>(class_2960.method_60654(a[1])), buf);
        });
        actions.put("client", (a, rest) -> {
            class_310 c = class_310.method_1551();
            switch (a[0]) {
                case "attach" -> c.attach(player(a[1]));
                case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) c.tick(); }
                case "key" -> c.pressKey(a[1].length() == 1 ? Character.toUpperCase(a[1].charAt(0)) : a[1].equalsIgnoreCase("escape") ? 256 : Integer.parseInt(a[1]));
                case "mouse" -> c.moveMouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "click" -> out.println("[client] click " + (c.click(Double.parseDouble(a[1]), Double.parseDouble(a[2])) ? "handled" : "not handled"));
                case "frame" -> c.renderFrame().forEach(call -> out.println("[frame] " + call));
                case "mine" -> out.println("[client] breaking speed " + c.field_1724.method_7351(block(a[1]).method_9564()) + " for " + a[1]);
                default -> throw new IllegalArgumentException("Unknown line: client " + a[0]);
            }
        });
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static class_1792 item(String id) {
        class_1792 item = class_7923.field_41178.get(class_2960.method_60654(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return item;
    }

    private static class_2248 block(String id) {
        class_2248 block = class_7923.BLOCK.get(class_2960.method_60654(id));
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        return block;
    }

    /** A player by name, or else an entity of that name in any level. */
    public class_1309 living(String name) {
        class_3222 p = server.method_3760().getPlayer(name);
        if (p != null) return p;
        for (class_3218 w : server.getWorlds()) for (class_1297 e : w.getEntities()) if (e instanceof class_1309 l && l.getName().equals(name)) return l;
        throw new IllegalArgumentException("No entity named " + name);
    }

    /** Breaking as the game's interaction manager does: the restriction check, removal, then the block's after-break hook. */
    public boolean breakBlock(class_3222 p, class_2338 pos) {
        class_3218 world = p.getWorld();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || state.method_26204().getHardness() < 0) return false;
        if (p.method_21701(world, pos, p.getGameMode())) {
            out.println("[" + p.getName() + "] (may not change blocks here)");
            return false;
        }
        float speed = p.method_7351(state);
        class_2586 blockEntity = world.getBlockEntity(pos);
        // Unlike the game, the block's onBreak hook is not called before removal. The after-break
        // hook also runs in creative mode and when the held tool cannot harvest the block, where
        // the game skips it.
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        state.method_26204().method_9556(world, p, pos, state, blockEntity, p.method_5998(class_1268.field_5808).method_7972());
        out.println("[break] " + p.getName() + " broke " + state.method_26204().getId() + " at breaking speed " + speed);
        return true;
    }

    public static String describe(class_3222 p) {
        StringBuilder items = new StringBuilder();
        class_1661 inv = p.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) if (!inv.method_5438(i).method_7960()) items.append(' ').append(i).append('=').append(inv.method_5438(i));
        return String.format("%s in %s at %.1f %.1f %.1f mode %s health %.1f/%.1f food %d xp %d effects %s inventory%s",
            p.getName(), p.getWorld().method_27983().method_29177(), p.method_23317(), p.method_23318(), p.method_23321(), p.getGameMode(),
            p.method_6032(), p.method_6063(), p.method_7344().getFoodLevel(), p.field_7520, p.statusEffects, items.length() == 0 ? " empty" : items);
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
            // End of input stops this server, while the game's console reader just ends and the
            // server keeps running.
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
                // When the loop falls behind, the missed ticks run back to back because poll waits
                // zero, while the game warns and skips ticks once it is too far behind.
                nextTick += 50_000_000L;
            }
        }
        System.exit(0);
    }
}
