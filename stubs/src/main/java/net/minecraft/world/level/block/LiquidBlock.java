// Stand-in for Minecraft's LiquidBlock (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A source block of a fluid. The stand-in's fluids do not flow. */
public class LiquidBlock extends Block {
    protected final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return fluid.defaultFluidState();
    }
}
