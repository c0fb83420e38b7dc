/*
 * Fires a slow-falling arrow that ends at its first hit of either kind, releasing a gust of cloud
 * particles and sound at the impact point. On an entity hit, tornado-type damage goes to that
 * target first. The gust then shoves every living non-owner within a 3-block cube outward and
 * upward, hardest near the center.
 */
package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Wind arrow. Impact kicks up a cloud burst with the storm axe sound and shoves
 * every living entity (except the owner) caught in the gust radius — a push,
 * not an explosion, so it breaks no blocks.
 */
public class TempestArrowEntity extends ModProjectile {
    /**
     * Half-width of the search cube and the distance at which the push reaches zero; entities in
     * the cube's corners lie beyond 3 blocks and are not pushed.
     */
    private static final double GUST_RADIUS = 3.0;

    public TempestArrowEntity(EntityType<? extends TempestArrowEntity> type, Level level) {
        super(type, level);
    }

    public TempestArrowEntity(Level level, LivingEntity shooter) {
        this(ModEntities.TEMPEST_ARROW.get(), level);
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition().add(shooter.getLookAngle().scale(0.4));
        setPos(eye.x, eye.y - 0.1, eye.z);
    }

    @Override protected double gravity() { return 0.045; }
    @Override protected double drag() { return 0.99; }
    @Override protected int maxLife() { return 200; }
    @Override protected SoundEvent flightSound() { return ModSounds.BOLT_FLIGHT.get(); }
    @Override protected int flightSoundInterval() { return 10; }
    @Override protected float flightSoundVolume() { return 0.35f; }

    @Override
    protected void spawnTrail(ServerLevel server) {
        server.sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 1, 0.02, 0.02, 0.02, 0.0);
        // On about a third of ticks an end rod sparkle is added to the cloud.
        if (random.nextFloat() < 0.35f) {
            server.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 1, 0.0, 0.0, 0.0, 0.005);
        }
    }

    @Override
    protected boolean onHitEntity(ServerLevel server, EntityHitResult hit) {
        Entity target = hit.getEntity();
        LivingEntity owner = getOwner();
        // The struck target sits at the gust center, so unless it is the owner it is also pushed.
        target.hurt(ModDamageTypes.source(server, ModDamageTypes.TORNADO, this, owner), damage);
        gust(server, hit.getLocation());
        return true;
    }

    @Override
    protected boolean onHitBlock(ServerLevel server, BlockHitResult hit) {
        gust(server, hit.getLocation());
        return true;
    }

    private void gust(ServerLevel server, Vec3 at) {
        server.sendParticles(ParticleTypes.CLOUD, at.x, at.y, at.z, 24, 0.4, 0.4, 0.4, 0.16);
        server.playSound(null, at.x, at.y, at.z, ModSounds.STORM_AXE.get(),
                SoundSource.PLAYERS, 0.5f, 1.5f);
        AABB box = new AABB(at, at).inflate(GUST_RADIUS);
        // getOwner() is read for each candidate; with no owner, nobody is excluded.
        List<LivingEntity> caught = server.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != getOwner() && e.isAlive());
        for (LivingEntity e : caught) {
            Vec3 push = e.position().subtract(at);
            // The 0.4 floor avoids dividing by zero for an entity at the impact point, whose zero
            // offset then gives only the upward push.
            double len = Math.max(0.4, push.length());
            // Falloff is linear: at 1.5 blocks it is 0.5, giving 0.35 sideways and 0.14 up, and at
            // 3 blocks or more it is 0.
            double falloff = 1.0 - Math.min(1.0, len / GUST_RADIUS);
            e.push(push.x / len * 0.7 * falloff, 0.28 * falloff, push.z / len * 0.7 * falloff);
            // Flags the entity so the server sends its new velocity to clients.
            e.hurtMarked = true;
        }
    }
}
