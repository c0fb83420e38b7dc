/*
 * Shoots a lightly falling bolt that weakens with each entity it pierces and stops at blocks.
 * onHitEntity scales damage by passedThrough, then increments it and slows the bolt, so each later
 * hit in the same flight is weaker and slower. onHitBlock sprays debris and plays a hit sound, and
 * it breaks the block only when that is allowed and the block is quick to destroy.
 */
package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModSounds;
import com.garletra.disastermod.util.BlockGuard;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flat, gravity-light bolt. Pierces up to 2 entities, losing damage and
 * momentum with each one it passes through.
 */
public class SiegeBoltEntity extends ModProjectile {
    /**
     * Number of entities already hit this flight; it is zero at the first hit, so that hit deals
     * full damage.
     */
    private int passedThrough = 0;

    public SiegeBoltEntity(EntityType<? extends SiegeBoltEntity> type, Level level) {
        super(type, level);
    }

    public SiegeBoltEntity(Level level, LivingEntity shooter) {
        this(ModEntities.SIEGE_BOLT.get(), level);
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition().add(shooter.getLookAngle().scale(0.5));
        setPos(eye.x, eye.y - 0.1, eye.z);
    }

    /**
     * Gravity of 0.012 with drag of 0.997 gives a flat arc, and flight is capped at 160 ticks
     * (eight seconds).
     */
    @Override protected double gravity() { return 0.012; }
    @Override protected double drag() { return 0.997; }
    @Override protected int maxLife() { return 160; }
    @Override protected int pierceCount() { return 2; }
    // Constant whistle over its flight.
    @Override protected SoundEvent flightSound() { return ModSounds.BOLT_FLIGHT.get(); }
    @Override protected float flightSoundVolume() { return 0.5f; }

    @Override
    protected void spawnTrail(ServerLevel server) {
        // About 60% of ticks get a crit particle, so the trail looks broken up.
        if (random.nextFloat() < 0.6f) {
            server.sendParticles(ParticleTypes.CRIT, getX(), getY(), getZ(), 1, 0.01, 0.01, 0.01, 0);
        }
    }

    @Override
    protected boolean onHitEntity(ServerLevel server, EntityHitResult hit) {
        Entity target = hit.getEntity();
        LivingEntity owner = getOwner();
        // Each earlier hit cuts damage by a factor of 0.65: with damage 10 the first target takes
        // 10, the second 6.5, and a third would take about 4.23.
        float dealt = damage * (float) Math.pow(0.65, passedThrough); // pierced shots lose power
        target.hurt(ModDamageTypes.source(server, ModDamageTypes.METEOR, this, owner), dealt);
        server.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, 6, 0.15, 0.15, 0.15, 0.05);
        // The increment comes after the hurt call, so the current target uses the old count. Speed
        // then drops to 82% for each pierce, or about 67% after two.
        passedThrough++;
        // Each pierce bleeds momentum.
        setDeltaMovement(getDeltaMovement().scale(0.82));
        return false;
    }

    @Override
    protected boolean onHitBlock(ServerLevel server, BlockHitResult hit) {
        BlockState state = server.getBlockState(hit.getBlockPos());
        // Air has nothing to show as debris, so it is skipped.
        if (!state.isAir()) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                    10, 0.1, 0.1, 0.1, 0.08);
        }
        server.playSound(null, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                SoundEvents.ARROW_HIT, SoundSource.PLAYERS, 0.8f, 0.7f);
        // Only soft, breakable blocks get broken; the bolt stops either way.
        if (BlockGuard.canBreakSoft(server, hit.getBlockPos())
                && state.getBlock().defaultDestroyTime() <= 0.4f) {
            // The guard and a destroy time of at most 0.4 must both pass, and true makes the block
            // drop as an item. Harder blocks stay, but the bolt still stops.
            server.destroyBlock(hit.getBlockPos(), true);
        }
        return true;
    }
}
