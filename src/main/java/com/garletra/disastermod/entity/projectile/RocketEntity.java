package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModSounds;
import com.garletra.disastermod.util.BlockGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Self-propelled rocket. During a 20-tick burn phase it is thrust along its
 * heading with no gravity; afterwards it falls under light gravity. Leaves a
 * smoke/flame trail and a repeating flight sound, then detonates on contact
 * or expiry.
 */
public class RocketEntity extends ModProjectile {
    private static final int BURN_TICKS = 20;     // accel phase length
    /**
     * Ignoring drag, the full burn adds 20 * 0.075 = 1.5 blocks per tick on top of the launch
     * speed.
     */
    private static final double THRUST = 0.075;   // speed added per burn tick

    private float blastPower = 3.2f;

    public RocketEntity(EntityType<? extends RocketEntity> type, Level level) {
        super(type, level);
    }

    public RocketEntity(Level level, LivingEntity shooter) {
        this(ModEntities.ROCKET.get(), level);
        setOwner(shooter);
        Vec3 muzzle = shooter.getEyePosition().add(shooter.getLookAngle().scale(0.9));
        setPos(muzzle.x, muzzle.y - 0.2, muzzle.z);
    }

    public void setBlastPower(float power) { blastPower = power; }

    /**
     * Gravity switches on exactly when thrust ends.
     */
    @Override protected double gravity() { return life() < BURN_TICKS ? 0.0 : 0.03; }
    @Override protected double drag() { return 0.995; }
    @Override protected int maxLife() { return 120; }
    @Override protected SoundEvent flightSound() { return ModSounds.ROCKET_FLIGHT.get(); }
    @Override protected int flightSoundInterval() { return 14; }
    @Override protected float flightSoundVolume() { return 1.2f; }

    @Override
    protected void applyPhysics() {
        if (life() < BURN_TICKS) {
            // Constant thrust along the current heading during the burn phase.
            Vec3 motion = getDeltaMovement();
            // Below a squared speed of 1e-6 (speed 0.001), the heading is treated as +Z, so a
            // stalled rocket is still pushed somewhere.
            Vec3 dir = motion.lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : motion.normalize();
            setDeltaMovement(motion.add(dir.scale(THRUST)));
        }
        // Thrust is added before the base physics step runs for this tick.
        super.applyPhysics();
    }

    @Override
    protected void spawnTrail(ServerLevel server) {
        // With zero motion, the offset is zero and the trail spawns on the rocket itself.
        Vec3 back = getDeltaMovement().normalize().scale(-0.35);
        server.sendParticles(ParticleTypes.FLAME, getX() + back.x, getY() + back.y, getZ() + back.z,
                3, 0.05, 0.05, 0.05, 0.01);
        server.sendParticles(ParticleTypes.LARGE_SMOKE, getX() + back.x * 1.6, getY() + back.y * 1.6, getZ() + back.z * 1.6,
                4, 0.12, 0.12, 0.12, 0.005);
    }

    @Override
    protected boolean onHitEntity(ServerLevel server, EntityHitResult hit) {
        // The direct hit deals its own damage on top of the explosion that follows.
        hit.getEntity().hurt(ModDamageTypes.source(server, ModDamageTypes.METEOR, this, getOwner()), damage);
        detonate(server, hit.getLocation());
        return true;
    }

    @Override
    protected boolean onHitBlock(ServerLevel server, BlockHitResult hit) {
        detonate(server, hit.getLocation());
        return true;
    }

    @Override
    protected void onExpire(ServerLevel server) {
        detonate(server, position());
    }

    /** Detonate: a non-block-breaking explosion, big FX, and a crater dug
     *  around the impact point when griefing is allowed. */
    private void detonate(ServerLevel server, Vec3 at) {
        LivingEntity owner = getOwner();
        server.explode(this, ModDamageTypes.source(server, ModDamageTypes.METEOR, this, owner),
                null, at.x, at.y, at.z, blastPower, false, Level.ExplosionInteraction.NONE);
        server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        server.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.PLAYERS, 4.0f, 0.9f + random.nextFloat() * 0.2f);
        if (BlockGuard.griefingAllowed()) {
            // With the default power 3.2, 3.2 * 0.75 = 2.4 truncates to radius 2. Power 6 gives 4.
            // The radius never drops below 2.
            digCrater(server, BlockPos.containing(at), (int) Math.max(2, blastPower * 0.75f));
        }
    }

    /** Bowl-shaped crater: breakable blocks inside a ragged disc are cleared,
     *  with some blackstone left along the rim. */
    private void digCrater(ServerLevel server, BlockPos center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double horiz = Math.sqrt(dx * dx + dz * dz);
                // Each column gets its own edge between 0.8 and 1.2 times the radius, which makes
                // the outline ragged.
                double edge = radius * (0.8 + random.nextDouble() * 0.4);
                // Columns beyond this column's edge are left untouched.
                if (horiz > edge) continue;
                // Dish profile: deepest at center, shallow at rim.
                int depth = (int) Math.round(Math.sqrt(Math.max(0, edge * edge - horiz * horiz)) * 0.7);
                // Depth is 0.7 times the circle height at this column. For radius 2 at the center,
                // edge 2.0 gives sqrt(4) * 0.7 = 1.4, rounded to 1. The range also clears one
                // block above the impact level.
                for (int dy = -depth; dy <= 1; dy++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (!server.isLoaded(p) || !BlockGuard.canBreakHard(server, p)) continue;
                    // Within one block of the edge, 40% of eligible blocks become blackstone
                    // instead of air.
                    if (horiz > edge - 1.0 && random.nextFloat() < 0.4f) {
                        server.setBlock(p, Blocks.BLACKSTONE.defaultBlockState(), Block.UPDATE_ALL); // rim scorch
                    } else {
                        // UPDATE_ALL updates neighbours and sends the change to clients.
                        server.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }
}
