// Stand-in for Fabric API's ClientPlayNetworking: S2C payloads decoded for the client's receivers,
// C2S payloads sent as bytes to the attached server player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.getServerPlayer() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_2540 buf = PayloadTypeRegistry.playC2S().encode(payload);
        // The bytes go straight to the in-process server player through the server's executor, not
        // over a connection as in Fabric API.
        client.getServerPlayer().getServer().execute(() -> ServerPlayNetworking.receive(client.getServerPlayer(), payload.method_56479(), buf));
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710.class_9154<?> id, class_2540 buf) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, buf);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (handler != null) handler.receive(payload, new Context(client));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {}
}
