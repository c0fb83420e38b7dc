// Stand-in for Minecraft's EntityDataSerializers (host engine, not served here): only what this mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = simple();
    public static final EntityDataSerializer<Integer> INT = simple();
    public static final EntityDataSerializer<Long> LONG = simple();
    public static final EntityDataSerializer<Float> FLOAT = simple();
    public static final EntityDataSerializer<String> STRING = simple();
    public static final EntityDataSerializer<Boolean> BOOLEAN = simple();
    public static final EntityDataSerializer<Component> COMPONENT = simple();
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = simple();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = simple();
    public static final EntityDataSerializer<BlockState> BLOCK_STATE = simple();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = simple();
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = simple();
    public static final EntityDataSerializer<Direction> DIRECTION = simple();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = simple();
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = simple();
    public static final EntityDataSerializer<ParticleOptions> PARTICLE = simple();

    private EntityDataSerializers() {}

    private static <T> EntityDataSerializer<T> simple() {
        // Every serializer keeps the default copy, which returns the same object, so item stacks
        // and compound tags are shared; Minecraft's serializers for those two return copies.
        return new EntityDataSerializer<>() {
        };
    }
}
