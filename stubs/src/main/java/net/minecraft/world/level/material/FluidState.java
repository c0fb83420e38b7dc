// Stand-in for Minecraft's FluidState (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final int amount;

    FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    /**
     * Any non-empty fluid is a source here; Minecraft's flowing fluids aren't.
     */
    public boolean isSource() {
        return !isEmpty();
    }

    public int getAmount() {
        return amount;
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }

    /**
     * Ignores level and pos; Minecraft returns 1.0 under the same fluid.
     */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return getOwnHeight();
    }

    /** The block that holds this fluid: water, lava, or air for none. */
    public BlockState createLegacyBlock() {
        if (fluid == Fluids.WATER) {
            return Blocks.WATER.defaultBlockState();
        }
        if (fluid == Fluids.LAVA) {
            return Blocks.LAVA.defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() {
        return "FluidState{" + Fluids.name(fluid) + "}";
    }
}
