// Stand-in for NeoForge's PacketDistributor (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads from the server. Each payload is encoded with its registered codec into a buffer and
 * decoded again; the integrated client (connected as the local player) receives the payloads sent to
 * that player and hands them to the registered handler. Payloads to any other player have no client.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) send(player, p);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y,
            double z, double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.clientBound(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        RegistryAccess registries = player.level().registryAccess();
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(registries);
        encode(registration, out, payload);
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player != player) return;
        deliver(registration, new RegistryFriendlyByteBuf(out.toByteArray(), registries), client);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void encode(PayloadRegistrar.Registration<T> registration,
            RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
        registration.codec().encode(buf, (T) payload);
    }

    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
            RegistryFriendlyByteBuf buf, Minecraft client) {
        T decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return client.submit(task);
            }

            @Override
            public Player player() {
                return client.player;
            }
        });
    }
}
