/*
 * Fiery shard that flies with light gravity and low drag, leaving a flame trail and playing a
 * flight sound every 12 ticks. Hitting an entity or a block calls down a volley of meteors around
 * the impact point, and both hooks return true, so the shard is then discarded. An entity hit also
 * deals meteor damage, credited to the owner. If nothing is hit within 120 ticks the shard just
 * expires, because the base onExpire() does nothing.
 */
package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.entity.MeteorEntity;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Fiery shard that deals {@link ModDamageTypes#METEOR} on hit and spawns a
 * burst of falling {@link MeteorEntity}s from the sky where it lands.
 */
public class MeteorShardEntity extends ModProjectile {

    /**
     * Meteors spawned per impact, all within 3.5 blocks of it.
     */
    private static final int METEOR_COUNT = 3;
    /**
     * Base spawn height above the impact; each meteor adds up to 12 more.
     */
    private static final int CALL_HEIGHT  = 55;

    public MeteorShardEntity(EntityType<? extends MeteorShardEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Spawns 0.6 blocks ahead of the shooter's eyes and 0.1 lower; velocity is set separately.
     */
    public MeteorShardEntity(Level level, LivingEntity shooter) {
        this(ModEntities.METEOR_SHARD.get(), level);
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition();
        Vec3 look = shooter.getLookAngle();
        Vec3 launch = eye.add(look.scale(0.6));
        setPos(launch.x, launch.y - 0.1, launch.z);
    }

    // --- physics ------------------------------------------------------------

    @Override protected double gravity() { return 0.03; }
    @Override protected double drag()    { return 0.99; }
    /**
     * Expiry uses the base onExpire(), so a shard that times out calls no meteors.
     */
    @Override protected int    maxLife() { return 120; }

    // --- visuals / audio ----------------------------------------------------

    @Override
    protected SoundEvent flightSound() { return ModSounds.SHARD_FLIGHT.get(); }

    /**
     * Played on ticks where life is a multiple of 12.
     */
    @Override
    protected int flightSoundInterval() { return 12; }

    @Override
    protected void spawnTrail(ServerLevel level) {
        // Flame + ember trail so it reads as a fiery projectile.
        level.sendParticles(
                ParticleTypes.FLAME,
                getX(), getY(), getZ(), 2, 0.05, 0.05, 0.05, 0.01);
        level.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                getX(), getY(), getZ(), 1, 0.08, 0.08, 0.08, 0.0);
        // Adds a lava particle on roughly 30% of ticks.
        if (random.nextFloat() < 0.3f) {
            level.sendParticles(
                    ParticleTypes.LAVA,
                    getX(), getY(), getZ(), 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    // --- impact -------------------------------------------------------------

    @Override
    protected boolean onHitEntity(ServerLevel level, EntityHitResult hit) {
        var owner = getOwner();
        // The owner may be null once it can no longer be found; the damage source is still built
        // with it.
        hit.getEntity().hurt(
                ModDamageTypes.source(level, ModDamageTypes.METEOR, this, owner),
                damage);
        callMeteors(level, hit.getLocation());
        // True makes the base class discard the shard, so one shard calls only one volley.
        return true;
    }

    @Override
    protected boolean onHitBlock(ServerLevel level, BlockHitResult hit) {
        callMeteors(level, hit.getLocation());
        return true;
    }

    private void callMeteors(ServerLevel level, Vec3 impact) {
        level.playSound(null, impact.x, impact.y, impact.z,
                ModSounds.METEOR_CAST.get(), SoundSource.PLAYERS,
                2.5f, 0.8f);
        level.sendParticles(
                ParticleTypes.SOUL_FIRE_FLAME,
                impact.x, impact.y + 0.5, impact.z, 30, 0.6, 0.3, 0.6, 0.1);

        for (int i = 0; i < METEOR_COUNT; i++) {
            // Angle and radius are both uniform, so targets cluster toward the impact point rather
            // than spreading evenly over the disc.
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = random.nextDouble() * 3.5;
            double tx = impact.x + Math.cos(angle) * radius;
            double tz = impact.z + Math.sin(angle) * radius;
            Vec3 target = new Vec3(tx, impact.y, tz);

            // Spawn points shift up to 8 blocks either way horizontally and sit 55 to 67 blocks
            // above the impact height.
            double sx = tx + (random.nextDouble() - 0.5) * 16;
            double sy = impact.y + (CALL_HEIGHT + random.nextDouble() * 12);
            double sz = tz + (random.nextDouble() - 0.5) * 16;
            Vec3 spawn = new Vec3(sx, sy, sz);

            // Speed is 1.4 to 2.0 blocks per tick aimed at the target. From 60 blocks up and 8
            // across, the meteor falls at a steep, mostly vertical angle.
            Vec3 velocity = target.subtract(spawn).normalize().scale(1.4 + random.nextDouble() * 0.6);

            // Gets a random value from 0.8 up to 1.3 and a fixed 2.6.
            MeteorEntity meteor = new MeteorEntity(
                    level, spawn, velocity,
                    MeteorEntity.Variant.METEOR,
                    0.8f + random.nextFloat() * 0.5f,
                    2.6f);
            // Each meteor is added as its own entity and then moves on its own.
            level.addFreshEntity(meteor);
        }
    }
}
