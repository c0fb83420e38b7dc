// Stand-in for Minecraft's Blocks (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla blocks the mod names, the flat terrain's blocks, and a few common ones to build scenes with,
 * each with the game's destroy time, explosion resistance, fire fuel value, light, shape and tags.
 */
public final class Blocks {
    private Blocks() {
    }

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()
            .tag(BlockTags.REPLACEABLE)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)
            .tag(BlockTags.WITHER_IMMUNE, BlockTags.DRAGON_IMMUNE)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    /**
     * The grass block uses the gravel sound here, where the game gives it its own grass sound.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)
            .sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)
            .tag(BlockTags.DRAGON_IMMUNE)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)
            .tag(BlockTags.SAND)));

    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3.0F, 6.0F)
            .sound(SoundType.DEEPSLATE)));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", deepslate());
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", deepslate());
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", deepslate());
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", deepslate());
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", deepslate());
    public static final Block CRACKED_DEEPSLATE_TILES = register("cracked_deepslate_tiles", deepslate());
    public static final Block TUFF = register("tuff", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block BASALT = register("basalt", new Block(Properties.of().strength(1.25F, 4.2F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)
            .lightLevel(state -> 3)));
    public static final Block SCULK = register("sculk", new Block(Properties.of().strength(0.2F)));
    /**
     * This is a plain block holding a bare BlockEntity rather than the game's sculk sensor block
     * and block entity, so it has no state properties.
     */
    public static final Block SCULK_SENSOR = register("sculk_sensor", new PlainEntityBlock(Properties.of()
            .strength(1.5F).notFullBlock().lightLevel(state -> 1)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).notFullBlock()));

    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission()
            .strength(100.0F).replaceable().noLootTable().tag(BlockTags.REPLACEABLE)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission()
            .strength(100.0F).replaceable().noLootTable().lightLevel(state -> 15).tag(BlockTags.REPLACEABLE)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().noCollission().instabreak()
            .replaceable().noLootTable().lightLevel(state -> 15).tag(BlockTags.REPLACEABLE)));
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).noOcclusion()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().strength(0.1F).replaceable()
            .forceSolidOff().notFullBlock().tag(BlockTags.SNOW, BlockTags.REPLACEABLE)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)
            .tag(BlockTags.SNOW)));
    public static final Block HAY_BLOCK = register("hay_block", new Block(Properties.of().strength(0.5F)
            .flammability(20)));

    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F)
            .flammability(20)));
    /**
     * The game's log has an axis property, but here it is a plain Block with no state properties,
     * as are the leaves, wheat and sapling below, which in the game carry their own properties.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).flammability(5)));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F)
            .noOcclusion().flammability(60).tag(BlockTags.LEAVES)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().noCollission()
            .instabreak().replaceable().flammability(100).tag(BlockTags.REPLACEABLE)));
    public static final Block DANDELION = register("dandelion", new Block(Properties.of().noCollission().instabreak()
            .flammability(100).tag(BlockTags.FLOWERS)));
    public static final Block POPPY = register("poppy", new Block(Properties.of().noCollission().instabreak()
            .flammability(100).tag(BlockTags.FLOWERS)));
    public static final Block OAK_SAPLING = register("oak_sapling", new Block(Properties.of().noCollission()
            .instabreak().tag(BlockTags.SAPLINGS)));
    public static final Block WHEAT = register("wheat", new Block(Properties.of().noCollission().instabreak()
            .tag(BlockTags.CROPS)));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Properties.of().strength(0.8F)
            .flammability(60)));
    public static final Block WHITE_CARPET = register("white_carpet", new Block(Properties.of().strength(0.1F)
            .notFullBlock().forceSolidOff().flammability(20).tag(BlockTags.WOOL_CARPETS)));
    public static final Block FLOWER_POT = register("flower_pot", new Block(Properties.of().instabreak()
            .notFullBlock().noOcclusion().forceSolidOff().tag(BlockTags.FLOWER_POTS)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    public static final Block GLOWSTONE = register("glowstone", new Block(Properties.of().strength(0.3F)
            .lightLevel(state -> 15)));
    public static final Block TORCH = register("torch", new Block(Properties.of().noCollission().instabreak()
            .lightLevel(state -> 14)));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.of().strength(3.0F)
            .notFullBlock().noOcclusion()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F)
            .notFullBlock().noOcclusion()));

    private static Block deepslate() {
        return new Block(Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    }

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
        return block;
    }

    /** A block whose block entity holds nothing the stand-in models. */
    private static final class PlainEntityBlock extends Block implements EntityBlock {
        PlainEntityBlock(Properties properties) {
            super(properties);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // The game's BlockEntity constructor also takes a block entity type, which this one
            // lacks.
            return new BlockEntity(pos, state);
        }
    }
}
