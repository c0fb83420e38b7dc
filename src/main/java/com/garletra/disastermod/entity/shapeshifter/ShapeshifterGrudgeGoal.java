/*
 * Targeting goal that makes a shapeshifter hunt the player whose UUID it holds as a grudge. canUse
 * resolves that UUID through the server level, rejects anyone who is not a living, non-spectator,
 * non-creative player within range, and caches the match in quarry; start then hands quarry to
 * setTarget. canContinueToUse rechecks only life, grudge presence and range, and stop clears the
 * target only while it is still quarry, so a target set by another goal is kept.
 */
package com.garletra.disastermod.entity.shapeshifter;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Active only when a grudge is set: acquires the wronged player as the attack target for as long as they
 * live, stay a threat (non-spectator, non-creative) and remain within hunting range.
 */
public class ShapeshifterGrudgeGoal extends Goal {
    private static final double HUNT_RANGE = 96.0;

    private final ShapeshifterEntity mob;
    private Player quarry;

    public ShapeshifterGrudgeGoal(ShapeshifterEntity mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        UUID grudge = mob.grudgeTarget();
        if (grudge == null || !(mob.level() instanceof ServerLevel level)) return false;
        Entity entity = level.getEntity(grudge);
        if (!(entity instanceof Player player) || !player.isAlive() || player.isSpectator()
                || player.isCreative()) return false;
        // Squared distances avoid a square root: 96 blocks compares as 9216.
        if (player.distanceToSqr(mob) > HUNT_RANGE * HUNT_RANGE) return false;
        quarry = player;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return quarry != null && quarry.isAlive() && mob.grudgeTarget() != null
                && quarry.distanceToSqr(mob) <= HUNT_RANGE * HUNT_RANGE;
    }

    @Override
    public void start() {
        mob.setTarget(quarry);
    }

    @Override
    public void stop() {
        if (mob.getTarget() == quarry) mob.setTarget(null);
        quarry = null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return false;
    }
}
