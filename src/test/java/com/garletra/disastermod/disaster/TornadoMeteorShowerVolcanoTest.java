/*
 * Runs the tornado, meteor shower and volcano on the shared test server and checks their entities,
 * block damage and shaking. The griefing tests use row z 0, the crater-budget test uses z -300,
 * and the griefing-off test uses z 300. Some tests build TornadoEntity and MeteorEntity directly
 * instead of through a disaster, to check saving and the block budget on their own. changedBlocks
 * counts differences from the flat terrain. cleanUp restores the config, sends the player home and
 * removes every non-player entity in AREA.
 */
package com.garletra.disastermod.disaster;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.client.ClientEffects;
import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.disaster.impl.MeteorShowerDisaster;
import com.garletra.disastermod.disaster.impl.TornadoDisaster;
import com.garletra.disastermod.entity.MeteorEntity;
import com.garletra.disastermod.entity.TornadoEntity;
import com.garletra.disastermod.network.ScreenEffectPacket;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The tornado, meteor shower and volcano, in x 2000..2600. */
class TornadoMeteorShowerVolcanoTest {
    /**
     * Covers x 2000..2600 with a 10-block margin, all three rows and the full build height.
     */
    private static final AABB AREA = new AABB(1990, -64, -400, 2610, 400, 400);

    @AfterEach
    void cleanUp() {
        command("disaster stop");
        GarletraConfig.CFG.griefing.set(true);
        GarletraConfig.CFG.disasterDamageMultiplier.set(1.0);
        GarletraConfig.CFG.blockChangesPerTick.set(220);
        player().setPos(0.5, 64, 0.5);
        overworld().getEntities((Entity) null, AREA, e -> !(e instanceof Player)).forEach(Entity::discard);
        ticks(1);
    }

    /**
     * Like the other class's start, the new disaster is taken as the last entry of the manager's
     * active list.
     */
    private static ActiveDisaster start(String type, int radius, int x, int z) {
        command("disaster start " + type + " " + radius + " " + x + " 64 " + z);
        List<ActiveDisaster> active = DisasterManager.active(overworld());
        return active.get(active.size() - 1);
    }

    /**
     * The box is a square of half-width r at full height, not a disc.
     */
    private static <T extends Entity> List<T> near(Class<T> type, int x, int z, double r) {
        return overworld().getEntitiesOfClass(type, new AABB(x - r, -64, z - r, x + r, 400, z + r), e -> true);
    }

