// Stand-in for Minecraft's BlockGetter (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    default int getLightEmission(BlockPos pos) {
        return getBlockState(pos).getLightEmission();
    }

    /**
     * Walks the ray block by block and stops at the first block that stops it: a solid block (taken as a
     * full cube; OUTLINE also stops at any other non-fluid block) or a fluid the context picks. A ray that
     * starts inside such a block hits at its start.
     */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        Direction along = nearest(dx, dy, dz);
        if (length < 1.0E-7) {
            return BlockHitResult.miss(to, along, new BlockPos(floor(to.x), floor(to.y), floor(to.z)));
        }
        // The starting cell is the one just past the start along the ray, so a start lying on a face
        // belongs to the block the ray moves into.
        double nudge = 1.0E-4 / length;
        int x = floor(from.x + dx * nudge);
        int y = floor(from.y + dy * nudge);
        int z = floor(from.z + dz * nudge);
        BlockPos pos = new BlockPos(x, y, z);
        if (stopsRay(context, pos)) {
            return new BlockHitResult(from, along.getOpposite(), pos, true);
        }
        int stepX = dx > 0 ? 1 : (dx < 0 ? -1 : 0);
        int stepY = dy > 0 ? 1 : (dy < 0 ? -1 : 0);
        int stepZ = dz > 0 ? 1 : (dz < 0 ? -1 : 0);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ;
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return BlockHitResult.miss(to, along, new BlockPos(floor(to.x), floor(to.y), floor(to.z)));
            }
            pos = new BlockPos(x, y, z);
            if (stopsRay(context, pos)) {
                // The coordinate across the entered face is the face itself.
                double hx = face.getAxis() == Direction.Axis.X ? (stepX > 0 ? x : x + 1) : from.x + dx * t;
                double hy = face.getAxis() == Direction.Axis.Y ? (stepY > 0 ? y : y + 1) : from.y + dy * t;
                double hz = face.getAxis() == Direction.Axis.Z ? (stepZ > 0 ? z : z + 1) : from.z + dz * t;
                return new BlockHitResult(new Vec3(hx, hy, hz), face, pos, false);
            }
        }
    }

    private boolean stopsRay(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        FluidState fluid = state.getFluidState();
        if (context.fluid().canPick(fluid)) {
            return true;
        }
        if (context.block() == ClipContext.Block.OUTLINE) {
            return !state.isAir() && fluid.isEmpty();
        }
        return state.isSolid();
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private static Direction nearest(double dx, double dy, double dz) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);
        if (ax >= ay && ax >= az) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return dy >= 0 ? Direction.UP : Direction.DOWN;
        }
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
