package com.garletra.disastermod.entity.shapeshifter;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the shapeshifter <b>out of bright light</b>.
 *
 * <p>When it stands in bright light it tries a few random spots nearby and
 * walks to the darkest one that is darker than where it stands. It stops once
 * it stands in the dark, or when it gets there.
 */
public class ShapeshifterAvoidLightGoal extends Goal {

    /** Light level (0..15) from which the spot it stands on counts as bright. */
    private static final int BRIGHT_LIGHT = 8;
    /** Random spots tried when looking for a darker one. */
    private static final int SEARCH_TRIES = 10;
    /** How far a tried spot may lie horizontally, in blocks. */
    private static final int SEARCH_RANGE = 10;
    private static final int SEARCH_VERTICAL = 4;
    private static final double SPEED = 1.0;

    private final ShapeshifterEntity mob;

    private int checkCooldown;
    @Nullable private Vec3 darkSpot;

    public ShapeshifterAvoidLightGoal(ShapeshifterEntity mob) {
        this.mob = mob;
        // Claims MOVE, so the melee attack (priority 3) still wins over hiding from light, while
        // strolling (priority 7) waits until it is in the dark.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.level().isClientSide()) return false;
        // The first call checks right away; after that only every 20th call does.
        if (--checkCooldown > 0) return false;
        checkCooldown = 20;

        if (!isBright(mob.blockPosition())) return false;
        darkSpot = findDarkerSpot();
        return darkSpot != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends on arrival, or as soon as the spot it stands on is dark, even before arrival.
        return !mob.getNavigation().isDone() && isBright(mob.blockPosition());
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(darkSpot.x, darkSpot.y, darkSpot.z, SPEED);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        darkSpot = null;
    }

    private boolean isBright(BlockPos pos) {
        return mob.level().getMaxLocalRawBrightness(pos) >= BRIGHT_LIGHT;
    }

    /** The darkest of a few random nearby spots, or null if none is darker than where it stands. */
    @Nullable
    private Vec3 findDarkerSpot() {
        Level level = mob.level();
        int bestLight = level.getMaxLocalRawBrightness(mob.blockPosition());
        Vec3 best = null;
        for (int i = 0; i < SEARCH_TRIES; i++) {
            Vec3 spot = DefaultRandomPos.getPos(mob, SEARCH_RANGE, SEARCH_VERTICAL);
            if (spot == null) continue;
            int light = level.getMaxLocalRawBrightness(BlockPos.containing(spot));
            // Strictly darker only, so ties keep the first spot found.
            if (light < bestLight) {
                bestLight = light;
                best = spot;
            }
        }
        return best;
    }
}
