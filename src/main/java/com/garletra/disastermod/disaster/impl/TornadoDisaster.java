/*
 * Runs a tornado by driving a TornadoEntity. The funnel is spawned when buildup begins, and each
 * later tick sets its strength to intensity() and its height from intensity or fade progress. If
 * the funnel is missing or dead before fade, a new one is spawned at a random point in the area;
 * late in fade it is discarded and not replaced. Players near the funnel are sent shake packets,
 * and onFinished discards any remaining funnel and sends a clear effect to nearby players.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.entity.TornadoEntity;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.network.ScreenEffectPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Tornado: a funnel entity roams the area. Its strength follows the
 * disaster's intensity; the funnel grows during buildup and peak, rises
 * further during fade and is removed near the end.
 */
public class TornadoDisaster extends ActiveDisaster {

    /**
     * The single funnel this disaster controls; null before buildup and after it is discarded.
     */
    private TornadoEntity funnel;

    public TornadoDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius, 100, 140, 420, 120);
    }

    @Override
    public DisasterType type() {
        return DisasterType.TORNADO;
    }

    @Override
    protected void onStart() {
        playSound(SoundEvents.WEATHER_RAIN_ABOVE, 6.0F, 0.5F);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        // The null check prevents a second funnel if one already exists.
        if (to == DisasterPhase.BUILDUP && funnel == null) {
            spawnFunnel();
        }
    }

    private void spawnFunnel() {
        BlockPos start = randomPosInArea();
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, start.getX(), start.getZ());
        Vec3 pos = new Vec3(start.getX() + 0.5, groundY, start.getZ() + 0.5);
        // The entity receives the epicenter, the radius and the disaster's remaining ticks plus
        // 40.
        funnel = new TornadoEntity(level, pos, epicenter, radius, totalDuration() - age() + 40);
        funnel.setStrength(0.1F);
        funnel.setFunnelHeight(14.0F);
        level.addFreshEntity(funnel);
        playSoundAt(pos.x, pos.y, pos.z, SoundEvents.WITHER_SPAWN, 6.0F, 0.4F);
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        if (current == DisasterPhase.WARNING) {
            tickWarning(progress);
            return;
        }
        // A lost funnel is replaced during buildup and peak but not during fade, so discarding it
        // late in fade is final.
        if (funnel == null || !funnel.isAlive()) {
            if (current == DisasterPhase.FADE) {
                return;
            }
            spawnFunnel();
            return;
        }
        float intensity = intensity();
        funnel.setStrength(intensity);
        // Grow the funnel with the build-up, keep it mean at peak.
        float height = current == DisasterPhase.FADE
                ? Mth.lerp(progress, 34.0F, 48.0F)
                : Mth.lerp(intensity, 14.0F, 34.0F);
        // During buildup and peak the height runs from 14 to 34 with intensity, giving 24 at 0.5;
        // during fade it climbs from 34 to 48 with progress.
        funnel.setFunnelHeight(height);
        // Shake packets go out every eighth tick.
        if (age() % 8 == 0) {
            shakeNearby();
        }
        // Past 85% of fade the funnel is removed; later fade ticks then return early at the null
        // check.
        if (current == DisasterPhase.FADE && progress > 0.85F) {
            funnel.discard();
            funnel = null;
        }
    }

    private void tickWarning(float progress) {
        if (age() % 5 == 0) {
            for (int i = 0; i < 3; i++) {
                BlockPos p = randomPosInArea();
                BlockPos surface = surfaceAt(p.getX(), p.getZ());
                if (isLoaded(surface)) {
                    // Cloud puffs start half a block above the surface and rise up to 3 more
                    // blocks as warning progress reaches 1.
                    level.sendParticles(ParticleTypes.CLOUD, surface.getX() + 0.5, surface.getY() + 0.5 + progress * 3.0F,
                            surface.getZ() + 0.5, 3, 0.6, 0.4, 0.6, 0.03);
                }
            }
        }
        if (age() % 30 == 0) {
            // Rain volume grows from 3 to 6 over the warning.
            playSound(SoundEvents.WEATHER_RAIN, 3.0F + progress * 3.0F, 0.5F);
        }
    }

    private void shakeNearby() {
        if (funnel == null) {
            return;
        }
        // Candidates come from playersInRange(32.0); each is then measured against the funnel
        // itself and dropped beyond 48 blocks.
        for (ServerPlayer player : playersInRange(32.0)) {
            double dist = Math.sqrt(player.distanceToSqr(funnel));
            if (dist > 48.0) {
                continue;
            }
            // Shake falls off linearly with distance: at 12 blocks and strength 1 it is 0.75 * 1 *
            // 0.5 = 0.375, and values of 0.02 or less are not sent.
            float strength = (float) (1.0 - dist / 48.0) * funnel.getStrength() * 0.5F;
            if (strength > 0.02F) {
                ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.SHAKE, strength, 16));
            }
        }
    }

    @Override
    protected void onFinished() {
        if (funnel != null) {
            funnel.discard();
            funnel = null;
        }
        // Players within 48 receive a CLEAR screen effect with zero strength.
        for (ServerPlayer player : playersInRange(48.0)) {
            ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0.0F, 0));
        }
    }

    public TornadoEntity funnel() {
        return funnel;
    }
}
