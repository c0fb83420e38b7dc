package com.garletra.disastermod.villager.behavior;

import com.google.common.collect.ImmutableMap;
import com.garletra.disastermod.villager.SmartVillagers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.LightLayer;

/**
 * Villagers won't sleep while there's danger about or the bed is unlit. When
 * threats are nearby, or their bed block is dark, they forget the bed and wake up.
 * The check runs at most once every {@link #CHECK_EVERY} ticks.
 */
public class SafeSleepBehavior extends Behavior<Villager> {

    private static final double THREAT_RANGE = 16.0D;
    private static final int SAFE_LIGHT = 8;
    private static final int CHECK_EVERY = 40;

    private long nextCheck;

    public SafeSleepBehavior() {
        super(ImmutableMap.of(MemoryModuleType.NEAREST_BED, MemoryStatus.VALUE_PRESENT));
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        if (!SmartVillagers.isEnabled()) {
            return false;
        }
        if (level.getGameTime() < nextCheck) {
            return false;
        }
        nextCheck = level.getGameTime() + CHECK_EVERY;
        return !isSafe(level, villager);
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        // Forget the bed and the last sleep, and wake the villager if it is already asleep.
        villager.getBrain().eraseMemory(MemoryModuleType.NEAREST_BED);
        villager.getBrain().eraseMemory(MemoryModuleType.LAST_SLEPT);
        if (villager.isSleeping()) {
            villager.stopSleeping();
        }
        level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_NO,
                SoundSource.NEUTRAL, 0.7F, 1.0F);
        level.sendParticles(ParticleTypes.SMOKE, villager.getX(), villager.getEyeY() + 0.5,
                villager.getZ(), 3, 0.2D, 0.1D, 0.2D, 0.0D);
    }

    /** Safe when no threat is close and the bed block, if any, is lit. */
    private boolean isSafe(ServerLevel level, Villager villager) {
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                villager.getBoundingBox().inflate(THREAT_RANGE),
                other -> SmartVillagers.isThreat(villager, other));
        if (!nearby.isEmpty()) {
            return false;
        }
        BlockPos bed = villager.getBrain().getMemory(MemoryModuleType.NEAREST_BED).orElse(null);
        if (bed == null) {
            return true; // no bed to judge - don't block sleep on its absence
        }
        return level.getBrightness(LightLayer.BLOCK, bed) >= SAFE_LIGHT;
    }
}
