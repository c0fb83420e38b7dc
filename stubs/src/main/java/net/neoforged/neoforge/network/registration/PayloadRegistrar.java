// Stand-in for NeoForge's PayloadRegistrar (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payload types with their codec and handler (kept by type id for PacketDistributor). */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(type, codec, handler, version));
        return this;
    }

    /** Stand-in internal: the client-bound registration of a payload type id, or null. */
    @Nullable
    public static Registration<?> clientBound(ResourceLocation id) {
        return TO_CLIENT.get(id);
    }

    /** Stand-in internal: one registered payload type. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
