// Stand-in for the game's MinecraftClient (class_310): a client attached to one player of the server
// stand-in (the integrated case). No window or renderer: key presses, the mouse and ticks are driven
// by calls, and a frame's draw calls are recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041(480, 270);
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_3222 serverPlayer;
    private double mouseX, mouseY;
    private long lastTickNanos = System.nanoTime();

    public static class_310 method_1551() { return INSTANCE; }

    public class_1041 method_22683() { return window; }

    /** setScreen: the old screen goes, the new one is sized and initialised. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** Runs the task on the client's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Joins the client to a server player: that player's S2C payloads now reach this client (and no longer the last one's). */
    public void attach(class_3222 player) {
        if (serverPlayer != null) serverPlayer.clientConnection = null;
        method_1507(null);
        serverPlayer = player;
        field_1724 = new class_746(player.method_51469(), player.method_7334());
        player.clientConnection = (id, buf) -> ClientPlayNetworking.receive(this, id, buf);
    }

    public class_3222 getServerPlayer() { return serverPlayer; }

    public void tick() {
        lastTickNanos = System.nanoTime();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key press: Escape closes an open screen; otherwise each key binding of that key counts it. */
    public void pressKey(int keyCode) {
        if (field_1755 != null) {
            if (keyCode == 256) method_1507(null);
            return;
        }
        for (class_304 binding : KeyBindingHelper.getKeyBindings()) if (binding.getCode() == keyCode) binding.press();
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public boolean click(double x, double y) {
        moveMouse(x, y);
        return field_1755 != null && field_1755.mouseClicked(x, y, 0);
    }

    /** One frame: the HUD, then the open screen on top; returns the recorded draw calls. */
    public List<String> renderFrame() {
        class_332 context = new class_332();
        float tickDelta = Math.min(1f, (System.nanoTime() - lastTickNanos) / 50_000_000f);
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> tickDelta);
        if (field_1755 != null) field_1755.method_25394(context, (int) mouseX, (int) mouseY, tickDelta);
        return new ArrayList<>(context.calls);
    }
}
