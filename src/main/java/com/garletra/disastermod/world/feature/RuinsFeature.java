package com.garletra.disastermod.world.feature;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterPopulation;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * A crumbling ruin: a broken deepslate-tile floor, collapsing wall fragments
 * built out of random deepslate, cobbled deepslate, tuff and sculk blocks, a
 * chest carrying a shapeshifter loot table, sculk creeping over the floor and
 * one or two shapeshifters guarding it.
 */
public class RuinsFeature extends Feature<NoneFeatureConfiguration> {

    public static final ResourceKey<LootTable> LOOT_TABLE = ResourceKey.create(
            Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("groszkowomod", "chests/shapeshifter_ruins"));

    public RuinsFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // Footprint is 7 to 12 blocks on each side, and walls are 4 to 6 high. These sizes are
        // rolled before grounding because the corner sampling depends on them.
        int width = 7 + random.nextInt(6);
        int depth = 7 + random.nextInt(6);
        int height = 4 + random.nextInt(3);

        // This runs before any block is set, so a rejected spot leaves the world untouched.
        BlockPos base = groundedOrigin(level, origin, width, depth);
        if (base == null) {
            return false;
        }

        // Scoop out the footprint and lay the broken floor.
        for (int x = -1; x <= width; x++) {
            for (int z = -1; z <= depth; z++) {
                // The floor and the air column span one block past the footprint on every side.
                // For width 9 that is x = -1..9, leaving a one-block moat around the walls.
                BlockPos floor = base.offset(x, -1, z);
                level.setBlock(floor, floorBlock(random), Block.UPDATE_CLIENTS);
                // Clearing reaches height + 1 above the base, so terrain up to that height inside
                // the margin is removed.
                for (int y = 0; y <= height + 1; y++) {
                    level.setBlock(base.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }

        // Walls: the perimeter ring of the footprint, each column built to a random
        // height of the wall and half-collapsed toward the top.
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < depth; z++) {
                boolean perimeter = x == 0 || z == 0 || x == width - 1 || z == depth - 1;
                if (!perimeter) {
                    continue;
                }
                // Each wall column loses 0 to 2 blocks from the top. With height 5, a column is 3
                // to 5 high.
                int columnHeight = height - random.nextInt(3);
                for (int y = 0; y < columnHeight; y++) {
                    // Gap chance climbs linearly from 0.05 at y = 0 to 0.40 at y = height - 1.
                    // With height 5 at y = 2 it is 0.05 + 0.35 × 0.5 = 0.225. Math.max keeps the
                    // divisor at least 1.
                    float collapse = 0.05F + 0.35F * ((float) y / Math.max(1, height - 1));
                    if (random.nextFloat() < collapse) {
                        continue; // rubble at this level
                    }
                    level.setBlock(base.offset(x, y, z), wallBlock(random), Block.UPDATE_CLIENTS);
                }
            }
        }

        // One guaranteed doorway gap on a random wall face.
        carveDoorway(level, base, width, depth, random);

        // A few broken inner pillars so it reads as old rather than intact.
        int pillars = 2 + random.nextInt(3);
        for (int i = 0; i < pillars; i++) {
            // Pillars land in 2..width-3 and 2..depth-3, clear of the wall ring and the ring
            // inside it. For width 7 that is 2..4. The chest at width-2 is never covered.
            int px = 2 + random.nextInt(Math.max(1, width - 4));
            int pz = 2 + random.nextInt(Math.max(1, depth - 4));
            // Pillar height is 1..height, so a pillar can reach the top of the tallest wall.
            int pillarHeight = 1 + random.nextInt(height);
            for (int y = 0; y < pillarHeight; y++) {
                level.setBlock(base.offset(px, y, pz), pillarBlock(random), Block.UPDATE_CLIENTS);
            }
        }

        // The prize: a chest in the far corner with the ruin loot table.
        BlockPos chestPos = base.offset(width - 2, 0, depth - 2);
        // The chest goes in before the loot table is attached, since the table is stored on the
        // chest's block entity.
        level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        RandomizableContainer.setBlockEntityLootTable(level, random, chestPos, LOOT_TABLE);
        // Keep the space above the chest clear so it can be opened.
        level.setBlock(chestPos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        // Sculk creep scattered over the floor.
        int sculkPatches = 6 + random.nextInt(10);
        for (int i = 0; i < sculkPatches; i++) {
            BlockPos patch = base.offset(random.nextInt(width), 0, random.nextInt(depth));
            // Only air over a solid block takes sculk, so walls, pillars and the chest are never
            // overwritten. Wall-ring gaps can take sculk too.
            if (level.getBlockState(patch).isAir() && level.getBlockState(patch.below()).isSolidRender(level, patch.below())) {
                level.setBlock(patch, random.nextInt(4) == 0 ? Blocks.SCULK_SENSOR.defaultBlockState() : Blocks.SCULK.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }

        // Guardians: one or two shapeshifters standing amid the rubble.
        spawnGuardians(level, base, width, depth, random);

        return true;
    }

    /** Origin dropped to the local ground, or null when the spot is too uneven or too close to the build limits. */
    private BlockPos groundedOrigin(WorldGenLevel level, BlockPos origin, int width, int depth) {
        int minHeight = Integer.MAX_VALUE;
        int maxHeight = Integer.MIN_VALUE;
        // The step is width - 1, so only x = 0 and x = width - 1 are sampled, and likewise for z.
        // That means just the four corners, e.g. x = 0 and 8 for width 9. Math.max keeps the step
        // positive.
        for (int x = 0; x < width; x += Math.max(1, width - 1)) {
            for (int z = 0; z < depth; z += Math.max(1, depth - 1)) {
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, origin.getX() + x, origin.getZ() + z);
                minHeight = Math.min(minHeight, y);
                maxHeight = Math.max(maxHeight, y);
            }
        }
        // Corners may differ by at most 4 blocks. The ruin sits on the lowest corner, and the
        // clearing above reaches high enough to cut away the rest.
        if (maxHeight - minHeight > 4) {
            return null; // too much of a slope for a ruin to sit on
        }
        int groundY = minHeight;
        // Keeps the floor at base - 1 and the air up to base + height + 1 (at most +7) inside the
        // build limits.
        if (groundY <= level.getMinBuildHeight() + 4 || groundY >= level.getMaxBuildHeight() - 12) {
            return null;
        }
        return new BlockPos(origin.getX(), groundY, origin.getZ());
    }

    private void carveDoorway(WorldGenLevel level, BlockPos base, int width, int depth, RandomSource random) {
        // The doorway is carved after the walls so it always opens a 1-wide, 2-high gap, even
        // through a full column.
        Direction wall = Direction.Plane.HORIZONTAL.getRandomDirection(random);
        int doorX;
        int doorZ;
        switch (wall) {
            // The door sits at the middle of the chosen face. For width 9 that is x = 4. The
            // default branch is the east face.
            case NORTH -> { doorX = width / 2; doorZ = 0; }
            case SOUTH -> { doorX = width / 2; doorZ = depth - 1; }
            case WEST -> { doorX = 0; doorZ = depth / 2; }
            default -> { doorX = width - 1; doorZ = depth / 2; }
        }
        for (int y = 0; y < 2; y++) {
            level.setBlock(base.offset(doorX, y, doorZ), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void spawnGuardians(WorldGenLevel level, BlockPos base, int width, int depth, RandomSource random) {
        ServerLevel serverLevel = level.getLevel();
        // Room is checked again before every guardian, so a level that fills up mid-loop gets
        // fewer than rolled.
        if (!ShapeshifterPopulation.hasRoom(serverLevel)) {
            return;
        }
        int count = 1 + random.nextInt(2);
        for (int i = 0; i < count && ShapeshifterPopulation.hasRoom(serverLevel); i++) {
            // Elder has an 8% chance. Otherwise juvenile has a 40% chance, which works out to
            // about 36.8% juvenile and 55.2% adult overall.
            ShapeshifterVariant variant = random.nextFloat() < 0.08F
                    ? ShapeshifterVariant.ELDER
                    : (random.nextFloat() < 0.4F ? ShapeshifterVariant.JUVENILE : ShapeshifterVariant.ADULT);
            ShapeshifterEntity guardian = ShapeshifterEntity.create(serverLevel, variant);
            // Guardians stand anywhere inside the wall ring (1..width-2), on the floor level.
            BlockPos spot = base.offset(1 + random.nextInt(Math.max(1, width - 2)), 0, 1 + random.nextInt(Math.max(1, depth - 2)));
            guardian.moveTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            guardian.finalizeSpawn(level, level.getCurrentDifficultyAt(spot), MobSpawnType.STRUCTURE, null);
            // The variant is applied after finalizeSpawn, so the rolled variant is the last value
            // written.
            guardian.setVariant(variant);
            // This keeps the guardians from despawning like ordinary mobs once players are far
            // away.
            guardian.setPersistenceRequired();
            level.addFreshEntity(guardian);
        }
    }

    // Masonry palette — old, scoured, sculk-touched shapeshifter architecture.

    private static BlockState floorBlock(RandomSource random) {
        // Floor mix is 35% tiles, 25% cracked tiles, 20% polished deepslate and 20% tuff.
        float roll = random.nextFloat();
        if (roll < 0.35F) return Blocks.DEEPSLATE_TILES.defaultBlockState();
        if (roll < 0.6F) return Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
        if (roll < 0.8F) return Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        return Blocks.TUFF.defaultBlockState();
    }

    private static BlockState wallBlock(RandomSource random) {
        // Wall mix is 30% bricks, 32% cracked bricks, 18% cobbled deepslate, 12% tuff and 8%
        // sculk.
        float roll = random.nextFloat();
        if (roll < 0.3F) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        if (roll < 0.62F) return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        if (roll < 0.8F) return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (roll < 0.92F) return Blocks.TUFF.defaultBlockState();
        return Blocks.SCULK.defaultBlockState();
    }

    private static BlockState pillarBlock(RandomSource random) {
        // Pillars are 60% polished deepslate and 40% deepslate tiles.
        return random.nextFloat() < 0.6F ? Blocks.POLISHED_DEEPSLATE.defaultBlockState() : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }
}
