package com.garletra.disastermod.villager.behavior;

import com.google.common.collect.ImmutableMap;
import com.garletra.disastermod.villager.SmartVillagers;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * When a threat is close, the villager slips to the nearest doorway. It
 * searches a box around itself for a door, then stands beside it on the side
 * farther from the threat.
 */
public class HideAtDoorBehavior extends Behavior<Villager> {

    private static final int SEARCH_RADIUS = 10;
    private static final int SEARCH_HEIGHT = 3;
    private static final double THREAT_RANGE = 14.0D;
    private static final float HIDE_SPEED = 0.8F;

    private BlockPos refuge;

    public HideAtDoorBehavior() {
        super(entryConditions(), 40, 300);
    }

    private static Map<MemoryModuleType<?>, MemoryStatus> entryConditions() {
        return ImmutableMap.of(
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.HIDING_PLACE, MemoryStatus.REGISTERED);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        if (!SmartVillagers.isEnabled()) {
            return false;
        }
        LivingEntity threat = nearestThreat(villager);
        if (threat == null) {
            return false;
        }
        refuge = findRefuge(level, villager, threat);
        return refuge != null;
    }

    /** The closest visible threat within trigger range, or null. */
    private LivingEntity nearestThreat(Villager villager) {
        Optional<NearestVisibleLivingEntities> visible = villager.getBrain()
                .getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);
        return visible.flatMap(entities -> entities.findClosest(
                other -> other.distanceToSqr(villager) <= THREAT_RANGE * THREAT_RANGE
                        && SmartVillagers.isThreat(villager, other))).orElse(null);
    }

    /**
     * Walk the search box for the nearest door, returning the free block
     * beside it that is farthest from the threat, or null.
     */
    private BlockPos findRefuge(ServerLevel level, Villager villager, LivingEntity threat) {
        BlockPos origin = villager.blockPosition();
        BlockPos bestDoor = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                for (int dy = -SEARCH_HEIGHT; dy <= SEARCH_HEIGHT; dy++) {
                    cursor.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    BlockState state = level.getBlockState(cursor);
                    if (!(state.getBlock() instanceof DoorBlock)) {
                        continue;
                    }
                    // Use only the lower half of the door so we get it once.
                    if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                            && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) != DoubleBlockHalf.LOWER) {
                        continue;
                    }
                    double distance = cursor.distSqr(origin);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestDoor = cursor.immutable();
                    }
                }
            }
        }
        if (bestDoor == null) {
            return null;
        }
        // Stand in the open air on the side of the doorway farthest from the threat.
        BlockPos best = null;
        double bestAway = -1.0D;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = bestDoor.relative(dir);
            if (level.getBlockState(candidate).isAir() && level.getBlockState(candidate.above()).isAir()) {
                double away = candidate.distSqr(threat.blockPosition());
                if (away > bestAway) {
                    bestAway = away;
                    best = candidate;
                }
            }
        }
        return best;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        villager.getBrain().setMemory(MemoryModuleType.HIDING_PLACE, GlobalPos.of(level.dimension(), refuge));
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(refuge, HIDE_SPEED, 0));
        level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL, 0.6F, 1.4F);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return SmartVillagers.isEnabled()
                && refuge != null
                && villager.blockPosition().distSqr(refuge) > 2.0D
                && nearestThreat(villager) != null;
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        refuge = null;
    }
}
