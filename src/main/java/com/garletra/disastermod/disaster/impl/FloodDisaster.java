/*
 * Runs a flood around the epicenter column. onStart records the surface height. During buildup and
 * peak the water level rises one block at a time, and when griefing is allowed each tick fills
 * that layer with a budget-limited breadth-first search. The fade phase removes placed water,
 * newest first. Filling, draining and final cleanup all share placed and placedSet: the list keeps
 * placement order for reverse draining, and the set stops a position being recorded twice.
 * Entities in water are pulled toward the epicenter in any phase while intensity exceeds 0.05, and
 * onFinished removes any placed water still left.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.util.BlockGuard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Flood: water rises step by step above the surface at the epicenter.
 *
 * <p>When griefing is allowed, water blocks are actually placed outward from
 * the epicenter within the block budget; otherwise only splash particles are
 * shown. Placed water is drained in reverse order when the disaster fades.</p>
 */
public class FloodDisaster extends ActiveDisaster {

    /** How many blocks the water rises above the surface at the epicenter. */
    private static final int MAX_RISE = 6;
    /**
     * Ticks between rises during buildup; peak uses 45 * 8 / 5 = 72, so the rise slows there.
     */
    private static final int RISE_INTERVAL = 45;

    /**
     * Positions this disaster turned into water, in placement order; draining walks it from the
     * end and onFinished walks all of it.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Mirrors placed so a position is appended only once, even though floodStep searches the same
     * layer again every tick.
     */
    private final Set<BlockPos> placedSet = new HashSet<>();
    private int baseY;
    /**
     * Y of the layer being filled; starts one below baseY and climbs to targetLevel.
     */
    private int currentLevel;
    private int targetLevel;
    /**
     * Index of the next placed entry to drain, counting down; -1 means nothing is scheduled for
     * draining.
     */
    private int drainCursor;

