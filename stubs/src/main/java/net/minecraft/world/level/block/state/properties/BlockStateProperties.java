// Stand-in for Minecraft's BlockStateProperties (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only these few properties exist here, whereas the game's class defines many more, such as
 * WATERLOGGED.
 */
public final class BlockStateProperties {
    private BlockStateProperties() {
    }

    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS =
            EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final EnumProperty<Direction> HORIZONTAL_FACING =
            EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.class);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);
}
