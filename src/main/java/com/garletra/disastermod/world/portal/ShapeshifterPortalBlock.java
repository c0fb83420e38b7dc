package com.garletra.disastermod.world.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The interior block of a lit shapeshifter portal. Entities pass through it, and every entity
 * inside it on the server is handed to {@link ShapeshifterPortalHandler} to count its dwell.
 */
public class ShapeshifterPortalBlock extends Block {

    /**
     * X or Z only: the direction the portal's width runs, as in {@link ShapeshifterPortalShape}.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public ShapeshifterPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Dwell and travel happen on the server only.
        if (level instanceof ServerLevel server) {
            ShapeshifterPortalHandler.handleEntityInPortal(server, entity, pos);
        }
    }

    /**
     * Whether a water bucket may light a portal in this level: whether the level a portal here
     * leads to exists.
     */
    public static boolean isPortalDimension(ServerLevel level) {
        return ShapeshifterPortalHandler.destination(level) != null;
    }
}
