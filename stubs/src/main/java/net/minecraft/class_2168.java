// Stand-in for the game's ServerCommandSource (class_2168): who runs a command, with what permission.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer method_9211() { return server; }
    public class_3222 method_44023() { return player; }
    public String getName() { return player == null ? "Server" : player.getName(); }
    public class_12096 method_75037() { return permission -> permissionLevel >= permission.level(); }

    /**
     * broadcastToOps is ignored here, while the game also sends the feedback to operators when it
     * is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { send(feedback.get().getString()); }

    public void method_9213(class_2561 message) { send("[error] " + message.getString()); }

    private void send(String line) {
        if (player != null) {
            player.received.add(line);
            server.print(player.getName(), line);
        } else {
            server.print("console", line);
        }
    }
}
