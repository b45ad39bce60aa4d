// Stand-in for NeoForge's packet sending: encodes a payload with its registered codec, decodes it and runs the server handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Sending calls the registered handler at once on the caller's thread instead of going over a
 * connection.
 */
public final class PacketDistributor {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> SERVERBOUND = new HashMap<>();

    private PacketDistributor() {
    }

    public static <T extends CustomPacketPayload> void registerServerbound(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        SERVERBOUND.put(type, new Registration<>(codec, handler));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToServer(T payload) {
        Registration<T> registration = (Registration<T>) SERVERBOUND.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        // The integrated server shares this client's player, and its thread is this one.
        registration.handler().handle(registration.codec().decode(buffer), new ServerContext(Minecraft.getInstance().player));
    }

    private record Registration<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private record ServerContext(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            // Runs the task immediately rather than queueing it for the server thread.
            task.run();
        }
    }
}
