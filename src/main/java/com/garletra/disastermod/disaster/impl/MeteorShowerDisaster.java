/*
 * Runs a meteor shower. onStart fixes one entry angle for the whole disaster, the warning phase
 * shows high particles and thunder, and later phases spawn MeteorEntity instances whose rate, size
 * and speed scale with intensity(). Each meteor starts 90 blocks above a random ground point in
 * the area and 40.5 blocks out along entryAngle, so every meteor arrives from the same side. A
 * short window in the middle of the peak adds large showpiece meteors.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.entity.MeteorEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

/**
 * Meteor shower: meteors fall onto the area from one random direction.
 * A sky glow precedes the first impacts; after the warning, meteors spawn
 * at a rate that follows the disaster's intensity.
 */
public class MeteorShowerDisaster extends ActiveDisaster {

    private static final int SPAWN_HEIGHT = 90;
    /** Direction the meteors fall from (random per disaster). */
    private double entryAngle;
    private int meteorsSpawned;

    public MeteorShowerDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius, 80, 160, 400, 140);
    }

    @Override
    public DisasterType type() {
        return DisasterType.METEOR_SHOWER;
    }

    @Override
    protected void onStart() {
        entryAngle = random.nextDouble() * Math.PI * 2;
        playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 8.0F, 0.4F);
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        if (current == DisasterPhase.WARNING) {
            tickSkyGlow(progress);
            return;
        }
        float intensity = intensity();
        // Spawn cadence accelerates with intensity.
        int interval = Math.max(10, (int) (100 - intensity * 90));
        if (age() % interval == 0) {
            spawnMeteor(intensity, false);
        }
        // Showpiece impacts around the middle of the peak.
        if (current == DisasterPhase.PEAK && progress > 0.45F && progress < 0.47F) {
            spawnMeteor(1.0F, true);
        }
    }

    private void tickSkyGlow(float progress) {
        if (age() % 6 != 0) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            BlockPos p = randomPosInArea();
            // Glow particles appear 60 to 89 blocks above the local surface.
            double y = surfaceAt(p.getX(), p.getZ()).getY() + 60 + random.nextInt(30);
            level.sendParticles(ParticleTypes.END_ROD, p.getX() + 0.5, y, p.getZ() + 0.5, 2, 2.0, 0.5, 2.0, 0.02);
        }
        if (age() % 60 == 0) {
            playSound(SoundEvents.LIGHTNING_BOLT_THUNDER, 4.0F, 0.5F);
        }
    }

    private void spawnMeteor(float intensity, boolean showpiece) {
        BlockPos target = randomPosInArea();
        BlockPos ground = surfaceAt(target.getX(), target.getZ());
        if (!isLoaded(ground)) {
            return;
        }
        // Ordinary size is 0.7 plus a random share of 0.6 + 1.4 * intensity, so at intensity 1 it
        // lies between 0.7 and 2.7. Power is 1.8 + 1.8 * size, giving 4.5 for size 1.5. Showpieces
        // use size 2.6 and power 7.
        double size = showpiece ? 2.6 : 0.7 + random.nextDouble() * (0.6 + intensity * 1.4);
        float power = (float) (showpiece ? 7.0 : 1.8 + size * 1.8);
        // The 0.45 ratio gives a 40.5-block sideways offset against the 90-block drop, a steep
        // diagonal entry.
        double horizontalOffset = SPAWN_HEIGHT * 0.45;
        double sx = ground.getX() + 0.5 + Math.cos(entryAngle) * horizontalOffset;
        double sz = ground.getZ() + 0.5 + Math.sin(entryAngle) * horizontalOffset;
        double sy = ground.getY() + SPAWN_HEIGHT;
        Vec3 start = new Vec3(sx, sy, sz);
        Vec3 aim = new Vec3(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5);
        // Velocity points from the start to the ground target at speed 1.5 + 0.9 * intensity.
        Vec3 velocity = aim.subtract(start).normalize().scale(1.5 + intensity * 0.9);
        MeteorEntity meteor = new MeteorEntity(level, start, velocity, MeteorEntity.Variant.METEOR, (float) size, power);
        level.addFreshEntity(meteor);
        // Counts only meteors actually added; targets over unloaded ground return before this
        // point.
        meteorsSpawned++;
        if (showpiece) {
            playSoundAt(start.x, start.y, start.z, SoundEvents.ENDER_DRAGON_GROWL, 10.0F, 0.5F);
        }
    }

    public int meteorsSpawned() {
        return meteorsSpawned;
    }
}
