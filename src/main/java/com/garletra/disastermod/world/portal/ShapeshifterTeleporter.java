package com.garletra.disastermod.world.portal;

import com.garletra.disastermod.GarletraMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Computes where an entity passing through a shapeshifter portal arrives, reusing a
 * registered portal within {@link #SEARCH_RADIUS} of the scaled coordinates or
 * building a fresh arrival portal when none is found.
 */
public class ShapeshifterTeleporter {
    /** Search radius for reusing a nearby registered portal on the far side. */
    public static final int SEARCH_RADIUS = 128;

    /**
     * Only used when no registered portal is found and a new one is built.
     */
    private final Direction.Axis preferredAxis;

    public ShapeshifterTeleporter(Direction.Axis preferredAxis) {
        this.preferredAxis = preferredAxis;
    }

    public DimensionTransition getTransition(Entity entity, ServerLevel destination) {
        ServerLevel origin = (ServerLevel) entity.level();
        // The Y coordinate is not scaled. For example, a scale of 0.125 maps x = 800 to 100.
        double scale = DimensionType.getTeleportationScale(origin.dimensionType(), destination.dimensionType());
        BlockPos scaled = new BlockPos(
                (int) Math.round(entity.getX() * scale),
                entity.blockPosition().getY(),
                (int) Math.round(entity.getZ() * scale));
        // Clamped before the registry search, so both reuse and building work from an in-bounds
        // point.
        scaled = clampToBorder(destination, scaled);

        PortalRegistry registry = PortalRegistry.get(destination);
        BlockPos target = registry.findNearest(destination, scaled, SEARCH_RADIUS);
        if (target == null) {
            destination.getChunk(scaled); // load the target chunk before building
            target = PortalBuilder.createPortal(destination, scaled, preferredAxis);
        } else {
            GarletraMod.LOGGER.debug("Reusing shapeshifter portal at {} in {}", target, destination.dimension().location());
        }
        Vec3 arrival = PortalBuilder.arrivalPosition(destination, target);
        return new DimensionTransition(destination, arrival, Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                DimensionTransition.DO_NOTHING);
    }

    /** Keeps the position inside the world border and the build height range. */
    private static BlockPos clampToBorder(ServerLevel level, BlockPos pos) {
        WorldBorder border = level.getWorldBorder();
        // This keeps a 16-block margin inside the border; a border min X of -1000 gives x >= -984.
        // For height, a build range of -64..320 gives y in -60..312.
        int x = (int) Math.max(border.getMinX() + 16, Math.min(border.getMaxX() - 16, pos.getX()));
        int z = (int) Math.max(border.getMinZ() + 16, Math.min(border.getMaxZ() - 16, pos.getZ()));
        int y = Math.max(level.getMinBuildHeight() + 4, Math.min(level.getMaxBuildHeight() - 8, pos.getY()));
        return new BlockPos(x, y, z);
    }
}
