/*
 * Tests the shapeshifter ruins feature by placing it straight into the test server's shapeshifter
 * planet with a fixed seed and then inspecting the blocks and entities around the spot. One test
 * expects a tile floor, brick walls, a chest with the feature's loot table and persistent
 * guardians. The other expects no guardian once the level's shapeshifter cap is full, and no
 * placement on steep ground. Both tests work between x 5000 and 5600 and share cleanUp, which
 * clears entities there and restores any cap a test raised.
 */
package com.garletra.disastermod.world;

import static com.garletra.disastermod.config.GarletraConfig.CFG;
import static com.garletra.disastermod.entity.shapeshifter.ShapeshifterPopulation.count;
import static org.junit.jupiter.api.Assertions.*;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.garletra.disastermod.registry.ModDimensions;
import com.garletra.disastermod.registry.ModFeatures;
import com.garletra.disastermod.world.feature.RuinsFeature;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RuinsFeatureTest {
    /**
     * Read when the test instance is built, which JUnit does once per test method by default, so
     * cleanUp can put back the configured cap after a test changes it.
     */
    private final int cap = CFG.maxShapeshiftersPerLevel.get();

    private static ServerLevel planet() {
        return TestServer.get().getLevel(ModDimensions.SHAPESHIFTER_PLANET);
    }

    @AfterEach
    void cleanUp() {
        // Discards every entity in a box that spans both tests' sites, covering the guardians and
        // the filler shapeshifters; blocks placed by the feature stay.
        planet().getEntities((Entity) null, new AABB(5000, -64, -100, 5600, 320, 100), e -> true).forEach(Entity::discard);
        CFG.maxShapeshiftersPerLevel.set(cap);
    }

    private static boolean place(BlockPos origin, long seed) {
        return ModFeatures.SHAPESHIFTER_RUINS.get().place(new FeaturePlaceContext<>(planet(), RandomSource.create(seed),
                origin, NoneFeatureConfiguration.INSTANCE));
    }

    private static List<ShapeshifterEntity> guardians(BlockPos origin) {
        // The box is the origin's block grown by 14 on each side, 29 blocks per axis, so fillers
        // at x 5350 and beyond fall outside it for an origin at x 5300.
        return planet().getEntitiesOfClass(ShapeshifterEntity.class, new AABB(origin).inflate(14), e -> true);
    }

    @Test
    void ruinsGetAFloorWallsALootChestAndGuardians() {
        // Leaves room for at least two more shapeshifters: with a cap of 10 and 9 already present,
        // the cap becomes 11.
        CFG.maxShapeshiftersPerLevel.set(Math.max(cap, count(planet()) + 2));
        BlockPos base = new BlockPos(5200, planet().getHeight(Heightmap.Types.WORLD_SURFACE, 5200, 0), 0);
        // The origin is 40 blocks above the surface, yet the scan below reaches only from one
        // layer under base to 6 above it, so the test expects the ruins to end up on the ground.
        assertTrue(place(base.above(40), 7L));
        ChestBlockEntity chest = null;
        int floor = 0;
        int walls = 0;
        // Scans 13 by 8 by 13 positions; floor tiles count only in the lowest layer, one below
        // base, which holds 169 positions.
        for (BlockPos p : BlockPos.betweenClosed(base.below(), base.offset(12, 6, 12))) {
            BlockState state = planet().getBlockState(p);
            if (planet().getBlockEntity(p) instanceof ChestBlockEntity c) chest = c;
            if (p.getY() < base.getY() && (state.is(Blocks.DEEPSLATE_TILES) || state.is(Blocks.CRACKED_DEEPSLATE_TILES))) floor++;
            if (state.is(Blocks.DEEPSLATE_BRICKS) || state.is(Blocks.CRACKED_DEEPSLATE_BRICKS)) walls++;
        }
        assertTrue(floor > 20, "floor: " + floor);
        assertNotNull(chest);
        assertEquals(RuinsFeature.LOOT_TABLE, chest.getLootTable());
        assertTrue(walls > 10, "walls: " + walls);
        List<ShapeshifterEntity> guards = guardians(base);
        assertFalse(guards.isEmpty());
        // Guardians must be persistent so they are never despawned as ordinary mobs.
        assertTrue(guards.stream().allMatch(ShapeshifterEntity::isPersistenceRequired));
    }

    @Test
    void ruinsPlaceNoGuardianPastTheCapAndSkipSteepGround() {
        BlockPos origin = new BlockPos(5300, 64, 0);
        // At least 4 and never below the current count; the loop then tops the level up to exactly
        // the cap, so with 1 present and a cap of 4 it adds adults at x 5351.5, 5352.5 and 5353.5.
        CFG.maxShapeshiftersPerLevel.set(Math.max(4, count(planet())));
        for (int i = count(planet()); i < CFG.maxShapeshiftersPerLevel.get(); i++) {
            ShapeshifterEntity e = ShapeshifterEntity.create(planet(), ShapeshifterVariant.ADULT);
            e.moveTo(5350.5 + i, 63, 50.5, 0, 0);
            planet().addFreshEntity(e);
        }
        // With the cap already reached, placement must still succeed but add no guardian.
        assertTrue(place(origin, 7L));
        assertTrue(guardians(origin).isEmpty());
        // A block high over one corner makes the spot too steep: nothing is placed.
        BlockPos steep = new BlockPos(5400, 64, 0);
        List<BlockPos> marks = List.of(steep.above(5), steep.offset(2, 0, 2));
        marks.forEach(p -> planet().setBlock(p, Blocks.STONE.defaultBlockState(), 3));
        assertFalse(place(steep, 7L));
        // The corner stone still stands, so the refused placement left the ground untouched.
        assertTrue(planet().getBlockState(steep.offset(2, 0, 2)).is(Blocks.STONE));
        // Flag 3 notifies neighbours and sends the change to clients; the marks are removed here
        // because cleanUp handles only entities.
        marks.forEach(p -> planet().setBlock(p, Blocks.AIR.defaultBlockState(), 3));
    }
}
