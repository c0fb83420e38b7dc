package com.garletra.disastermod.registry;

import com.garletra.disastermod.world.portal.ShapeshifterPortalBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block registration. */
public final class ModBlocks {
    private ModBlocks() {}

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "groszkowomod");

    /**
     * No block item: the portal is only made by lighting a stone frame or by the portal command.
     * noCollission lets entities walk into it.
     */
    public static final DeferredHolder<Block, Block> SHAPESHIFTER_PORTAL = BLOCKS.register("shapeshifter_portal",
            () -> new ShapeshifterPortalBlock(BlockBehaviour.Properties.of().noCollission()));
}
