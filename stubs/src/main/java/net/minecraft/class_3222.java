// Stand-in for the game's ServerPlayerEntity (class_3222): a connected player on the server stand-in.
// What reaches the player (chat, action bar, sounds, payloads) is kept in `received` and printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987;
    private final MinecraftServer server;
    private class_1934 gameMode = class_1934.field_9215;
    public final List<String> received = new ArrayList<>();
    public final List<Object> sentPayloads = new ArrayList<>();
    /** The client attached to this player (the integrated case), or null: gets each S2C payload as bytes. */
    public java.util.function.BiConsumer<class_8710.class_9154<?>, class_2540> clientConnection;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    public MinecraftServer getServer() { return server; }
    public class_3218 method_51469() { return world; }
    public class_1934 getGameMode() { return gameMode; }

    /** changeGameMode: false when the player already has that mode. */
    public boolean method_7336(class_1934 mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    @Override public boolean method_7325() { return gameMode == class_1934.field_9219; }

    public void method_64398(class_2561 message) { method_7353(message, false); }

    public void method_43502(class_2561 message, boolean overlay) { method_7353(message, overlay); }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        String line = (overlay ? "[action bar] " : "") + message.getString();
        received.add(line);
        server.print(getName(), line);
    }

    /** onDeath (vanilla): the death message, the inventory dropped where the player died, then a respawn at the world spawn. */
    @Override
    public void method_6078(class_1282 source) {
        dead = true;
        for (class_3222 p : server.method_3760().method_14571()) p.method_64398(class_2561.method_43470(getName() + " died (" + source + ")"));
        class_1661 inventory = method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) method_7328(inventory.method_5441(i), false);
        method_6012();
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        class_2338 spawn = overworld.method_74854().method_74897();
        method_48105(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, java.util.Set.of(), 0f, 0f, true);
        dead = false;
        method_6033(method_6063());
        method_7344().method_7580(20);
        method_7344().method_7581(5.0f);
    }

    /** openHandledScreen: the client is told to open the menu, with its title. */
    @Override
    public java.util.OptionalInt method_17355(class_3908 factory) {
        java.util.OptionalInt syncId = super.method_17355(factory);
        if (syncId.isPresent()) server.print(getName(), "[screen] " + currentScreenHandler + " \"" + factory.method_5476().getString() + "\"");
        return syncId;
    }

    /** tick: an open menu the player may no longer use is closed. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (currentScreenHandler != null && !currentScreenHandler.canUse(this)) {
            closeHandledScreen();
            server.print(getName(), "(menu closed: no longer usable here)");
        }
    }
}
