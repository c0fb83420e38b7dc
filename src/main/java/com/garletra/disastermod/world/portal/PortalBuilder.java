package com.garletra.disastermod.world.portal;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.registry.ModBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Plants a brand-new shapeshifter portal: clears a roomy chamber in the requested
 * axis, lays a stone floor, builds a stone frame around it and fills the interior
 * with portal blocks. The portal is also registered with {@link PortalRegistry}.
 */
public final class PortalBuilder {

    /** Interior width × height of a placed portal. */
    public static final int INTERIOR_WIDTH = 2;
    /**
     * With a one-block rim, the frame is (2 + 2) × (3 + 2) = 4 × 5.
     */
    public static final int INTERIOR_HEIGHT = 3;

    private PortalBuilder() {
    }

    /**
     * Build a portal on the ground at the column of {@code around}, oriented along {@code axis}.
     * Returns the registered anchor position: the bottom-left interior block raised by one.
     */
    public static BlockPos createPortal(ServerLevel level, BlockPos around, Direction.Axis axis) {
        // base is the bottom-left interior block. Every offset below is measured from it along
        // right and up.
        BlockPos base = findFooting(level, around);
        Direction right = ShapeshifterPortalShape.rightDirection(axis);

        // Clear a comfortable chamber around the frame (6 wide, 5 deep, stone floor and 6 of air above).
        for (int w = -2; w <= 3; w++) {
            // h = -1 is the floor layer, which is set to stone. h = 0..5 becomes air, which covers
            // the frame top at h = 3 with headroom.
            for (int h = -1; h <= 5; h++) {
                for (int depth = -2; depth <= 2; depth++) {
                    // Depth runs perpendicular to the portal plane (right turned clockwise),
                    // giving two blocks of space in front of and behind it.
                    BlockPos clear = base.relative(right, w).above(h).relative(right.getClockWise(), depth);
                    // Unloaded positions are skipped, so the chamber can come out partial at a
                    // chunk edge.
                    if (level.isLoaded(clear)) {
                        if (h == -1) {
                            level.setBlock(clear, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
                        } else {
                            level.setBlock(clear, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }

        // Frame at the interior rim: width ring (-1..INTERIOR_WIDTH) × height ring (-1..INTERIOR_HEIGHT).
        BlockState frame = Blocks.STONE.defaultBlockState();
        // The bottom row overwrites part of the stone floor just laid. The top row sits at h =
        // INTERIOR_HEIGHT inside the cleared air.
        for (int w = -1; w <= INTERIOR_WIDTH; w++) {
            level.setBlock(base.relative(right, w).below(), frame, Block.UPDATE_ALL);            // bottom row
            level.setBlock(base.relative(right, w).above(INTERIOR_HEIGHT), frame, Block.UPDATE_ALL); // top row
        }
        for (int h = 0; h < INTERIOR_HEIGHT; h++) {
            level.setBlock(base.relative(right, -1).above(h), frame, Block.UPDATE_ALL);          // left column
            level.setBlock(base.relative(right, INTERIOR_WIDTH).above(h), frame, Block.UPDATE_ALL); // right column
        }

        // Re-validate properly so the interior holds the canonical portal blocks.
        Optional<ShapeshifterPortalShape> shape = ShapeshifterPortalShape.findOnAxis(level, base, axis);
        // A shape found here fills the interior with its own portal blocks. Otherwise the fallback
        // below writes them with the given axis.
        if (shape.isPresent()) {
            shape.get().createPortalBlocks(level);
        } else {
            // Validation failed despite our frame — fill the interior directly so
            // the player still gets their portal.
            GarletraMod.LOGGER.warn("Generated portal at {} failed validation; filling directly", base);
            BlockState portal = ModBlocks.SHAPESHIFTER_PORTAL.get().defaultBlockState()
                    .setValue(ShapeshifterPortalBlock.AXIS, axis);
            for (int w = 0; w < INTERIOR_WIDTH; w++) {
                for (int h = 0; h < INTERIOR_HEIGHT; h++) {
                    // These flags send no neighbour updates, so the freshly written blocks are not
                    // re-checked against their surroundings.
                    level.setBlock(base.relative(right, w).above(h), portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }

        // Anchor inside the interior, used as the registered portal position.
        BlockPos centre = base.relative(right, 0).above(INTERIOR_HEIGHT / 2);
        // right × 0 leaves base unchanged, and INTERIOR_HEIGHT / 2 = 1, so the anchor is one block
        // above the bottom-left interior block. It is registered on both paths.
        PortalRegistry.get(level).add(centre);
        GarletraMod.LOGGER.info("Created shapeshifter portal at {} in {}", centre, level.dimension().location());
        return centre;
    }

    /** Find a sensible footing block near {@code around}: the top solid surface at its column. */
    private static BlockPos findFooting(ServerLevel level, BlockPos around) {
        int x = around.getX();
        int z = around.getZ();
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Keep the portal and the cleared space above it inside the world.
        top = Math.min(Math.max(top, level.getMinBuildHeight() + 4), level.getMaxBuildHeight() - 3 - 4);
        // Drop to the first non-air block so the floor sits on solid ground when possible.
        BlockPos.MutableBlockPos cursor = new BlockPos(x, top, z).mutable();
        // The descent stops two blocks above the world bottom, even over an all-air column.
        int guard = level.getMinBuildHeight() + 2;
        // Only air counts as empty, so water or any other non-air block ends the drop.
        while (cursor.getY() > guard && level.getBlockState(cursor.below()).isAir()) {
            cursor.move(0, -1, 0);
        }
        return cursor.immutable();
    }

    /**
     * An arrival position for a teleporting entity: the centre lowered by at most
     * six blocks until the block below it is not air, centred on the block.
     */
    public static Vec3 arrivalPosition(ServerLevel level, BlockPos centre) {
        // Scan down a few blocks to find the floor under the centre.
        BlockPos.MutableBlockPos cursor = centre.mutable();
        // The drop is at most 6 blocks. Over an open void, the result is just the centre lowered
        // by 6.
        int guard = 0;
        while (guard++ < 6 && level.getBlockState(cursor.below()).isAir()) {
            cursor.move(0, -1, 0);
        }
        // The feet stand on the block below cursor, centred in x and z.
        return new Vec3(cursor.getX() + 0.5, cursor.getY(), cursor.getZ() + 0.5);
    }
}
