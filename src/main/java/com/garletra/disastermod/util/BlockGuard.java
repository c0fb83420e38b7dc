package com.garletra.disastermod.util;

import com.garletra.disastermod.config.GarletraConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Central authority deciding whether Garletra's abilities may modify a block:
 * respect the master toggle, never disturb fluids, never attack
 * explosion-resistant or block-entity-holding blocks.
 */
public final class BlockGuard {

    private BlockGuard() {
    }

    /** Explosion resistance above which a block is considered protected. */
    private static final float MAX_RESISTANCE = 60.0F;

    /** Whether any griefing at all is allowed. */
    public static boolean griefingAllowed() {
        // Read on every call rather than cached, so each check sees the current config value.
        return GarletraConfig.griefing();
    }

    /** True if the block should never be broken or replaced: too resistant, block-entity owned, bedrock. */
    public static boolean isProtected(LevelAccessor level, BlockPos pos, BlockState state) {
        if (state.isAir()) {
            return true; // nothing to do anyway; caller decides whether replacing air is okay
        }
        // Tag checks come first. A block tagged immune stays protected even when its resistance
        // and hardness are low.
        if (state.is(BlockTags.WITHER_IMMUNE) || state.is(BlockTags.DRAGON_IMMUNE)) {
            return true;
        }
        // Obsidian (1200) exceeds the limit of 60 and is protected. Stone (6) stays under it.
        if (state.getBlock().getExplosionResistance() > MAX_RESISTANCE) {
            return true;
        }
        if (state.getBlock().defaultDestroyTime() < 0.0F) { // truly indestructible (bedrock, command blocks)
            return true;
        }
        if (state.hasBlockEntity()) { // chests, spawners, vaults, beacons, crafters, shulker boxes...
            return true;
        }
        return false;
    }

    /**
     * Whether a block can be hard-destroyed by an ability.
     * Beyond protection, this also refuses fluids and waterlogged blocks.
     */
    public static boolean canBreakHard(LevelAccessor level, BlockPos pos) {
        // The toggle is checked before any block state is read.
        if (!griefingAllowed()) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Because isProtected returns true for air, this also returns false for air. A non-empty
        // fluid state rejects both fluids and waterlogged blocks.
        return !isProtected(level, pos, state) && state.getFluidState().isEmpty();
    }

    /**
     * Whether a block is soft enough to be "shredded" harmlessly — vegetation,
     * flowers, crops, snow, sand, gravel-tier.
     */
    public static boolean canBreakSoft(LevelAccessor level, BlockPos pos) {
        if (!griefingAllowed()) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Protection and fluid checks run before the allowlist, so a tagged block that is
        // waterlogged or holds a block entity is still refused.
        if (isProtected(level, pos, state) || !state.getFluidState().isEmpty()) {
            return false;
        }
        // Treat very fragile blocks as softly breakable. Uses destroy time as a
        // hardness proxy plus a handful of tags/blocks.
        if (state.is(BlockTags.LEAVES) || state.is(BlockTags.FLOWERS) || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.SNOW) || state.is(BlockTags.SAND)
                || state.is(BlockTags.WOOL_CARPETS) || state.is(BlockTags.REPLACEABLE)
                || state.is(BlockTags.FLOWER_POTS)) {
            return true;
        }
        if (state.is(Blocks.GRAVEL) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.HAY_BLOCK)) {
            return true;
        }
        // Fallback by hardness, 0 to 0.6 inclusive: dirt (0.5) and grass block (0.6) pass, stone
        // (1.5) does not.
        return state.getBlock().defaultDestroyTime() >= 0.0F
                && state.getBlock().defaultDestroyTime() <= 0.6F;
    }

    /** True if a non-air block is flammable from above. */
    public static boolean isFlammable(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Asks about the top face only.
        return state.isFlammable(level, pos, Direction.UP);
    }

    /** True if the block below is air or not solid. */
    public static boolean isUnsupported(Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // A non-solid block below, such as a plant or a fluid, also counts as no support.
        return below.isAir() || !below.isSolid();
    }

    /** Checks whether a block entity exists at the position. */
    public static boolean hasBlockEntity(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) != null;
    }
}
