// Stand-in for Minecraft's DefaultRandomPos (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A random standable spot (solid below, room for the body) within reach, anywhere, away or toward. */
public class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    @Nullable
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, null, Math.PI);
    }

    @Nullable
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 avoid) {
        return find(mob, horizontal, vertical, mob.position().subtract(avoid), Math.PI / 2.0);
    }

    @Nullable
    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 towards, double maxAngle) {
        return find(mob, horizontal, vertical, towards.subtract(mob.position()), maxAngle);
    }

    @Nullable
    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, @Nullable Vec3 direction, double spread) {
        RandomSource random = mob.getRandom();
        boolean aimed = direction != null && direction.horizontalDistanceSqr() > 1.0E-6;
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = aimed ? Math.atan2(direction.z, direction.x) + (random.nextDouble() * 2.0 - 1.0) * spread / 2.0
                    : random.nextDouble() * Math.PI * 2.0;
            double distance = aimed ? horizontal * (0.5 + random.nextDouble() * 0.5) : random.nextDouble() * horizontal;
            int x = (int) Math.floor(mob.getX() + Math.cos(angle) * distance);
            int z = (int) Math.floor(mob.getZ() + Math.sin(angle) * distance);
            // Checks only for solid ground and two free blocks; Minecraft's also rejects spots
            // outside the mob's home restriction or with a pathfinding penalty.
            BlockPos spot = standable(mob.level(), x, mob.blockPosition().getY(), z, vertical);
            // Returns the first fit; Minecraft's scores its tries by the mob's walk target value
            // and keeps the best.
            if (spot != null) return new Vec3(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
        }
        return null;
    }

    @Nullable
    private static BlockPos standable(Level level, int x, int y, int z, int vertical) {
        for (int i = 0; i <= vertical * 2; i++) {
            int dy = (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2);
            BlockPos pos = new BlockPos(x, y + dy, z);
            if (!level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos.above()).blocksMotion()
                    && level.getBlockState(pos.below()).blocksMotion()) {
                return pos;
            }
        }
        return null;
    }
}
