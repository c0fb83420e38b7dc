/*
 * Carries an effect choice, an intensity and a duration from server to client as an immutable
 * message. STREAM_CODEC writes the fields as enum, float, then VarInt, and decode reads them back
 * in that same order. On arrival, handle queues the work onto the client's main thread and hands
 * the packet to ClientEffects.accept.
 */
package com.garletra.disastermod.network;

import com.garletra.disastermod.client.ClientEffects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server -> client screen overlay packet. */
public class ScreenEffectPacket implements CustomPacketPayload {
    /**
     * Payload id that both sides use to match incoming bytes to this codec and handler.
     */
    public static final Type<ScreenEffectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("groszkowomod", "screen_effect"));
    public static final StreamCodec<FriendlyByteBuf, ScreenEffectPacket> STREAM_CODEC =
            StreamCodec.of(ScreenEffectPacket::encode, ScreenEffectPacket::decode);

    /**
     * Sent by ordinal through writeEnum, so reordering or inserting constants changes what
     * already-sent numbers mean; both sides need the same list.
     */
    public enum Effect {
        SHAKE,
        BLIZZARD_FOG,
        HEAT_HAZE,
        CLEAR
    }

    private final Effect effect;
    private final float intensity;
    private final int duration;

    public ScreenEffectPacket(Effect effect, float intensity, int duration) {
        this.effect = effect;
        this.intensity = intensity;
        this.duration = duration;
    }

    public Effect effect() { return effect; }
    public float intensity() { return intensity; }
    public int duration() { return duration; }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(FriendlyByteBuf buf, ScreenEffectPacket msg) {
        buf.writeEnum(msg.effect);
        buf.writeFloat(msg.intensity);
        // VarInt keeps small tick counts to one or two bytes, but a negative duration takes the
        // full five.
        buf.writeVarInt(msg.duration);
    }

    public static ScreenEffectPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so the reads follow the write order in
        // encode.
        return new ScreenEffectPacket(buf.readEnum(Effect.class), buf.readFloat(), buf.readVarInt());
    }

    public static void handle(ScreenEffectPacket msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientEffects.accept(msg));
    }
}
