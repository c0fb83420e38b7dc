package com.garletra.disastermod.world.portal;

import com.garletra.disastermod.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Geometry of a shapeshifter portal: a rectangular interior of air or portal blocks
 * bounded on every side by a stone frame. The shape is derived by flood-filling from
 * a seed interior block.
 */
public final class ShapeshifterPortalShape {
    /**
     * Size limits count interior cells only and exclude the frame.
     */
    public static final int MIN_WIDTH = 2;
    public static final int MAX_WIDTH = 21;
    public static final int MIN_HEIGHT = 3;
    public static final int MAX_HEIGHT = 21;

    /** Hard cap for the flood fill so a poked bubble in an open room can't run away. */
    private static final int MAX_CELLS = MAX_WIDTH * MAX_HEIGHT;

    /**
     * X means the portal's width runs along X (east); Z means it runs along Z (south).
     */
    private final Direction.Axis axis;
    /** Interior block with the minimum along-axis coordinate and minimum Y. */
    private final BlockPos bottomLeft;
    private final int width;
    private final int height;
    /**
     * After find, this holds exactly width * height cells in one plane.
     */
    private final Set<BlockPos> interior;

    private ShapeshifterPortalShape(Direction.Axis axis, BlockPos bottomLeft, int width, int height, Set<BlockPos> interior) {
        this.axis = axis;
        this.bottomLeft = bottomLeft;
        this.width = width;
        this.height = height;
        this.interior = interior;
    }

    public Direction.Axis axis() {
        return axis;
    }

    public BlockPos bottomLeft() {
        return bottomLeft;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Set<BlockPos> interior() {
        return interior;
    }

    /** Centre block of the interior. */
    public BlockPos centre() {
        Direction right = rightDirection(axis);
        // Integer halving rounds toward bottomLeft for even sizes; for width 4 and height 5 this
        // is 1 step right and 2 up.
        return bottomLeft.relative(right, (width - 1) / 2).above((height - 1) / 2);
    }

    /** The direction along increasing "width" for this portal orientation. */
    public static Direction rightDirection(Direction.Axis axis) {
        return axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
    }

    public static boolean isEmpty(BlockState state) {
        // Existing portal blocks count as empty, so a portal that is already lit can still be
        // found.
        return state.isAir() || state.is(ModBlocks.SHAPESHIFTER_PORTAL.get());
    }

    public static boolean isFrame(BlockState state) {
        return state.is(Blocks.STONE);
    }

    /**
     * Attempts to detect a portal whose interior contains {@code pos}, testing both
     * orientations. Returns empty when {@code pos} is not an interior cell, the frame
     * is broken, or the interior is anything but a single rectangle of the allowed size.
     */
    public static Optional<ShapeshifterPortalShape> find(LevelAccessor level, BlockPos pos) {
        // X is tried first, so a cell that forms a valid portal on both axes is reported as X.
        Optional<ShapeshifterPortalShape> x = findOnAxis(level, pos, Direction.Axis.X);
        if (x.isPresent()) {
            return x;
        }
        return findOnAxis(level, pos, Direction.Axis.Z);
    }

    public static Optional<ShapeshifterPortalShape> findOnAxis(LevelAccessor level, BlockPos start, Direction.Axis axis) {
        if (!isEmpty(level.getBlockState(start))) {
            return Optional.empty();
        }
        Direction right = rightDirection(axis);
        Direction left = right.getOpposite();
        Set<BlockPos> filled = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        // Stored immutable because a mutable position changing later would corrupt the set.
        queue.add(start.immutable());
        filled.add(start.immutable());
        int minAlong = Integer.MAX_VALUE, maxAlong = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        while (!queue.isEmpty()) {
            // Anything over the shape cap is not a plausible portal — reject outright
            // instead of spending unbounded effort chasing a giant bubble.
            if (filled.size() > MAX_CELLS) {
                return Optional.empty();
            }
            BlockPos current = queue.poll();
            int along = current.get(axis);
            minAlong = Math.min(minAlong, along);
            maxAlong = Math.max(maxAlong, along);
            minY = Math.min(minY, current.getY());
            maxY = Math.max(maxY, current.getY());
            // The fill stays in the portal plane; blocks in front of or behind the interior are
            // never read.
            for (Direction dir : new Direction[] {Direction.UP, Direction.DOWN, right, left}) {
                BlockPos next = current.relative(dir);
                if (filled.contains(next)) {
                    continue;
                }
                BlockState state = level.getBlockState(next);
                if (isEmpty(state)) {
                    filled.add(next);
                    queue.add(next);
                } else if (!isFrame(state)) {
                    // Anything but frame or interior breaks the portal's walls.
                    return Optional.empty();
                }
            }
        }
        int width = maxAlong - minAlong + 1;
        int height = maxY - minY + 1;
        if (width < MIN_WIDTH || width > MAX_WIDTH || height < MIN_HEIGHT || height > MAX_HEIGHT) {
            return Optional.empty();
        }
        // A full rectangle is required. For a 3x4 box that means 12 cells, so a 10-cell L-shaped
        // pocket spanning the same box is rejected.
        if (filled.size() != width * height) {
            // The connected interior is not the full rectangle (e.g. an irregular
            // air pocket) — treat as no portal rather than guessing its extent.
            return Optional.empty();
        }
        // The coordinate across the plane is taken from start; the other two come from the fill's
        // minimums.
        BlockPos bottomLeft = cellAt(start, axis, minAlong, minY);
        // Verify the frame is an unbroken rectangular outline around the interior:
        // width+2 along each row and height along each side column.
        for (int i = -1; i <= width; i++) {
            if (!isFrame(level.getBlockState(cellAt(start, axis, minAlong + i, minY - 1)))
                    || !isFrame(level.getBlockState(cellAt(start, axis, minAlong + i, maxY + 1)))) {
                return Optional.empty();
            }
        }
        for (int j = 0; j < height; j++) {
            if (!isFrame(level.getBlockState(cellAt(start, axis, minAlong - 1, minY + j)))
                    || !isFrame(level.getBlockState(cellAt(start, axis, maxAlong + 1, minY + j)))) {
                return Optional.empty();
            }
        }
        return Optional.of(new ShapeshifterPortalShape(axis, bottomLeft, width, height, filled));
    }

    /**
     * along is an X coordinate on the X axis and a Z coordinate otherwise.
     */
    private static BlockPos cellAt(BlockPos reference, Direction.Axis axis, int along, int y) {
        if (axis == Direction.Axis.X) {
            return new BlockPos(along, y, reference.getZ());
        }
        return new BlockPos(reference.getX(), y, along);
    }

    /** Fills every interior cell with the portal block of this orientation. */
    public void createPortalBlocks(LevelAccessor level) {
        BlockState block = ModBlocks.SHAPESHIFTER_PORTAL.get().defaultBlockState()
                .setValue(ShapeshifterPortalBlock.AXIS, this.axis);
        for (BlockPos pos : interior) {
            level.setBlock(pos, block, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE); // notify clients, skip neighbour shape updates
        }
    }

    /**
     * @return whether every interior cell still holds a portal block of this orientation.
     */
    public boolean isComplete(LevelAccessor level) {
        for (BlockPos pos : interior) {
            BlockState state = level.getBlockState(pos);
            // The block is checked before reading AXIS, so getValue is only called on a state that
            // has that property.
            if (!state.is(ModBlocks.SHAPESHIFTER_PORTAL.get()) || state.getValue(ShapeshifterPortalBlock.AXIS) != axis) {
                return false;
            }
        }
        return true;
    }
}
