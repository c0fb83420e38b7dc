/*
 * Registers the one server-to-client payload, ScreenEffectPacket, and wraps the two ways of
 * sending it: to a single player or to every player near a point. register must be called from the
 * payload-registration event, before either send helper is used.
 */
package com.garletra.disastermod.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the mod's network payloads and provides send helpers. */
public final class ModNetwork {
    /**
     * The registrar tags every payload registered through it with this version string.
     */
    private static final String PROTOCOL = "1";

    private ModNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(PROTOCOL);
        // Client-bound only, so the handler runs on the receiving client; the lambda just forwards
        // to the packet's static handle.
        registrar.playToClient(
                ScreenEffectPacket.TYPE,
                ScreenEffectPacket.STREAM_CODEC,
                (msg, ctx) -> ScreenEffectPacket.handle(msg, ctx));
    }

    public static void toPlayer(ServerPlayer player, ScreenEffectPacket msg) {
        PacketDistributor.sendToPlayer(player, msg);
    }

    public static void aroundPoint(ServerLevel level,
                                   double x, double y, double z, double radius,
                                   ScreenEffectPacket msg) {
        // A null excluded player means nobody inside the radius around (x, y, z) is skipped.
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, radius, msg);
    }
}
