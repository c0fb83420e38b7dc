package com.garletra.disastermod.villager.behavior;

import com.google.common.collect.ImmutableMap;
import com.garletra.disastermod.villager.SmartVillagers;

import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A villager helping a player in need - low HP or hungry. It walks over
 * and feeds the player from its own stock, or simply regenerates them when it
 * has nothing to give.
 */
public class AidPlayerBehavior extends Behavior<Villager> {

    private static final double NOTICE_RANGE = 10.0D;
    private static final double REACH = 2.5D;
    private static final int COOLDOWN = 20 * 150;     // one act of kindness per ~2.5 minutes
    private static final float HURT_FRACTION = 0.55F; // helps at or below 55% health
    private static final int HUNGRY_FOOD_LEVEL = 12;  // helps when food is at or below this
    private static final float WALK_SPEED = 0.55F;

    private Player patient;

    public AidPlayerBehavior() {
        super(entryConditions(), 100, 400);
    }

    private static Map<MemoryModuleType<?>, MemoryStatus> entryConditions() {
        return ImmutableMap.of(
                MemoryModuleType.NEAREST_VISIBLE_PLAYER, MemoryStatus.VALUE_PRESENT,
                MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.NEAREST_HOSTILE, MemoryStatus.VALUE_ABSENT,
                MemoryModuleType.HURT_BY, MemoryStatus.VALUE_ABSENT);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        if (!SmartVillagers.isEnabled() || villager.isBaby()
                || !SmartVillagers.canAid(villager, level.getGameTime())) {
            return false;
        }
        patient = findPatient(level, villager);
        return patient != null;
    }

    /** The nearest nearby player who is clearly in need and not held in suspicion. */
    private Player findPatient(ServerLevel level, Villager villager) {
        List<Player> nearby = level.getEntitiesOfClass(Player.class, villager.getBoundingBox().inflate(NOTICE_RANGE),
                player -> player.isAlive() && !player.isSpectator() && !player.isCreative());
        Player best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Player player : nearby) {
            if (!needsHelp(player) || !likes(villager, player)) {
                continue;
            }
            double distance = player.distanceToSqr(villager);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }

    /** True if the player is badly hurt or hungry. */
    private static boolean needsHelp(Player player) {
        boolean wounded = player.getHealth() <= player.getMaxHealth() * HURT_FRACTION;
        boolean hungry = player.getFoodData().getFoodLevel() <= HUNGRY_FOOD_LEVEL;
        return wounded || hungry;
    }

    /** True if the villager's reputation of the player isn't deeply negative. */
    private static boolean likes(Villager villager, Player player) {
        int reputation = villager.getGossips().getReputation(player.getUUID(), type -> true);
        return reputation > -15;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(patient, true));
        villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                new WalkTarget(new EntityTracker(patient, false), WALK_SPEED, 1));
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return SmartVillagers.isEnabled()
                && patient != null && patient.isAlive()
                && needsHelp(patient)
                && patient.distanceToSqr(villager) <= 256.0;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        if (patient == null) {
            return;
        }
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(patient, true));
        // walk over to them; act once close enough
        if (patient.distanceToSqr(villager) <= REACH * REACH) {
            help(level, villager, gameTime);
        }
    }

    /** Give food when we have any, otherwise regenerate them; either way, mark the act of kindness. */
    private void help(ServerLevel level, Villager villager, long gameTime) {
        SmartVillagers.setAidCooldown(villager, gameTime, COOLDOWN);
        ItemStack food = takeFood(villager);
        if (!food.isEmpty()) {
            BehaviorUtils.throwItem(villager, food, patient.position().add(0.0D, 0.5D, 0.0D));
            level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0F, 1.1F);
        } else if (patient.getHealth() < patient.getMaxHealth()) {
            patient.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0, false, true, true));
            level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_WORK_CLERIC, SoundSource.NEUTRAL, 1.0F, 1.0F);
            level.sendParticles(ParticleTypes.HEART, patient.getX(), patient.getEyeY(), patient.getZ(),
                    6, 0.4D, 0.3D, 0.4D, 0.0D);
        } else {
            // nothing to give and nothing to heal - cool down briefly so we don't re-check every tick
            SmartVillagers.setAidCooldown(villager, gameTime, 200);
        }
        patient = null;
    }

    /** Pull up to four pieces of food out of the villager's stock, keeping two in reserve. */
    private static ItemStack takeFood(Villager villager) {
        SimpleContainer inventory = villager.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.getFoodProperties(villager) != null && stack.getCount() > 2) {
                return inventory.removeItem(slot, Math.min(4, stack.getCount() - 2));
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        patient = null;
        villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
    }
}
