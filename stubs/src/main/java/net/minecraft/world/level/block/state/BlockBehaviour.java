// Stand-in for Minecraft's BlockBehaviour (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Base of every block: the properties it was built with and the hooks a block may override. */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
    }

    public float defaultDestroyTime() {
        return properties.destroyTime;
    }

    /** Called for every block an entity's box touches, each tick. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean forceSolidOn;
        boolean forceSolidOff;
        boolean fullShape = true;
        int flammability;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        SoundType soundType = SoundType.STONE;
        final Set<TagKey<Block>> tags = new HashSet<>();

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return destroyTime(destroyTime).explosionResistance(explosionResistance);
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolidOn = true;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolidOff = true;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        /**
         * This records nothing and changes no field, whereas in the game it leaves the block
         * without a loot table.
         */
        public Properties noLootTable() {
            return this;
        }

        /**
         * This is also a no-op here, whereas the game's version marks the block to receive random
         * ticks.
         */
        public Properties randomTicks() {
            return this;
        }

        /** Stand-in internal: the block's shape is smaller than a full cube (doors, chests, carpets...). */
        public Properties notFullBlock() {
            this.fullShape = false;
            return this;
        }

        /** Stand-in internal: the fire fuel value (0 = does not burn). */
        public Properties flammability(int flammability) {
            this.flammability = flammability;
            return this;
        }

        /** Stand-in internal: block tags this block belongs to. */
        @SafeVarargs
        public final Properties tag(TagKey<Block>... added) {
            java.util.Collections.addAll(this.tags, added);
            return this;
        }
    }
}
