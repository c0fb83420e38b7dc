/*
 * Simulates a volcano around the epicenter: the warning phase only smokes, rumbles and shakes, and
 * later phases emit ash, throw volcanic bomb entities, grow a layered rock cone and spill lava
 * into its crater. onStart fixes the ground height and cone footprint that the cone, lava, ash and
 * bomb positions build on, and tickPhase dispatches on the current phase and on age() modulo fixed
 * intervals. Cone growth works through the pending queue one layer at a time, and builtHeight
 * marks the top layer, which the ash, sound, bomb and lava heights follow. Block changes are
 * skipped when BlockGuard disallows griefing, while particles, sounds, shakes and bombs still run.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.entity.MeteorEntity;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.util.BlockGuard;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Volcano: a cone of volcanic rock builds up over the vent while ash rises, lava
 * spills from the crater and volcanic bombs are thrown out.
 */
public class VolcanoDisaster extends ActiveDisaster {

    /**
     * Layer count the cone reaches at intensity 1; queueLayer also tapers by it, so the layer at
     * this height has an outer radius of 20% of the base.
     */
    private static final int MAX_CONE_HEIGHT = 18;
    /**
     * Share of the disaster radius used for the cone's base radius, e.g. radius 20 gives (int)
     * 11.0 = 11.
     */
    private static final double BASE_FACTOR = 0.55;

    /**
     * Surface height at the epicenter, taken once in onStart; layer n of the cone sits at baseY +
     * n.
     */
    private int baseY;
    /**
     * Index of the highest layer queued so far, starting at 0; it advances by one only after the
     * previous layer's queue has drained.
     */
    private int builtHeight;
    private int coneBaseRadius;
    /**
     * Positions of the current layer still waiting to be placed; drained under the block budget
     * over as many ticks as needed, and cleared in onFinished.
     */
    private final Deque<BlockPos> pending = new ArrayDeque<>();
    private int eruptionsFired;

