package com.garletra.disastermod.villager.behavior;

import com.google.common.collect.ImmutableMap;
import com.garletra.disastermod.villager.SmartVillagers;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;

/**
 * When a threat closes in, the villager flees the moment it crosses the trigger
 * range instead of waiting to be attacked - and keeps running until it's safely
 * away. It also shouts an alarm, on a cooldown. Babies riding something are skipped.
 */
public class ProactiveFleeBehavior extends Behavior<Villager> {

    private static final double NOTICE_RANGE = 12.0D;
    private static final int FLEE_DISTANCE = 14;
    private static final int FLEE_VERTICAL = 7;
    private static final float FLEE_SPEED = 0.75F;
    private static final double HUDDLE_RANGE = 16.0D;
    private static final int SHOUT_COOLDOWN = 60; // ~3s between alarms

    private LivingEntity threat;

    public ProactiveFleeBehavior() {
        super(entryConditions(), 60, 200);
    }

    private static Map<MemoryModuleType<?>, MemoryStatus> entryConditions() {
        return ImmutableMap.of(
                MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES, MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        if (!SmartVillagers.isEnabled() || (villager.isBaby() && villager.isPassenger())) {
            return false;
        }
        threat = findThreat(villager);
        return threat != null;
    }

    private LivingEntity findThreat(Villager villager) {
        Optional<NearestVisibleLivingEntities> visible = villager.getBrain()
                .getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES);
        if (visible.isEmpty()) {
            return null;
        }
        return visible.get().findClosest(
                other -> other.distanceToSqr(villager) <= NOTICE_RANGE * NOTICE_RANGE
                        && SmartVillagers.isThreat(villager, other)).orElse(null);
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        react(level, villager, gameTime);
        fleeFrom(level, villager);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return SmartVillagers.isEnabled()
                && threat != null && threat.isAlive()
                && threat.distanceToSqr(villager) <= 324.0;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(threat, true));
        // re-plot the route once the previous one is done so the villager keeps moving
        if (villager.getBrain().getMemory(MemoryModuleType.WALK_TARGET).isEmpty()) {
            fleeFrom(level, villager);
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        threat = null;
    }

    /** Pick a run-away point and blend it with the huddle of other moving villagers. */
    private void fleeFrom(ServerLevel level, Villager villager) {
        Vec3 away = DefaultRandomPos.getPosAway(villager, FLEE_DISTANCE, FLEE_VERTICAL, threat.position());
        if (away == null) {
            return;
        }
        Vec3 huddle = huddlePoint(level, villager);
        if (huddle != null) {
            away = away.scale(0.7D).add(huddle.scale(0.3D));
        }
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(away, FLEE_SPEED, 0));
    }

    /** The centre of nearby villagers that have a walk target, or null if there are fewer than two. */
    private Vec3 huddlePoint(ServerLevel level, Villager villager) {
        List<Villager> others = level.getEntitiesOfClass(Villager.class,
                villager.getBoundingBox().inflate(HUDDLE_RANGE),
                other -> other != villager && other.isAlive()
                        && other.getBrain().hasMemoryValue(MemoryModuleType.WALK_TARGET));
        if (others.size() < 2) {
            return null; // too few others on the move
        }
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (Villager other : others) {
            x += other.getX();
            y += other.getY();
            z += other.getZ();
        }
        return new Vec3(x / others.size(), y / others.size(), z / others.size());
    }

    /** Shout an alarm and, for a disguised shapeshifter, mark it with angry particles. */
    private void react(ServerLevel level, Villager villager, long gameTime) {
        if (!SmartVillagers.canShout(villager, gameTime)) {
            return;
        }
        SmartVillagers.setShoutCooldown(villager, gameTime, SHOUT_COOLDOWN);
        if (SmartVillagers.isDisguisedShapeshifter(threat)) {
            level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.2F, 0.7F);
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, villager.getX(), villager.getEyeY() + 0.6D,
                    villager.getZ(), 6, 0.3D, 0.2D, 0.3D, 0.0D);
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, threat.getX(), threat.getEyeY() + 0.9D,
                    threat.getZ(), 10, 0.4D, 0.3D, 0.4D, 0.0D);
        } else {
            level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_HURT, SoundSource.NEUTRAL, 0.9F, 1.1F);
        }
    }
}
