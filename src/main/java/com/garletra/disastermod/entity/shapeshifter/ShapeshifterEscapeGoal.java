package com.garletra.disastermod.entity.shapeshifter;

import com.garletra.disastermod.util.BlockGuard;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets the shapeshifter <b>chew its way out</b>.
 *
 * <p>It only fires once the mob has stood <b>trapped</b> — walled in on every
 * horizontal side — for a while, so an open field never triggers it. The
 * softest breakable adjacent block (excluding the one below) is crumbled away
 * over several seconds; the final break is subject to {@link BlockGuard}.
 */
public class ShapeshifterEscapeGoal extends Goal {

    /** Ticks stood trapped before it starts chewing. */
    private static final int STUCK_THRESHOLD = 60;
    /** Ticks to chew through the chosen block once it starts. */
    private static final int CHEW_TIME = 90;

    private final ShapeshifterEntity mob;
    /**
     * Keyed by entity id so each mob gets its own crack overlay on a shared block.
     */
    private final int breakerId;

    private int stuckTicks;
    private int checkCooldown;
    @Nullable private BlockPos chewTarget;
    private int chewProgress;

    public ShapeshifterEscapeGoal(ShapeshifterEntity mob) {
        this.mob = mob;
        // Each mob needs its OWN break progress or two shapeshifters clawing at
        // the same cell overwrite each other's damage stage.
        this.breakerId = mob.getId();
        // Because it claims MOVE, this priority-1 goal keeps lower-priority movement goals from
        // running while it chews.
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.level().isClientSide() || !mob.canChewThrough()) return false;
        // checkCooldown starts at 0, so the first call checks right away; after that only every
        // 10th call does.
        if (--checkCooldown > 0) return false;
        checkCooldown = 10; // only re-check every 10 ticks

        // Adds 10 because checks are 10 ticks apart. Six consecutive trapped checks reach the
        // 60-tick threshold, and any open check resets the count.
        if (isTrapped()) stuckTicks += 10; else stuckTicks = 0;
        return stuckTicks >= STUCK_THRESHOLD && findChewTarget() != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Stops once the mob is no longer boxed in or the chosen block is gone.
        return chewTarget != null && isTrapped()
                && !mob.level().getBlockState(chewTarget).isAir();
    }

    @Override
    public void start() {
        chewTarget = findChewTarget();
        chewProgress = 0;
        mob.getNavigation().stop();
    }

    @Override
    public void stop() {
        // Cracks are cleared before the target is forgotten; afterwards the position would be
        // unknown.
        clearProgress();
        chewTarget = null;
        chewProgress = 0;
        stuckTicks = 0;
    }

    @Override
    public void tick() {
        if (chewTarget == null || !(mob.level() instanceof ServerLevel server)) return;
        mob.getLookControl().setLookAt(
                chewTarget.getX() + 0.5, chewTarget.getY() + 0.5, chewTarget.getZ() + 0.5);
        chewProgress++;

        // Read before any break so the break sound below uses the chewed block's sound.
        BlockState state = server.getBlockState(chewTarget);

        // Damage stages advance as it chews, so the block visibly gives way.
        int stage = (int) ((chewProgress / (float) CHEW_TIME) * 10);
        server.destroyBlockProgress(breakerId, chewTarget, Math.min(9, stage));

        // Bits flicking off the block + the block's own hit sound.
        if (chewProgress % 8 == 0) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    chewTarget.getX() + 0.5, chewTarget.getY() + 0.5, chewTarget.getZ() + 0.5,
                    6, 0.25, 0.25, 0.25, 0.02);
            server.playSound(null, chewTarget, state.getSoundType().getHitSound(),
                    SoundSource.HOSTILE, 0.8F, 0.5F + mob.getRandom().nextFloat() * 0.3F);
        }

        if (chewProgress >= CHEW_TIME) {
            // The overlay is removed before the break, and also removed when the break is refused.
            clearProgress();
            // Only break the block if griefing and block protection allow it.
            if (BlockGuard.griefingAllowed() && BlockGuard.canBreakHard(server, chewTarget)) {
                // Drops are kept.
                server.destroyBlock(chewTarget, true, mob);
                server.playSound(null, chewTarget, state.getSoundType().getBreakSound(),
                        SoundSource.HOSTILE, 1.0F, 0.7F);
            }
            // Whether it got through or not, start the stuck count over.
            chewTarget = null;
            chewProgress = 0;
            stuckTicks = 0;
        }
    }

    private void clearProgress() {
        if (chewTarget != null && mob.level() instanceof ServerLevel server) {
            // Progress -1 removes the crack overlay.
            server.destroyBlockProgress(breakerId, chewTarget, -1);
        }
    }

    /** True if every horizontal side is closed at head height. */
    private boolean isTrapped() {
        Level level = mob.level();
        BlockPos at = mob.blockPosition();
        // Checks the four horizontal sides at head height; two blocks are assumed regardless of
        // the mob's scale.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // A solid head-height block closes the side whether the feet block stands (a wall) or
            // not (a gap too low to pass); an open one leaves a ledge or a way out.
            boolean wall = level.getBlockState(at.relative(dir).above()).isSolid();
            if (!wall) return false;
        }
        return true;
    }

    /** Softest breakable solid block next to it, or null if there is none. */
    @Nullable
    private BlockPos findChewTarget() {
        Level level = mob.level();
        BlockPos at = mob.blockPosition();
        BlockPos best = null;
        float bestHardness = Float.MAX_VALUE;
        for (Direction dir : Direction.values()) {
            // Up stays allowed, so the ceiling over its head can be chewed.
            if (dir == Direction.DOWN) continue; // it claws at walls, not holes
            // The two-block body meets each side at head height and at its feet.
            for (BlockPos side : new BlockPos[] {at.above().relative(dir), at.relative(dir)}) {
                BlockState state = level.getBlockState(side);
                if (state.isAir() || !state.isSolid()) continue;
                // This is the block's base hardness; tools and position are not considered.
                float h = state.getBlock().defaultDestroyTime();
                // Negative hardness marks unbreakable blocks.
                if (h < 0) continue; // unbreakable: never
                // The strict comparison keeps the first of equally hard blocks in
                // Direction.values() order, head before feet, so the ceiling wins ties.
                if (h < bestHardness) {
                    bestHardness = h;
                    best = side;
                }
            }
        }
        return best;
    }
}