    public FloodDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius, 80, 200, 300, 200);
    }

    @Override
    public DisasterType type() {
        return DisasterType.FLOOD;
    }

    @Override
    protected void onStart() {
        // The heightmap gives the Y just above the topmost motion-blocking, non-leaf block in the
        // epicenter column, so baseY is the first open layer there.
        baseY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, epicenter.getX(), epicenter.getZ());
        // Starting one below means the first rise lands on baseY; with baseY 64 the level climbs
        // from 63 to 70 in seven rises, ending MAX_RISE above the surface.
        currentLevel = baseY - 1;
        targetLevel = baseY + MAX_RISE;
        drainCursor = -1;
        playSound(SoundEvents.AMBIENT_UNDERWATER_LOOP, 6.0F, 0.6F);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        if (to == DisasterPhase.BUILDUP) {
            playSound(SoundEvents.WEATHER_RAIN_ABOVE, 8.0F, 0.7F);
        } else if (to == DisasterPhase.FADE) {
            // Draining starts at the newest placement, so water is removed in reverse of how it
            // spread.
            drainCursor = placed.size() - 1;
            playSound(SoundEvents.BUCKET_EMPTY, 5.0F, 0.5F);
        }
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        switch (current) {
            case WARNING -> tickWarning();
            case BUILDUP, PEAK -> tickRising(current, progress);
            case FADE -> tickDraining();
        }
        pushEntities();
    }

    private void tickWarning() {
        if (age() % 8 == 0) {
            for (int i = 0; i < 4; i++) {
                BlockPos p = randomPosInArea();
                BlockPos surface = surfaceAt(p.getX(), p.getZ());
                if (isLoaded(surface)) {
                    level.sendParticles(ParticleTypes.SPLASH, surface.getX() + 0.5,
                            surface.getY() + 0.1, surface.getZ() + 0.5, 4, 0.4, 0.1, 0.4, 0.02);
                }
            }
        }
        if (age() % 40 == 0) {
            playSound(SoundEvents.AMBIENT_UNDERWATER_ENTER, 4.0F, 0.6F);
        }
    }

    private void tickRising(DisasterPhase current, float progress) {
        // A rise happens only on ticks divisible by the interval and stops once targetLevel is
        // reached, however long the phase lasts.
        int interval = current == DisasterPhase.BUILDUP ? RISE_INTERVAL : RISE_INTERVAL * 8 / 5;
        if (age() % interval == 0 && currentLevel < targetLevel) {
            currentLevel++;
            playSound(SoundEvents.AMBIENT_UNDERWATER_EXIT, 3.5F, 0.55F);
        }
        // Without griefing only show splashes; otherwise place real water every tick.
        if (BlockGuard.griefingAllowed()) {
            floodStep();
        } else if (age() % 3 == 0) {
            for (int i = 0; i < 6; i++) {
                BlockPos p = randomPosInArea();
                level.sendParticles(ParticleTypes.SPLASH, p.getX() + 0.5,
                        currentLevel + 0.5, p.getZ() + 0.5, 6, 0.6, 0.2, 0.6, 0.05);
            }
        }
    }

    /** Fill water outward at the current level, within the block budget. */
    private void floodStep() {
        int y = currentLevel;
        if (!inWorldHeight(y)) {
            return;
        }
        BlockPos start = new BlockPos(epicenter.getX(), y, epicenter.getZ());
        if (!isLoaded(start)) {
            return;
        }
        // Flood outward from the epicenter, BFS-limited by budget.
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        seen.add(start);
        int radiusSq = radius * radius;
        // A cell that is outside the radius circle, unloaded, or neither water nor floodable is
        // skipped without queuing its neighbours, so water spreads only through connected open
        // cells. Existing water costs no budget but lets the search pass through.
        while (!queue.isEmpty() && remainingBudget() > 0) {
            BlockPos pos = queue.poll();
            int dx = pos.getX() - epicenter.getX();
            int dz = pos.getZ() - epicenter.getZ();
            // Squared horizontal distance: with radius 10, dx 6 and dz 8 give 100 and pass, while
            // dx 7 and dz 8 give 113 and are skipped.
            if (dx * dx + dz * dz > radiusSq || !isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            boolean alreadyWater = state.is(Blocks.WATER);
            if (!alreadyWater) {
                // Only place where the block is floodable.
                if (!isFloodable(state)) {
                    continue;
                }
                // If spending fails the cell is left as it is, but its neighbours are still queued
                // below.
                if (spendBudget()) {
                    if (!state.isAir()) {
                        // Replaced plants, snow and similar blocks drop their items before the
                        // water overwrites them.
                        Block.dropResources(state, level, pos);
                    }
                    level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                    // The set check keeps the list free of duplicates when a cell that was removed
                    // by other means gets flooded again.
                    if (placedSet.add(pos.immutable())) {
                        placed.add(pos.immutable());
                    }
                }
            }
            for (BlockPos next : new BlockPos[]{pos.north(), pos.south(), pos.east(), pos.west()}) {
                if (seen.add(next)) {
                    queue.add(next);
                }
            }
        }
    }

    private boolean isFloodable(BlockState state) {
        // Air always qualifies; anything holding a fluid, waterlogged blocks included, or carrying
        // a block entity never does; other blocks qualify only through the listed tags.
        if (state.isAir()) {
            return true;
        }
        if (!state.getFluidState().isEmpty()) {
            return false;
        }
        if (state.hasBlockEntity()) {
            return false;
        }
        return state.is(BlockTags.REPLACEABLE) || state.is(BlockTags.FLOWERS) || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.SNOW);
    }

    private void tickDraining() {
        if (drainCursor < 0) {
            return;
        }
        // Drain using the budget, one block per unit.
        while (drainCursor >= 0 && remainingBudget() > 0) {
            // The cursor moves down on every iteration, so each entry uses one budget unit whether
            // or not water is still there; cells no longer holding water are left untouched.
            BlockPos pos = placed.get(drainCursor--);
            if (spendBudget() && isLoaded(pos) && level.getBlockState(pos).is(Blocks.WATER)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        if (age() % 20 == 0) {
            playSound(SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, 3.0F, 0.6F);
        }
    }

    private void pushEntities() {
        // Runs every fourth tick, and not at all while intensity is 0.05 or below.
        if (age() % 4 != 0) {
            return;
        }
        float intensity = intensity();
        if (intensity <= 0.05F) {
            return;
        }
        // The box reaches 10 blocks up and 4 down around the area, built by areaBox.
        for (Entity entity : entitiesInBox(10, 4)) {
            if (!entity.isInWater()) {
                continue;
            }
            // Gentle pull toward the epicenter for entities in the water.
            double dx = entity.getX() - (epicenter.getX() + 0.5);
            double dz = entity.getZ() - (epicenter.getZ() + 0.5);
            // Length is floored at 0.001 so an entity at the epicenter's centre does not cause a
            // division by zero.
            double len = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
            // Adds a horizontal push toward the epicenter of 0.055 * intensity; at intensity 1 an
            // entity due east gains -0.055 on X.
            double pull = 0.055 * intensity;
            entity.setDeltaMovement(entity.getDeltaMovement().add(-dx / len * pull, 0, -dz / len * pull));
            // Flags the changed velocity so the server sends it to the client.
            entity.hurtMarked = true;
            if (entity instanceof LivingEntity living && living.isEyeInFluid(FluidTags.WATER)) {
                // Living entities with eyes underwater lose 2 extra air every fourth tick, never
                // dropping below -20.
                living.setAirSupply(Math.max(-20, living.getAirSupply() - 2));
            }
        }
    }

    private List<Entity> entitiesInBox(int up, int down) {
        return super.entitiesInBox(areaBox(up, down));
    }

    @Override
    protected void onFinished() {
        // Safety net: drain anything the phase loop didn't reach.
        for (int i = Math.max(0, drainCursor); i < placed.size(); i++) {
            BlockPos pos = placed.get(i);
            if (isLoaded(pos) && level.getBlockState(pos).is(Blocks.WATER)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        for (int i = 0; i <= Math.min(drainCursor, placed.size() - 1); i++) {
            BlockPos pos = placed.get(i);
            if (isLoaded(pos) && level.getBlockState(pos).is(Blocks.WATER)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        placed.clear();
        placedSet.clear();
    }

    public int waterLevel() {
        // Clamped to the level's build height range; a currentLevel beyond the maximum returns the
        // maximum.
        return Mth.clamp(currentLevel, level.getMinBuildHeight(), level.getMaxBuildHeight());
    }
}
