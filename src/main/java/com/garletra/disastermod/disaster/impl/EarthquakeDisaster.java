package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.util.BlockGuard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Earthquake: a fracture front radiates repeatedly outward from the epicentre.
 *
 * <p>During the warning, cave ambience plays and dust rises in a ring around the area. Afterwards
 * the fracture front expands outward at a speed scaled by intensity; a band of surface blocks
 * trailing it is struck: they throw up block particles and, when griefing is allowed, may be
 * flung up as falling blocks, removed to open fissures, or shake loose unsupported blocks above
 * them. All of this is throttled by the block budget. Nearby players feel a camera shake scaled by
 * their distance to the epicentre, grounded entities are jolted around and, in strong quakes,
 * occasionally hurt.</p>
 */
public class EarthquakeDisaster extends ActiveDisaster {

    /** Base distance per tick the fracture front advances, scaled by intensity. */
    private static final double WAVE_SPEED = 0.75;
    /** Thickness of the band of surface damage trailing the fracture front. */
    private static final double WAVE_THICKNESS = 3.0;

    private double waveFront;
    private int waveIndex;
    /** Seed for the fissure pattern, rerolled for each wave. */
    private int crackSeed;

    public EarthquakeDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius, 60, 100, 260, 80);
    }

    @Override public DisasterType type() { return DisasterType.EARTHQUAKE; }

    @Override
    protected void onStart() {
        crackSeed = random.nextInt();
        playSound(SoundEvents.WARDEN_HEARTBEAT, 6.0f, 0.4f);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        if (to == DisasterPhase.BUILDUP) {
            playSound(SoundEvents.WARDEN_ROAR, 8.0f, 0.35f);
        } else if (to == DisasterPhase.PEAK) {
            playSound(SoundEvents.GENERIC_EXPLODE, 10.0f, 0.3f);
        }
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        float i = intensity();

        // The warning phase only plays sounds and raises dust. Shaking and cracking start with the
        // next phase.
        if (current == DisasterPhase.WARNING) {
            if (age() % 25 == 0) {
                playSound(SoundEvents.AMBIENT_CAVE.value(), 4.0f, 0.5f);
            }
            if (age() % 4 == 0) {
                spawnDustRing(radius * 0.9, 4);
            }
            return;
        }

        if (age() % 5 == 0) {
            shakePlayers(i);
        }
        if (age() % 3 == 0) {
            playRumble(i);
        }

        // Advance the fracture front.
        advanceWave(i);
        // Background shudder: jolt grounded entities around the area.
        rattleEntities(i);
    }

    private void advanceWave(float i) {
        // At intensity 1 the front moves 1.1625 blocks per tick, so a radius of 40 is crossed in
        // about 35 ticks. At intensity 0 it moves 0.4125.
        waveFront += WAVE_SPEED * (0.55 + i);
        // Passing the radius restarts the front at the epicentre with a new fissure pattern.
        if (waveFront > radius) {
            waveFront = 0.0;
            waveIndex++;
            crackSeed = random.nextInt();
            playSound(SoundEvents.DEEPSLATE_BREAK, 7.0f, 0.35f);
        }

        // The damage band trails the front by WAVE_THICKNESS, clamped at the epicentre.
        double inner = Math.max(0.0, waveFront - WAVE_THICKNESS);
        double outer = waveFront;
        // Right after a reset the front is 0 and no band is sampled that tick.
        if (outer <= 0.5) {
            return;
        }

        // Sample the ring of surface targets inside the current band.
        int samples = Mth.clamp((int) (outer * WAVE_THICKNESS * (0.4f + i)), 6, 220);
        // Samples scale with band size: front 20 at intensity 0.5 gives 20 * 3 * 0.9 = 54, clamped
        // to 6..220. The loop stops early once the block budget is gone.
        for (int k = 0; k < samples && remainingBudget() > 0; k++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = inner + random.nextDouble() * (outer - inner);
            int x = epicenter.getX() + (int) Math.round(Math.cos(angle) * dist);
            int z = epicenter.getZ() + (int) Math.round(Math.sin(angle) * dist);
            BlockPos s = surfaceAt(x, z);
            if (!isLoaded(s)) {
                continue;
            }
            // crackAt expects the top solid block, one below the surface position.
            crackAt(s.below(), i);
        }
    }

    /** Act on one ground column struck by the fracture. {@code g} is the top solid block. */
    private void crackAt(BlockPos g, float i) {
        BlockState state = level.getBlockState(g);
        if (state.isAir()) {
            return;
        }

        // Dust and visible cracks first - cheap and always allowed.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                g.getX() + 0.5, g.getY() + 1.02, g.getZ() + 0.5, 2 + (int) (i * 3), 0.35, 0.05, 0.35, 0.02);

        // Particles are always sent; every block change below requires griefing.
        if (!BlockGuard.griefingAllowed()) {
            return;
        }

        // One roll feeds both tests below. At intensity 1 a roll under 0.055 tries a fling and
        // under 0.165 a fissure, so a roll that fails the fling checks can still open a fissure.
        float roll = random.nextFloat();

        // A fling needs air above so the falling block has room to rise.
        if (roll < 0.055f * i && spendBudget() && BlockGuard.canBreakHard(level, g)
                && level.getBlockState(g.above()).isAir()) {
            // Tear the block free into a falling block tossed slightly upward.
            FallingBlockEntity falling = FallingBlockEntity.fall(level, g, state);
            falling.setDeltaMovement(
                    (random.nextDouble() - 0.5) * 0.08,
                    0.24 + random.nextDouble() * 0.22 * i,
                    (random.nextDouble() - 0.5) * 0.08);
            // Landing damage is 1 per block fallen, at most 6.
            falling.setHurtsEntities(1.0f, 6);
            return;
        }

        if (roll < 0.075f + 0.09f * i && isFissureColumn(g.getX(), g.getZ()) && spendBudget()
                && BlockGuard.canBreakHard(level, g)) {
            // Open a fissure: remove the block outright.
            level.removeBlock(g, false);
            return;
        }

        // Structural failure above: weakly attached blocks come down as falling blocks.
        collapseAbove(g, i);
    }

    /** A fissure cuts along a noisy angular pattern around the epicentre, stable for a whole wave. */
    private boolean isFissureColumn(int x, int z) {
        int dx = x - epicenter.getX();
        int dz = z - epicenter.getZ();
        // Integer overflow only scrambles the bits. The mask below clears the sign bit so the
        // remainder stays non-negative, which marks about 3 in 97 columns regardless of angle.
        int h = (dx * 73856093) ^ (dz * 19349663) ^ crackSeed;
        // A crack is present where a noisy angular band crosses this column.
        double a = Math.atan2(dz, dx);
        // Six lobes around the epicentre, each crossing 0.72 for about a quarter of the circle.
        // The crackSeed offset (0 to 5.1 rad) rotates the pattern, so it only changes when the
        // seed is rerolled. At the epicentre itself atan2 gives 0.
        double band = Math.sin(a * 6.0 + (crackSeed & 255) * 0.02);
        return band > 0.72 || (h & 0x7fffffff) % 97 < 3;
    }

    /** Knock loose unsupported blocks of the column above a struck surface block. */
    private void collapseAbove(BlockPos g, float i) {
        BlockPos.MutableBlockPos m = g.mutable().move(0, 1, 0);
        // Scans at most 6 blocks upward and stops at the first air block or the world height
        // limit.
        for (int up = 0; up < 6 && inWorldHeight(m.getY()); up++) {
            BlockState above = level.getBlockState(m);
            if (above.isAir()) {
                break;
            }
            if (random.nextFloat() < 0.02f * i && spendBudget() && BlockGuard.canBreakHard(level, m)
                    && BlockGuard.isUnsupported(level, m)) {
                FallingBlockEntity falling = FallingBlockEntity.fall(level, m.immutable(), above);
                // Collapsing blocks hit harder: 2 per block fallen, at most 12.
                falling.setHurtsEntities(2.0f, 12);
            }
            m.move(0, 1, 0);
        }
    }

    private void spawnDustRing(double r, int count) {
        for (int k = 0; k < count; k++) {
            double angle = random.nextDouble() * Math.PI * 2;
            int x = epicenter.getX() + (int) Math.round(Math.cos(angle) * r);
            int z = epicenter.getZ() + (int) Math.round(Math.sin(angle) * r);
            BlockPos s = surfaceAt(x, z);
            if (!isLoaded(s)) {
                continue;
            }
            level.sendParticles(ParticleTypes.ASH, s.getX() + 0.5, s.getY() + 0.2, s.getZ() + 0.5,
                    3, 0.4, 0.2, 0.4, 0.01);
        }
    }

    /** Jolt every player near the area with a screen shake scaled by their distance to the epicentre. */
    private void shakePlayers(float i) {
        for (ServerPlayer player : playersInRange(24)) {
            double dist = Math.sqrt(player.distanceToSqr(center()));
            // Full shake near the epicentre, falling off out to radius + 24.
            float falloff = (float) Mth.clamp(1.0 - dist / (radius + 24.0), 0.0, 1.0);
            // Example: radius 40 and a player 32 blocks out give a falloff of 0.5, so strength
            // 0.45 at full intensity. Weaker shakes are not sent.
            float strength = i * falloff * 0.9f;
            if (strength > 0.02f) {
                ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.SHAKE, strength, 12));
            }
        }
    }

    private void playRumble(float i) {
        BlockPos pos = randomPosInArea();
        BlockPos s = surfaceAt(pos.getX(), pos.getZ());
        if (!isLoaded(s)) {
            return;
        }
        playSoundAt(s.getX(), s.getY(), s.getZ(),
                random.nextBoolean() ? SoundEvents.STONE_BREAK : SoundEvents.GRAVEL_BREAK,
                2.0f + i * 2.5f, 0.28f + random.nextFloat() * 0.15f);
    }

    /** Throw grounded entities in and around the area. */
    private void rattleEntities(float i) {
        // Runs every 10 ticks, and only from intensity 0.3.
        if (age() % 10 != 0 || i < 0.3f) {
            return;
        }
        List<Entity> shaken = new ArrayList<>(entitiesInBox(areaBox(24, 12)));
        for (Entity entity : shaken) {
            if (!(entity.onGround())) {
                continue;
            }
            // At intensity 0.5 the push is up to ±0.03 sideways and up to 0.084 upward.
            double kick = 0.12 * i;
            entity.setDeltaMovement(entity.getDeltaMovement().add(
                    (random.nextDouble() - 0.5) * kick,
                    random.nextDouble() * kick * 1.4,
                    (random.nextDouble() - 0.5) * kick));
            // Marks the entity so the changed velocity is sent to clients.
            entity.hurtMarked = true;
            // Quake damage only above intensity 0.85, with an 8% chance per entity per pass.
            if (entity instanceof LivingEntity living && i > 0.85f && random.nextFloat() < 0.08f) {
                living.hurt(ModDamageTypes.source(level, ModDamageTypes.EARTHQUAKE), damage(1.5));
            }
        }
    }

    @Override
    protected void onFinished() {
        for (ServerPlayer player : playersInRange(32)) {
            ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0.0f, 0));
        }
    }
}
