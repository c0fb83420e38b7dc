/*
 * Fires a straight slug that keeps its speed, deals the full damage value to each entity it passes
 * through, and stops at the first block. Entity hits clear the target's invulnerability first,
 * while block hits throw debris and, if griefing is allowed, break blocks just past the hit point.
 */
package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.util.BlockGuard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Railgun slug: a dead-straight, gravity-free round that pierces through the
 * entities it meets (high pierce) and leaves an electric spark trail.
 */
public class RailgunSlugEntity extends ModProjectile {
    public RailgunSlugEntity(EntityType<? extends RailgunSlugEntity> type, Level level) {
        super(type, level);
    }

    public RailgunSlugEntity(Level level, LivingEntity shooter) {
        this(ModEntities.RAILGUN_SLUG.get(), level);
        setOwner(shooter);
        Vec3 muzzle = shooter.getEyePosition().add(shooter.getLookAngle().scale(1.0));
        setPos(muzzle.x, muzzle.y - 0.15, muzzle.z);
    }

    // Dead straight — no gravity, no drag.
    @Override protected double gravity() { return 0.0; }
    /**
     * A drag factor of 1.0 leaves speed unchanged, so over its 40-tick life the slug covers 40
     * times its launch speed.
     */
    @Override protected double drag() { return 1.0; }
    @Override protected int maxLife() { return 40; }
    @Override protected int pierceCount() { return 8; }

    @Override
    protected void spawnTrail(ServerLevel server) {
        Vec3 motion = getDeltaMovement();
        // At least 4 segments, more when faster: speed 5 gives 10 segments (11 points), and speed
        // 3.7 gives 7.4, truncated to 7.
        int steps = (int) Math.max(4, motion.length() * 2);
        // Starts one motion vector behind the current position, so the points span the last tick's
        // stretch of path.
        Vec3 from = position().subtract(motion);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(position(), (double) i / steps);
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0);
            // With 10 steps, end rods appear at i = 0, 3, 6 and 9.
            if (i % 3 == 0) {
                server.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.01, 0.01, 0.01, 0);
            }
        }
    }

    @Override
    protected boolean onHitEntity(ServerLevel server, EntityHitResult hit) {
        LivingEntity owner = getOwner();
        // Without this reset, a target hurt moments earlier could shrug off the hit.
        hit.getEntity().invulnerableTime = 0; // ignore i-frames
        hit.getEntity().hurt(ModDamageTypes.source(server, ModDamageTypes.METEOR, this, owner), damage);
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, 16, 0.2, 0.2, 0.2, 0.3);
        return false; // keep going through entities in the line
    }

    @Override
    protected boolean onHitBlock(ServerLevel server, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = server.getBlockState(pos);
        server.playSound(null, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z,
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6f, 1.8f);
        // Air has no texture to break into, so no debris is sent.
        if (!state.isAir()) {
            server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, 20, 0.2, 0.2, 0.2, 0.2);
        }
        // Punch a tiny hole ahead along the flight line, if griefing is allowed.
        if (BlockGuard.griefingAllowed()) {
            Vec3 dir = getDeltaMovement().normalize();
            for (int i = 0; i < 3; i++) {
                // Samples 0.6, 1.2 and 1.8 blocks past the hit; two samples can fall in one block,
                // so one to three blocks break, with no drops.
                BlockPos p = BlockPos.containing(hit.getLocation().add(dir.scale(0.6 * (i + 1))));
                if (server.isLoaded(p) && BlockGuard.canBreakHard(server, p)) {
                    server.destroyBlock(p, false);
                }
            }
        }
        // Unlike entity hits, a block ends the flight even after the hole is punched.
        return true;
    }
}
