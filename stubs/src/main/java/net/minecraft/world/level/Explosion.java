// Stand-in for Minecraft's Explosion (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One explosion, run by Level.explode. Entities within twice the radius are hurt and pushed by how close
 * and how exposed they are; unless the interaction is NONE, blocks in the radius whose resistance the blast
 * beats are removed; with fire, some air blocks on solid ground in the radius catch fire.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    @Nullable
    public Entity getDirectSourceEntity() {
        return source;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public boolean interactsWithBlocks() {
        return interaction != Level.ExplosionInteraction.NONE;
    }

    /** Hurts and pushes the entities in range. */
    void hurtEntities(@Nullable DamageSource damageSource) {
        double reach = radius * 2.0;
        AABB box = new AABB(center.x - reach - 1, center.y - reach - 1, center.z - reach - 1,
                center.x + reach + 1, center.y + reach + 1, center.z + reach + 1);
        for (Entity entity : level.getEntities(source, box)) {
            double dx = entity.getX() - center.x;
            double dy = entity.getEyeY() - center.y;
            double dz = entity.getZ() - center.z;
            double distance = Math.sqrt(entity.distanceToSqr(center)) / reach;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance > 1.0 || length == 0.0) {
                continue;
            }
            double impact = (1.0 - distance) * exposure(entity.getBoundingBox());
            if (damageSource != null) {
                entity.hurt(damageSource, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
            }
            // The push is always applied in full in this stub; the game lowers it for blast
            // protection and does not push players who are flying in creative.
            entity.setDeltaMovement(entity.getDeltaMovement().add(dx / length * impact, dy / length * impact, dz / length * impact));
        }
    }

    /** Share of sample points in the box that a ray from the centre reaches. */
    private double exposure(AABB box) {
        int seen = 0;
        int total = 0;
        // The stub samples a fixed 3×3×3 grid of points; the game spaces its grid by the size of
        // the box.
        for (int i = 0; i <= 2; i++) {
            for (int j = 0; j <= 2; j++) {
                for (int k = 0; k <= 2; k++) {
                    Vec3 point = new Vec3(box.minX + (box.maxX - box.minX) * i / 2.0,
                            box.minY + (box.maxY - box.minY) * j / 2.0,
                            box.minZ + (box.maxZ - box.minZ) * k / 2.0);
                    BlockHitResult hit = level.clip(new ClipContext(center, point, ClipContext.Block.COLLIDER,
                            ClipContext.Fluid.NONE, source));
                    if (hit.getType() == HitResult.Type.MISS) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return seen / (double) total;
    }

    /** Removes the blocks the blast beats (unless NONE) and lights fires. */
    void affectBlocks() {
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.floor(center.x);
        int cy = (int) Math.floor(center.y);
        int cz = (int) Math.floor(center.z);
        List<BlockPos> inRange = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                    double ox = pos.getX() + 0.5 - center.x;
                    double oy = pos.getY() + 0.5 - center.y;
                    double oz = pos.getZ() + 0.5 - center.z;
                    double distance = Math.sqrt(ox * ox + oy * oy + oz * oz);
                    if (distance > radius || !level.isLoaded(pos)) {
                        continue;
                    }
                    inRange.add(pos);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getBlock().defaultDestroyTime() < 0.0F) {
                        continue;
                    }
                    // The stub gives each cell one random strength and one test against
                    // resistance; the game casts rays whose strength falls with each block passed,
                    // so blocks behind resistant ones survive.
                    float strength = radius * (0.7F + level.random.nextFloat() * 0.6F) - (float) distance * 0.75F;
                    if ((state.getBlock().getExplosionResistance() + 0.3F) * 0.3F < strength) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        if (interactsWithBlocks()) {
            // Removed blocks drop nothing in this stub, unlike the game, which drops their loot.
            for (BlockPos pos : toBlow) {
                level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), 3);
            }
        }
        if (fire) {
            // The stub tries fire in every cell in range; the game tries it only at the positions
            // in the blow list.
            for (BlockPos pos : inRange) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir()
                        && level.getBlockState(pos.below()).isSolidRender(level, pos.below())) {
                    level.setBlock(pos, BaseFireBlock.getState(level, pos), 3);
                }
            }
        }
    }
}