    /** Counts blocks in the box that differ from the flat terrain (grass 63, dirt 60-62, stone below, air above). */
    private static int changedBlocks(int x0, int z0, int x1, int z1) {
        int changed = 0;
        // Scans y 54..119 in every column of the box. For example, 2040..2120 by -40..40 is 81 ×
        // 81 columns × 66 levels.
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = 54; y < 120; y++) {
                    BlockState expect = y > 63 ? Blocks.AIR.defaultBlockState() : y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState()
                            : y >= 60 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
                    // Reference comparison works because block states are shared single instances,
                    // so any other block or property value counts as changed.
                    if (overworld().getBlockState(new BlockPos(x, y, z)) != expect) changed++;
                }
        return changed;
    }

    @Test
    void tornadoAppearsWandersLiftsTearsAndIsRemovedLateInFade() {
        TornadoDisaster d = (TornadoDisaster) start("tornado", 20, 2080, 0);
        // The first 100 ticks are the warning, and the funnel appears on the next tick.
        ticks(100);
        assertTrue(near(TornadoEntity.class, 2080, 0, 80).isEmpty(), "no funnel during the warning");
        ticks(1);
        TornadoEntity funnel = d.funnel();
        assertNotNull(funnel);
        assertEquals(List.of(funnel), near(TornadoEntity.class, 2080, 0, 80));
        ticks(150); // into the peak
        Villager victim = new Villager(EntityType.VILLAGER, overworld());
        // The victim stands on the ground 1.5 blocks east of the funnel's axis.
        int ground = overworld().getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(funnel.getX() + 1.5), (int) Math.floor(funnel.getZ()));
        victim.setPos(funnel.getX() + 1.5, ground, funnel.getZ());
        overworld().addFreshEntity(victim);
        double top = ground;
        for (int t = 0; t < 8; t++) {
            ticks(1);
            top = Math.max(top, victim.getY());
        }
        assertTrue(top > ground + 1.0, "lifted: " + top);
        // Damage is doubled for the held villager below.
        GarletraConfig.CFG.disasterDamageMultiplier.set(2.0);
        Villager held = new Villager(EntityType.VILLAGER, overworld());
        overworld().addFreshEntity(held);
        for (int t = 0; t < 20; t++) {
            // The villager is put back on the axis every tick for 20 ticks, yet loses exactly 3
            // health, so it is hit once for 1.5 × 2.
            held.setPos(funnel.getX(), ground, funnel.getZ());
            ticks(1);
        }
        assertEquals(held.getMaxHealth() - 3.0F, held.getHealth(), "one funnel hit at twice the damage");
        double far = 0;
        for (int i = 0; i < 440; i++) { // peak and early fade
            ticks(1);
            far = Math.max(far, Math.hypot(funnel.getX() - 2080.5, funnel.getZ() - 0.5));
        }
        // The distance is measured from the start point's block centre. It must exceed 2 blocks
        // and stay under the radius of 20 plus 15.
        assertTrue(far > 2 && far < 20 + 15, "wandered within its leash: " + far);
        assertTrue(funnel.isAlive(), "still there in the early fade");
        assertTrue(changedBlocks(2040, -40, 2120, 40) > 0, "soft blocks torn up");
        ticks(90);
        assertTrue(funnel.isRemoved());
        assertTrue(near(TornadoEntity.class, 2080, 0, 80).isEmpty());
        assertTrue(DisasterManager.active(overworld()).isEmpty());
    }

    @Test
    void aReloadedTornadoLivesOutOnlyTheRestOfItsLifetime() {
        TornadoEntity funnel = new TornadoEntity(overworld(), new Vec3(2200.5, 64, 0.5), new BlockPos(2200, 64, 0), 16, 100);
        overworld().addFreshEntity(funnel);
        ticks(90);
        // The constructor arguments are placeholders; the saved tag overwrites them.
        TornadoEntity reloaded = new TornadoEntity(overworld(), Vec3.ZERO, BlockPos.ZERO, 16, 0);
        reloaded.load(funnel.saveWithoutId(new CompoundTag()));
        funnel.discard();
        overworld().addFreshEntity(reloaded);
        ticks(11);
        // Age and lifetime come from the saved tag: 90 ticks before the save plus 11 after reach
        // 101, past the lifetime of 100.
        assertTrue(reloaded.isRemoved(), "gone at age 101 of 100");
    }

    @Test
    void meteorsFallFromOneSideFasterAtPeakAndDigCraters() {
        start("meteor_shower", 16, 2540, 0);
        Set<UUID> early = new HashSet<>();
        Set<UUID> peak = new HashSet<>();
        Set<UUID> seen = new HashSet<>();
        Set<Long> sides = new HashSet<>();
        // Each meteor is classed by the tick it is first seen: before 180 it is early, from 240 on
        // it is at peak, and the gap between is ignored.
        for (int age = 0; age < 340; age++) {
            ticks(1);
            for (MeteorEntity m : near(MeteorEntity.class, 2540, 0, 80)) {
                if (!seen.add(m.getUUID())) continue; // direction read at spawn, before any blast pushes it
                if (age < 180) early.add(m.getUUID());
                else if (age >= 240) peak.add(m.getUUID());
                // The horizontal heading is rounded to hundredths of a radian; for example, motion
                // (1, 0) gives 0.
                sides.add(Math.round(Math.atan2(m.getDeltaMovement().z, m.getDeltaMovement().x) * 100));
            }
        }
        assertTrue(!early.isEmpty() && peak.size() > 2 * early.size(), early.size() + " early, " + peak.size() + " at peak");
        assertEquals(1, sides.size(), "all from one side: " + sides);
        int crater = 0;
        // Counts non-dirt blocks at y 61, two below the surface, over 41 × 41 = 1681 columns.
        for (int x = 2520; x <= 2560; x++)
            for (int z = -20; z <= 20; z++)
                if (overworld().getBlockState(new BlockPos(x, 61, z)) != Blocks.DIRT.defaultBlockState()) crater++;
        assertTrue(crater > 20, "craters below the surface: " + crater);
    }

    @Test
    void aMeteorCraterStopsAtItsBlockBudget() {
        TestServer.get();
        GarletraConfig.CFG.blockChangesPerTick.set(8);
        // Five meteors at x 2400, 2420 … 2480 on 17-wide glass pads 3 blocks apart, each falling
        // straight down from y 66.
        for (int x = 2400; x <= 2480; x += 20) {
            // A glass surface gives the blast's fire no ground, so only the crater changes blocks.
            BlockPos.betweenClosed(x - 8, 63, -308, x + 8, 63, -292).forEach(p -> overworld().setBlock(p, Blocks.GLASS.defaultBlockState(), 3));
            overworld().addFreshEntity(new MeteorEntity(overworld(), new Vec3(x + 0.5, 66, -299.5),
                    new Vec3(0, -1, 0), MeteorEntity.Variant.METEOR, 2.0F, 6.0F));
        }
        ticks(10);
        for (int x = 2400; x <= 2480; x += 20) {
            int dug = 0;
            for (BlockPos p : BlockPos.betweenClosed(x - 8, 50, -308, x + 8, 70, -292))
                if (!overworld().getBlockState(p).is(p.getY() > 63 ? Blocks.AIR : p.getY() == 63 ? Blocks.GLASS : p.getY() >= 60 ? Blocks.DIRT : Blocks.STONE)) dug++;
            // Every one of the five craters must change exactly 32 blocks.
            assertEquals(8 * 4, dug, "blocks changed by the crater at x " + x);
        }
    }

    @Test
    void volcanoGrowsAConeSpillsLavaThrowsBombsAndShakes() {
        player().setPos(2310.5, 64, 0.5);
        ClientEffects.accept(new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0, 0));
        // Two ticks without a disaster confirm that the roll starts at zero.
        ticks(2);
        assertEquals(0.0F, Minecraft.getInstance().cameraRoll);
        overworld().setBlock(new BlockPos(2300, 75, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3); // foliage over the vent
        start("volcano", 16, 2300, 0);
        ticks(2);
        // Two ticks after the start, the shake is already active.
        assertNotEquals(0.0F, Minecraft.getInstance().cameraRoll, "shake packet reached the client");
        player().setPos(0.5, 64, 0.5);
        Set<UUID> bombs = new HashSet<>();
        for (int i = 0; i < 420; i++) {
            ticks(1);
            // Bombs are MeteorEntity instances; each UUID is collected once over the 420 ticks.
            near(MeteorEntity.class, 2300, 0, 200).forEach(m -> bombs.add(m.getUUID()));
        }
        assertTrue(bombs.size() >= 2, "bombs thrown: " + bombs.size());
        for (int y = 65; y < 71; y++) // the cone's first layers: ring of volcanic rock around the crater
            assertNotEquals(Blocks.AIR, overworld().getBlockState(new BlockPos(2300 + 4, y, 0)).getBlock(), "layer at " + y);
        int lavaOnCone = 0, lavaAway = 0;
        // Lava within 5 blocks of the vent counts as crater lava. Lava at y 64 more than 10 blocks
        // out counts as bomb splash, and anything in between is ignored.
        for (int x = 2150; x <= 2450; x++)
            for (int z = -150; z <= 150; z++)
                for (int y = 64; y < 90; y++)
                    if (overworld().getBlockState(new BlockPos(x, y, z)).is(Blocks.LAVA)) {
                        if (Math.hypot(x - 2300, z) < 5) lavaOnCone++;
                        else if (y == 64 && Math.hypot(x - 2300, z) > 10) lavaAway++;
                    }
        assertTrue(lavaOnCone > 0 && lavaAway > 0, lavaOnCone + " lava in the crater, " + lavaAway + " splashed by bombs");
    }

    @Test
    void withGriefingOffNoDisasterChangesABlock() {
        TestServer.get();
        GarletraConfig.CFG.griefing.set(false);
        // All three disasters run side by side at z 300.
        TornadoDisaster tornado = (TornadoDisaster) start("tornado", 20, 2080, 300);
        ActiveDisaster meteors = start("meteor_shower", 16, 2540, 300);
        start("volcano", 16, 2300, 300);
        Set<UUID> bombs = new HashSet<>();
        for (int i = 0; i < 330; i++) {
            ticks(1);
            near(MeteorEntity.class, 2300, 300, 200).forEach(m -> bombs.add(m.getUUID()));
        }
        assertTrue(tornado.funnel().getStrength() > 0.5F);
        assertTrue(((MeteorShowerDisaster) meteors).meteorsSpawned() > 3);
        // A bomb that is no longer in the level has landed.
        assertTrue(bombs.stream().anyMatch(u -> overworld().getEntity(u) == null), "a bomb landed");
        // The box covers z 150..450 along the whole x range, around all three epicentres.
        assertEquals(0, changedBlocks(2000, 150, 2600, 450));
    }
}
