/*
 * Grenade that arcs under gravity, bounces off blocks and explodes when its fuse runs out. Each
 * server tick, tick() counts the fuse down before the shared projectile step moves it, runs the
 * hit hooks and applies drag and gravity. Block hits reflect and damp the velocity and return
 * false, so the grenade keeps moving. explode() runs when the fuse reaches zero, and through
 * onExpire() if the lifetime ends first. It hurts and knocks back living entities within the
 * radius that are in line of sight, with damage falling off with distance. Fuse and bounce count
 * are saved with the entity.
 */
package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Arcing grenade with a short fuse. It does not detonate on impact — it
 * bounces around until the fuse runs out, then explodes. Sound design:
 * <ul>
 *   <li>{@link ModSounds#GRENADE_BOUNCE} on solid block impacts.</li>
 *   <li>{@link SoundEvents#GENERIC_EXPLODE} on detonation.</li>
 * </ul>
 */
public class GrenadeEntity extends ModProjectile {

    /**
     * Counted down only on the server, once per tick.
     */
    private static final int    FUSE_TICKS   = 60;     // 3 seconds
    private static final double BLAST_RADIUS = 5.5;
    private static final double BOUNCE_DAMPING = 0.55; // velocity fraction kept after a wall bounce

    /**
     * Remaining ticks; it also sets how fast the smoke trail ticks.
     */
    private int fuse = FUSE_TICKS;
    /**
     * Counts block bounces only; read through bounces() and saved under "Bounces".
     */
    private int bounces;

    public GrenadeEntity(EntityType<? extends GrenadeEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Spawns 0.4 blocks ahead of the owner's eyes and 0.15 lower; velocity is set separately, for
     * example through shootFrom().
     */
    public GrenadeEntity(Level level, LivingEntity owner) {
        this(ModEntities.GRENADE.get(), level);
        setOwner(owner);
        Vec3 eye = owner.getEyePosition();
        Vec3 look = owner.getLookAngle();
        Vec3 launch = eye.add(look.scale(0.4));
        setPos(launch.x, launch.y - 0.15, launch.z);
    }

    public void setFuse(int ticks) {
        // Clamped to at least 5 ticks, so setFuse(0) still gives a 5-tick fuse.
        this.fuse = Math.max(5, ticks);
    }

    // --- physics ------------------------------------------------------------

    @Override protected double gravity() { return 0.075; }
    /**
     * Each tick the velocity is scaled by 0.985 first and 0.075 is then taken off its y part.
     */
    @Override protected double drag()    { return 0.985; }
    /**
     * Only reached if setFuse set more than 400 ticks; onExpire then explodes as well.
     */
    @Override protected int    maxLife() { return 400; }

    // --- behaviour ----------------------------------------------------------

    @Override
    public void tick() {
        // Only the server counts the fuse, so clients just move the grenade.
        if (level() instanceof ServerLevel) {
            // Pre-decrement: with a fuse of 60 the grenade explodes on its 60th server tick.
            if (--fuse <= 0) {
                explode((ServerLevel) level());
                // Returning before super.tick() means the grenade does not move on its final tick.
                discard();
                return;
            }
        }
        super.tick();
    }

    @Override
    protected void spawnTrail(ServerLevel level) {
        // Ticking smoke that speeds up as the fuse nears zero.
        int every = fuse < 20 ? 1 : (fuse < 40 ? 2 : 4);
        // Interval by fuse: at or above 40 every 4th tick, 20 to 39 every 2nd, below 20 every
        // tick; at fuse 30 smoke appears on even life values.
        if (life() % every == 0) {
            level.sendParticles(ParticleTypes.SMOKE,
                    getX(), getY() + 0.15, getZ(), 1, 0.02, 0.02, 0.02, 0.005);
            level.sendParticles(ParticleTypes.CRIT,
                    getX(), getY() + 0.15, getZ(), 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    @Override
    protected boolean onHitEntity(ServerLevel level, EntityHitResult hit) {
        // Grenades don't fly through targets; reverse with heavy damping.
        setDeltaMovement(getDeltaMovement().scale(-0.35));
        // False leaves discarding to the base class pierce-count check.
        return false; // keep rolling
    }

    @Override
    protected boolean onHitBlock(ServerLevel level, BlockHitResult hit) {
        // Reflect the velocity component perpendicular to the hit face and dampen it.
        Direction face = hit.getDirection();
        Vec3 v = getDeltaMovement();
        // Only the part along the face's axis is reversed. Floors and ceilings keep 0.75 of the
        // sideways speed, walls keep 0.85. Example on a floor: (0.2, -0.5, 0) becomes (0.15,
        // 0.275, 0).
        Vec3 bounced = switch (face.getAxis()) {
            case X -> new Vec3(-v.x * BOUNCE_DAMPING, v.y * 0.85, v.z * 0.85);
            case Y -> new Vec3(v.x * 0.75, -v.y * BOUNCE_DAMPING, v.z * 0.75);
            case Z -> new Vec3(v.x * 0.85, v.y * 0.85, -v.z * BOUNCE_DAMPING);
        };
        setDeltaMovement(bounced);
        // Push the entity off the block so we don't get clipped inside next tick.
        setPos(getX() + face.getStepX() * 0.06,
               getY() + face.getStepY() * 0.06,
               getZ() + face.getStepZ() * 0.06);
        // The base tick has already moved the grenade onto the hit point, so this 0.06 push along
        // the face normal starts the next ray outside the block.
        bounces++;

        // Bounce sound only while the grenade still moves fast enough.
        if (bounced.length() > 0.12) {
            // Plays only while the speed after the bounce is over 0.12, with pitch between 0.9 and
            // 1.2.
            level.playSound(null, getX(), getY(), getZ(),
                    ModSounds.GRENADE_BOUNCE.get(), SoundSource.PLAYERS,
                    0.6f, 0.9f + random.nextFloat() * 0.3f);
        }
        return false; // keep rolling until fuse
    }

    @Override
    protected void onExpire(ServerLevel level) {
        explode(level);
    }

    /**
     * Used both by the fuse path in tick() and by onExpire().
     */
    private void explode(ServerLevel level) {
        Vec3 center = this.position();
        LivingEntity owner = getOwner();

        // Visual blast.
        level.sendParticles(ParticleTypes.EXPLOSION,
                center.x, center.y, center.z, 6, 0.6, 0.6, 0.6, 0.1);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 3.0f, 1.2f);

        // AoE damage + knockback.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(BLAST_RADIUS),
                e -> e.isAlive());
        // The box query returns a cube, so the distance check below trims it to a sphere.
        for (LivingEntity t : targets) {
            // Distance is measured to the middle of the body height, not to the feet.
            Vec3 tc = t.position().add(0, t.getBbHeight() * 0.5, 0);
            double dist = tc.distanceTo(center);
            if (dist > BLAST_RADIUS) continue;
            if (!hasLineOfSight(level, center, tc)) continue;
            // Quadratic falloff: distance 0 gives 1.0, 2.75 gives 0.75, 5.5 gives 0.
            double factor = 1.0 - (dist * dist) / (BLAST_RADIUS * BLAST_RADIUS);
            float dmg = (float) (damage * factor);
            // With the default damage of 4, hits fade out past about 5.14 blocks, where the factor
            // falls below 0.125.
            if (dmg < 0.5f) continue;
            t.hurt(ModDamageTypes.source(level, ModDamageTypes.METEOR, this, owner), dmg);
            Vec3 push = tc.subtract(center).normalize().scale(0.8 * factor);
            // The vertical push is always upward: the absolute value plus 0.25 times the factor.
            t.push(push.x, Math.abs(push.y) + 0.25 * factor, push.z);
            // Marks the entity so its changed velocity is sent to clients.
            t.hurtMarked = true;
        }

        // Spherical spray of particles.
        for (int i = 0; i < 40; i++) {
            // Normalised Gaussian components give an evenly spread random direction.
            Vec3 dir = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian()).normalize();
            Vec3 v = dir.scale(0.6 + random.nextDouble() * 0.8);
            // A count of 0 makes the offsets act as this particle's velocity.
            level.sendParticles(ParticleTypes.CRIT,
                    center.x, center.y, center.z, 0, v.x, v.y, v.z, 1.0);
        }
    }

    private boolean hasLineOfSight(ServerLevel level, Vec3 from, Vec3 to) {
        BlockHitResult hit = level.clip(new ClipContext(
                from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
        // Clear only when the ray from the centre meets no colliding block; fluids do not block
        // it.
        return hit.getType() == HitResult.Type.MISS;
    }

    public int bounces() { return bounces; }

    // --- persistence --------------------------------------------------------

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Keeps the current fuse when the tag has no "Fuse"; a missing "Bounces" reads as 0.
        if (tag.contains("Fuse"))    fuse = tag.getInt("Fuse");
        bounces = tag.getInt("Bounces");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saving the fuse lets a reloaded grenade carry on counting from where it stopped.
        tag.putInt("Fuse", fuse);
        tag.putInt("Bounces", bounces);
    }
}
