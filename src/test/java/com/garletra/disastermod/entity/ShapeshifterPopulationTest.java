/*
 * Checks the per-dimension shapeshifter cap on the shared test server. It covers culling of the
 * excess away from players, refusal of natural spawns at the cap, and the no-despawn setting. Each
 * test sets the cap relative to the shapeshifters already present, so leftover mobs do not skew
 * the numbers. It then spawns a row inside AREA and ticks the server. cleanUp discards everything
 * in AREA in both levels except the player, sends the player home and restores the three config
 * values read when the instance was made.
 */
package com.garletra.disastermod.entity;

import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static com.garletra.disastermod.config.GarletraConfig.CFG;
import static com.garletra.disastermod.entity.shapeshifter.ShapeshifterPopulation.count;
import static org.junit.jupiter.api.Assertions.*;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.garletra.disastermod.registry.ModDimensions;
import com.garletra.disastermod.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShapeshifterPopulationTest {
    static final AABB AREA = new AABB(5000, -64, -100, 5600, 320, 100);
    /**
     * JUnit makes a fresh instance per test by default, so these hold the config as it stood
     * before the test, for cleanUp to put back.
     */
    private final int cap = CFG.maxShapeshiftersPerLevel.get();
    private final boolean noDespawn = CFG.noDespawn.get();
    private final boolean modded = CFG.noDespawnIncludesModded.get();

    static ServerLevel planet() {
        return TestServer.get().getLevel(ModDimensions.SHAPESHIFTER_PLANET);
    }

    @BeforeAll
    static void boot() {
        TestServer.get();
    }

    @AfterEach
    void cleanUp() {
        for (ServerLevel level : List.of(overworld(), planet())) {
            level.getEntities((Entity) null, AREA, e -> e != player()).forEach(Entity::discard);
        }
        player().setPos(0.5, 64, 0.5);
        CFG.maxShapeshiftersPerLevel.set(cap);
        CFG.noDespawn.set(noDespawn);
        CFG.noDespawnIncludesModded.set(modded);
    }

    /**
     * Places n adults one block apart along +x, each on the motion-blocking surface of its own
     * column: for x 5300.5 and i 2 the height is read at column 5302 and the mob stands at 5302.5.
     */
    static List<ShapeshifterEntity> spawn(ServerLevel level, int n, double x, double z) {
        List<ShapeshifterEntity> made = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ShapeshifterEntity e = ShapeshifterEntity.create(level, ShapeshifterVariant.ADULT);
            e.moveTo(x + i, level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) x + i, (int) z), z, 0, 0);
            level.addFreshEntity(e);
            made.add(e);
        }
        return made;
    }

    /**
     * The cap becomes the present count plus room, never below 4: with 1 already on the planet and
     * room 0 it becomes 4, so three more fill it exactly.
     */
    private static int capAbove(ServerLevel level, int room) {
        int max = Math.max(4, count(level) + room);
        CFG.maxShapeshiftersPerLevel.set(max);
        return max;
    }

    @Test
    void theCountIsPerDimensionAndTheExcessFarFromPlayersIsCulled() {
        int inOverworld = count(overworld());
        int max = capAbove(planet(), 0);
        // Three past the cap, about 5300 blocks from the player at the origin.
        spawn(planet(), max - count(planet()) + 3, 5300.5, 0.5);
        assertEquals(max + 3, count(planet()));
        // The overworld count is unchanged, so count is per level.
        assertEquals(inOverworld, count(overworld()));
        ticks(100);
        // Within 100 ticks the three extras are gone, leaving exactly the cap.
        assertEquals(max, count(planet()));
    }

    @Test
    void cullSparesShapeshiftersNearPlayersAndTakesAtMostSixAPass() {
        player().setPos(5500.5, 64, 0.5);
        // One cap that is at least the count in either level, so both can be pushed past the same
        // value.
        int max = Math.max(count(overworld()), capAbove(planet(), 0));
        CFG.maxShapeshiftersPerLevel.set(max);
        // These stand about ten blocks from the player at 5500.5 and must all survive although the
        // overworld is three over the cap.
        List<ShapeshifterEntity> near = spawn(overworld(), max - count(overworld()) + 3, 5490.5, 10.5);
        spawn(planet(), max - count(planet()) + 8, 5300.5, 0.5);
        ticks(100);
        assertTrue(near.stream().allMatch(Entity::isAlive));
        // Eight far extras end at max + 2 after 100 ticks, so six were removed.
        assertEquals(max + 2, count(planet()));
    }

    @Test
    void naturalSpawnsAreRefusedAtTheCap() {
        ServerLevel planet = planet();
        BlockPos ground = new BlockPos(5400, planet.getHeight(Heightmap.Types.MOTION_BLOCKING, 5400, 0), 0);
        // Room 1 leaves space for one more, so the rules are checked first below the cap and then
        // at it.
        int max = capAbove(planet, 1);
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.SHAPESHIFTER.get(), planet, MobSpawnType.NATURAL, ground, planet.getRandom()));
        // Three blocks above the ground the check fails even below the cap.
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.SHAPESHIFTER.get(), planet, MobSpawnType.NATURAL, ground.above(3), planet.getRandom()));
        spawn(planet, max - count(planet), 5410.5, 0.5);
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.SHAPESHIFTER.get(), planet, MobSpawnType.NATURAL, ground, planet.getRandom()));
    }

    @Test
    void noDespawnKeepsAFarMobUntilSwitchedOff() {
        // The mob stands about 5400 blocks from the player; with noDespawn on it lasts five ticks,
        // and one tick after the setting goes off it must be removed.
        CFG.noDespawn.set(true);
        CFG.noDespawnIncludesModded.set(false);
        ShapeshifterEntity far = spawn(overworld(), 1, 5400.5, 0.5).get(0);
        ticks(5);
        assertTrue(far.isAlive());
        CFG.noDespawn.set(false);
        ticks(1);
        assertTrue(far.isRemoved());
    }
}
