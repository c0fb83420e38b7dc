// Stand-in for Minecraft's BaseFireBlock (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Fire. The stand-in's fire neither spreads nor burns out by itself. */
public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(Properties properties) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }

    /** Fire fits in an air block resting on a solid block or touching something that burns. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        if (!level.getBlockState(pos).isAir()) {
            return false;
        }
        if (level.getBlockState(pos.below()).isSolid()) {
            return true;
        }
        for (Direction dir : Direction.values()) {
            BlockPos side = pos.relative(dir);
            if (level.getBlockState(side).isFlammable(level, side, dir.getOpposite())) {
                return true;
            }
        }
        return false;
    }
}