    public VolcanoDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius,
                100,
                300,
                600,
                200);
    }

    @Override
    public DisasterType type() {
        return DisasterType.VOLCANO;
    }

    @Override
    protected void onStart() {
        // Read once, so later block placements do not shift the cone's base or the effect heights
        // derived from it.
        baseY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, epicenter.getX(), epicenter.getZ());
        // The floor of 6 keeps small cones visible: radius 8 gives (int) 4.4 = 4, raised to 6.
        coneBaseRadius = Math.max(6, (int) (radius * BASE_FACTOR));
        playSound(SoundEvents.WARDEN_HEARTBEAT, 8.0F, 0.3F);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        if (to == DisasterPhase.BUILDUP) {
            playSound(SoundEvents.GENERIC_EXPLODE, 9.0F, 0.3F);
        } else if (to == DisasterPhase.PEAK) {
            playSound(SoundEvents.ENDER_DRAGON_GROWL, 10.0F, 0.35F);
        }
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        float intensity = intensity();

        // The warning phase returns early, so no ash, bombs, cone or lava occur until it ends.
        if (current == DisasterPhase.WARNING) {
            tickWarning(progress);
            return;
        }

        // Ambient activity
        if (age() % 6 == 0) {
            emitAsh(intensity);
        }
        if (age() % 15 == 0) {
            shakeNearby(0.6F * intensity);
        }
        if (age() % 40 == 0) {
            playSoundAt(epicenter.getX(), baseY + builtHeight, epicenter.getZ(),
                    SoundEvents.LAVA_AMBIENT, 5.0F, 0.4F + random.nextFloat() * 0.2F);
        }

        // Bombs come faster as intensity rises: 90 ticks apart at intensity 0, 55 at 0.5 and 20 at
        // 1; the floor of 12 applies only once 90 - intensity * 70 drops below it. Since the
        // interval moves with intensity, the modulo test can fire at uneven gaps.
        int bombInterval = Math.max(12, (int) (90 - intensity * 70));
        if (current != DisasterPhase.FADE && age() % bombInterval == 0) {
            throwBomb(intensity);
        }

        // Everything above is visual or entity-based and runs regardless; only the block-changing
        // steps below need griefing allowed.
        if (!BlockGuard.griefingAllowed()) {
            return;
        }

        // Fade stops new rock and bombs, but lava keeps bleeding from the existing crater.
        if (current != DisasterPhase.FADE) {
            growCone(intensity);
        }
        if (age() % 25 == 0) {
            bleedLava(intensity);
        }
    }

    private void tickWarning(float progress) {
        if (age() % 4 == 0) {
            level.sendParticles(ParticleTypes.SMOKE, epicenter.getX() + 0.5, baseY + 1.0,
                    epicenter.getZ() + 0.5, 6, 1.5, 0.5, 1.5, 0.02);
        }
        if (age() % 30 == 0) {
            playSound(SoundEvents.AMBIENT_CAVE.value(), 5.0F, 0.35F);
            shakeNearby(0.2F + progress * 0.2F);
        }
    }

    // --- cone growth ---

    private void growCone(float intensity) {
        // The target follows intensity, e.g. 0.5 gives (int) 9.0 = 9 layers; if intensity falls,
        // built layers stay and no new layer is queued until the target passes builtHeight again.
        int targetHeight = (int) (MAX_CONE_HEIGHT * intensity);
        if (builtHeight >= targetHeight && pending.isEmpty()) {
            return;
        }
        // A new layer is queued only once the previous one is fully drained, so layers finish
        // bottom-up even when the budget spreads one layer over several ticks.
        if (pending.isEmpty()) {
            builtHeight++;
            queueLayer(builtHeight);
        }

        while (!pending.isEmpty() && remainingBudget() > 0) {
            BlockPos pos = pending.poll();
            // Unloaded or out-of-height positions are dropped from the queue rather than retried.
            if (!isLoaded(pos) || !inWorldHeight(pos.getY())) {
                continue;
            }
            BlockState existing = level.getBlockState(pos);
            // Air and replaceable blocks are always overwritten; anything else only when
            // BlockGuard.canBreakHard allows it, otherwise the position is skipped.
            if (!existing.isAir() && !existing.canBeReplaced() && !BlockGuard.canBreakHard(level, pos)) {
                continue;
            }
            // remainingBudget() is only tested before polling, and spendBudget() is what consumes
            // a unit; a false return ends placement for this tick.
            if (!spendBudget()) {
                break;
            }
            level.setBlock(pos, rockFor(pos), Block.UPDATE_ALL);
        }
    }

    private void queueLayer(int layer) {
        // Worked example with coneBaseRadius 10 and layer 9: t = 0.5, outer = round(10 * 0.6) = 6,
        // inner = max(1, round(1.92)) = 2, at height baseY + 9.
        double t = layer / (double) MAX_CONE_HEIGHT;
        int outer = (int) Math.round(coneBaseRadius * (1.0 - t * 0.8));
        // The floor of 1 keeps at least the centre column open even on the narrowest top layers.
        int inner = Math.max(1, (int) Math.round(outer * 0.32)); // crater hole
        int y = baseY + layer;

        for (int dx = -outer; dx <= outer; dx++) {
            for (int dz = -outer; dz <= outer; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // noisy edge so the cone reads as natural rock
                double edge = outer + (random.nextDouble() - 0.5) * 1.6;
                if (d > edge) {
                    continue;
                }
                if (d < inner) {
                    continue; // central crater
                }
                pending.add(new BlockPos(epicenter.getX() + dx, y, epicenter.getZ() + dz));
            }
        }
    }

    private BlockState rockFor(BlockPos pos) {
        // One roll picks the rock: 6% magma, 24% blackstone, 25% basalt, 20% tuff and 25%
        // deepslate.
        float roll = random.nextFloat();
        if (roll < 0.06F) {
            return Blocks.MAGMA_BLOCK.defaultBlockState();
        }
        if (roll < 0.30F) {
            return Blocks.BLACKSTONE.defaultBlockState();
        }
        if (roll < 0.55F) {
            return Blocks.BASALT.defaultBlockState();
        }
        if (roll < 0.75F) {
            return Blocks.TUFF.defaultBlockState();
        }
        return Blocks.DEEPSLATE.defaultBlockState();
    }

    private void bleedLava(float intensity) {
        // Below intensity 0.25 no lava is placed at all.
        if (intensity < 0.25F) {
            return;
        }
        // Height of the top queued layer, or baseY + 1 before any layer exists.
        int craterY = baseY + Math.max(1, builtHeight);
        // Spill count grows with intensity: 1 at 0.25, 2 at 0.5, 4 at 1.0.
        int spills = 1 + (int) (intensity * 3);
        for (int i = 0; i < spills; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Same taper as queueLayer's outer radius, times 0.35, so spills land at the crater
            // rim of the top layer; coneBaseRadius 10 at builtHeight 9 gives 6 * 0.35 = 2.1
            // against an inner radius of 2.
            double r = Math.max(1.0, coneBaseRadius * (1.0 - (builtHeight / (double) MAX_CONE_HEIGHT) * 0.8) * 0.35);
            int x = epicenter.getX() + (int) Math.round(Math.cos(angle) * r);
            int z = epicenter.getZ() + (int) Math.round(Math.sin(angle) * r);
            BlockPos pos = new BlockPos(x, craterY, z);
            // The budget unit is spent before the block is inspected, so an occupied spot still
            // uses one.
            if (isLoaded(pos) && spendBudget()) {
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || state.canBeReplaced()) {
                    level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // fill an empty crater centre with lava
        BlockPos craterCenter = new BlockPos(epicenter.getX(), craterY - 1, epicenter.getZ());
        // The centre column one below the top layer gets lava only when it is air, and this
        // placement does not consume budget.
        if (isLoaded(craterCenter) && level.getBlockState(craterCenter).isAir()) {
            level.setBlock(craterCenter, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    // --- volcanic bomb eruptions ---

    private void throwBomb(float intensity) {
        // Launch height is at least baseY + 3.5, and 1.5 above the top layer once the cone passes
        // two layers.
        double launchY = baseY + Math.max(2, builtHeight) + 1.5;
        Vec3 start = new Vec3(epicenter.getX() + 0.5, launchY, epicenter.getZ() + 0.5);

        double angle = random.nextDouble() * Math.PI * 2;
        // Horizontal speed ranges from 0.35 to 0.35 + 0.9 * (0.5 + intensity), reaching 1.7 at
        // intensity 1; vertical speed likewise ranges from 1.1 up to 2.3 at intensity 1.
        double horizontal = 0.35 + random.nextDouble() * 0.9 * (0.5 + intensity);
        double vertical = 1.1 + random.nextDouble() * 0.8 * (0.5 + intensity);
        Vec3 velocity = new Vec3(Math.cos(angle) * horizontal, vertical, Math.sin(angle) * horizontal);

        // Size lies between 0.5 and 1.3, and the last constructor argument scales with it from 2.3
        // to 3.42.
        float size = 0.5F + random.nextFloat() * 0.8F;
        MeteorEntity bomb = new MeteorEntity(level, start, velocity,
                MeteorEntity.Variant.VOLCANIC_BOMB, size, 1.6F + size * 1.4F);
        level.addFreshEntity(bomb);
        eruptionsFired++;

        playSoundAt(start.x, start.y, start.z, SoundEvents.GENERIC_EXPLODE, 4.0F,
                0.6F + random.nextFloat() * 0.2F);
        level.sendParticles(ParticleTypes.LAVA, start.x, start.y, start.z,
                12, 0.6, 0.4, 0.6, 0.2);
    }

    // --- effects ---

    private void emitAsh(float intensity) {
        double top = baseY + builtHeight + 1.0;
        // Particle count rises from 6 at intensity 0 to 30 at intensity 1, and the ash spread
        // widens with the disaster radius.
        int count = (int) (6 + intensity * 24);
        level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, epicenter.getX() + 0.5, top,
                epicenter.getZ() + 0.5, count, 1.6, 1.0, 1.6, 0.06);
        level.sendParticles(ParticleTypes.ASH, epicenter.getX() + 0.5, top + 3.0,
                epicenter.getZ() + 0.5, count, radius * 0.4, 3.0, radius * 0.4, 0.02);
        // Vent flames appear only above half intensity.
        if (intensity > 0.5F) {
            level.sendParticles(ParticleTypes.FLAME, epicenter.getX() + 0.5, top,
                    epicenter.getZ() + 0.5, 8, 1.0, 0.8, 1.0, 0.12);
        }
    }

    private void shakeNearby(float strength) {
        // Strength falls off linearly over radius + 32 blocks from center(); e.g. radius 32, a
        // player 32 blocks away and strength 0.6 give 0.6 * 0.5 = 0.3.
        for (ServerPlayer player : playersInRange(32.0)) {
            double dist = Math.sqrt(player.distanceToSqr(center()));
            float falloff = (float) Mth.clamp(1.0 - dist / (radius + 32.0), 0.0, 1.0);
            float s = strength * falloff;
            // Players whose shake would be negligible get no packet.
            if (s > 0.02F) {
                ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.SHAKE, s, 20));
            }
        }
    }

    @Override
    protected void onFinished() {
        // Clearing the queue means no remaining positions of a half-built layer are placed;
        // players within a larger range than the shakes use are sent a CLEAR screen effect.
        pending.clear();
        for (ServerPlayer player : playersInRange(48.0)) {
            ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0.0F, 0));
        }
    }

    /**
     * Layers queued so far, which may include one whose blocks are still pending.
     */
    public int coneHeight() {
        return builtHeight;
    }

    public int eruptions() {
        return eruptionsFired;
    }
}
