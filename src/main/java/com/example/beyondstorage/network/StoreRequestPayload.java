package com.example.beyondstorage.network;

import com.example.beyondstorage.BeyondStorageAddon;
import com.example.beyondstorage.config.StoreMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server quick-store request: the mode by StoreMode.networkId(), the target network id
 * (-1 follows the primary network) and the id of the menu the request was made in.
 */
@EventBusSubscriber(modid = BeyondStorageAddon.MODID, bus = EventBusSubscriber.Bus.MOD)
public record StoreRequestPayload(int storeModeId, int targetNetworkId, int containerId) implements CustomPacketPayload {
    public static final Type<StoreRequestPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath(BeyondStorageAddon.MODID, "store_request"));
    /**
     * Three ints in the order written; reordering them changes the bytes on the wire, which client
     * and server must read alike.
     */
    public static final StreamCodec<ByteBuf, StoreRequestPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.INT, StoreRequestPayload::storeModeId,
        ByteBufCodecs.INT, StoreRequestPayload::targetNetworkId,
        ByteBufCodecs.INT, StoreRequestPayload::containerId,
        StoreRequestPayload::new
    );

    @Override
    public Type<StoreRequestPayload> type() {
        return TYPE;
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Version "1" of this payload's registration; the handler only accepts client-to-server
        // sends.
        event.registrar("1").playToServer(TYPE, STREAM_CODEC, StoreRequestPayload::handle);
    }

    /**
     * The open menu is handed on only when its id matches the request's, so StoreLogic's
     * stale-screen check refuses a request whose screen has since closed.
     */
    private static void handle(StoreRequestPayload payload, IPayloadContext context) {
        // The work runs on the server's main thread, where the player's open menu can be read and
        // changed.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // A request for any other id gets a null menu, which StoreLogic reports as a
                // closed screen.
                AbstractContainerMenu menu = player.containerMenu.containerId == payload.containerId()
                    ? player.containerMenu
                    : null;
                StoreLogic.transferItemsToNetwork(player, menu, payload.targetNetworkId(),
                    StoreMode.fromNetworkId(payload.storeModeId()));
            }
        });
    }
}
