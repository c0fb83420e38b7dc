// Stand-in for Minecraft's BlockState (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** One combination of a block's property values; canonical per block, so == compares states. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    private BlockBehaviour.Properties props() {
        return block.properties;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Tag membership comes only from the tags passed to Properties.tag in Blocks, not from the
     * game's data tags. So stone, for example, is in no tag here, although the game lists it in
     * several.
     */
    public boolean is(TagKey<Block> tag) {
        return props().tags.contains(tag);
    }

    public boolean isAir() {
        return props().isAir;
    }

    /**
     * Solidity is worked out from the collision and air flags alone, whereas the game derives it
     * from the block's shape. forceSolidOn and forceSolidOff still take precedence over those
     * flags.
     */
    public boolean isSolid() {
        BlockBehaviour.Properties p = props();
        return p.forceSolidOn || (!p.forceSolidOff && p.hasCollision && !p.isAir);
    }

    public boolean blocksMotion() {
        return isSolid();
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        BlockBehaviour.Properties p = props();
        return p.canOcclude && p.hasCollision && p.fullShape && !p.isAir;
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        BlockBehaviour.Properties p = props();
        return p.hasCollision && p.fullShape && !p.isAir;
    }

    public boolean canBeReplaced() {
        return props().replaceable;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public int getLightEmission() {
        return props().lightEmission.applyAsInt(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return props().destroyTime;
    }

    public SoundType getSoundType() {
        return props().soundType;
    }

    public int getFlammability(BlockGetter level, BlockPos pos, Direction face) {
        return props().flammability;
    }

    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
        return getFlammability(level, pos, face) > 0;
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        block.entityInside(this, level, pos, entity);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block
                    + ", it is not an allowed value");
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new java.util.LinkedHashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().with(changed);
    }

    @Override
    public String toString() {
        String name = "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
        if (values.isEmpty()) {
            return name;
        }
        return name + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + String.valueOf(e.getValue()).toLowerCase(java.util.Locale.ROOT))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
