/*
 * Checks the shapeshifter portal end to end: the portal, check and portals subcommands, lighting a
 * stone frame with a water bucket, refusal of frames of the wrong size or shape, travel to the
 * planet dimension and back with dwell times and cooldown, and the PortalRegistry saved data.
 * Stone rings are built with frame, and portal blocks are detected with isPortal in either level.
 * After each test, restorePlayer moves the player back to the overworld origin and clears the held
 * item, creative mode and portal cooldown. Each test uses its own x range from 7010 upward so
 * frames never overlap.
 */
package com.garletra.disastermod.world;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.registry.ModBlocks;
import com.garletra.disastermod.registry.ModDimensions;
import com.garletra.disastermod.world.portal.PortalRegistry;
import com.garletra.disastermod.world.portal.ShapeshifterPortalBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PortalTest {
    @AfterEach
    void restorePlayer() {
        ServerPlayer p = player();
        // setPos alone would leave the player in the planet level, so a level change comes first;
        // the later setPos then fixes the position.
        if (p.level() != overworld()) p.changeDimension(
                new DimensionTransition(overworld(), Vec3.ZERO, Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING));
        p.setPos(0.5, 64, 0.5);
        p.setDeltaMovement(Vec3.ZERO);
        // Clears the cooldown left by travel so the next test's dwell is not blocked.
        p.setPortalCooldown(0);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.getAbilities().instabuild = false;
    }

    /** A stone ring along X in the plane z, interior w x h of air from (x, y). */
    private static void frame(int x, int y, int z, int w, int h) {
        // Both loops start at −1 and end at w or h, so the rim is one block outside the interior
        // on every side, corners included; frame(7100, 70, 100, 2, 3) puts stone over x
        // 7099..7102, y 69..73 and leaves air at x 7100..7101, y 70..72.
        for (int i = -1; i <= w; i++) {
            for (int j = -1; j <= h; j++) {
                boolean rim = i < 0 || i == w || j < 0 || j == h;
                overworld().setBlock(new BlockPos(x + i, y + j, z),
                        (rim ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 3);
            }
        }
    }

    private static boolean isPortal(ServerLevel level, int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(ModBlocks.SHAPESHIFTER_PORTAL.get());
    }

    @Test
    void portalCommandBuildsLitFrameAndRecordsIt() {
        // The command builds, lights and validates the frame in one step; the reported position is
        // one block above the requested y.
        assertEquals(List.of("Portal at 7010, 65, 10  frame: OK  lit: OK  2x3 axis=z"),
                command("shapeshifter portal 7010 64 10 z"));
        assertTrue(isPortal(overworld(), 7010, 66, 11));
        assertSame(Direction.Axis.Z, overworld().getBlockState(new BlockPos(7010, 64, 10)).getValue(ShapeshifterPortalBlock.AXIS));
        assertTrue(overworld().getBlockState(new BlockPos(7010, 67, 12)).is(Blocks.STONE));
        // Air at 7012, 64, 13 shows the space around the frame is cleared as well.
        assertTrue(overworld().getBlockState(new BlockPos(7012, 64, 13)).isAir()); // chamber cleared
        assertTrue(PortalRegistry.get(overworld()).all().contains(new BlockPos(7010, 65, 10)));
    }

    @Test
    void checkReportsAFrameAroundThePosition() {
        frame(7100, 70, 100, 2, 3);
        // Checking from an interior point still reports the frame by its bottom-left interior
        // corner, 7100, 70, 100.
        assertEquals(List.of("Valid frame: 2x3 on axis x, bottom-left 7100, 70, 100, lit=false"),
                command("shapeshifter check 7101 71 100"));
    }

    @Test
    void portalsListsTheRecordedOnes() {
        command("shapeshifter portal 7030 64 30");
        assertTrue(command("shapeshifter portals").contains(" - 7030, 65, 30"));
    }

    @Test
    void waterBucketOnAStoneFrameLightsAndRecordsIt() {
        // A 3 × 4 interior whose bottom rim row is at y 63; the click lands on top of rim block
        // 7051, 63, 50.
        frame(7050, 64, 50, 3, 4);
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        BlockPos floor = new BlockPos(7051, 63, 50);
        InteractionResult result = p.gameMode.useItemOn(p, overworld(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        assertEquals(InteractionResult.SUCCESS, result);
        // All 12 interior cells must turn to portal, not just the cell above the click.
        for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) assertTrue(isPortal(overworld(), 7050 + i, 64 + j, 50));
        assertTrue(p.getMainHandItem().is(Items.BUCKET));
        assertTrue(PortalRegistry.get(overworld()).all().contains(new BlockPos(7051, 65, 50)));
    }

    @Test
    void framesOfWrongSizeOrShapeAreRefused() {
        // Width 21 is accepted while 22, at z 122, is refused, so 21 is the widest frame allowed.
        frame(7120, 70, 120, 21, 3);
        assertTrue(command("shapeshifter check 7120 70 120").get(0).startsWith("Valid frame: 21x3"));
        // The frames sit two blocks apart in z so no two rings touch.
        frame(7120, 70, 122, 22, 3); // too wide
        frame(7120, 70, 124, 2, 3);
        overworld().setBlock(new BlockPos(7119, 69, 124), Blocks.AIR.defaultBlockState(), 3); // corner gone
        frame(7120, 70, 126, 2, 3);
        // Stone inside the interior leaves the hollow non-rectangular.
        overworld().setBlock(new BlockPos(7121, 72, 126), Blocks.STONE.defaultBlockState(), 3); // L-shaped hollow
        frame(7120, 70, 128, 2, 3);
        overworld().setBlock(new BlockPos(7122, 71, 128), Blocks.DIRT.defaultBlockState(), 3); // not stone
        // Each broken frame is queried from its bottom-left interior cell and must report the same
        // refusal.
        for (int z = 122; z <= 128; z += 2) {
            assertEquals(List.of("No valid stone frame around 7120, 70, " + z), command("shapeshifter check 7120 70 " + z));
        }
    }

    @Test
    void standingInAPortalTravelsToThePlanetAndBack() {
        command("shapeshifter portal 7250 64 250");
        ServerLevel planet = TestServer.get().getLevel(ModDimensions.SHAPESHIFTER_PLANET);
        ServerPlayer p = player();
        p.setPos(7250.5, 64, 250.5);
        ticks(60);
        assertSame(planet, p.level());
        // Position 7250.5, 250.5 rounds up to 7251, 251 on the planet side.
        BlockPos arrival = new BlockPos(7251, 64, 251); // built at the rounded position
        assertTrue(PortalRegistry.get(planet).all().contains(arrival));
        assertTrue(isPortal(planet, 7252, 65, 251) && p.blockPosition().closerThan(arrival, 2));
        ticks(60); // the cooldown holds while standing in the arrival portal
        assertSame(planet, p.level());
        // Stepping out of the arrival portal for 201 ticks lets the cooldown run out; the next 60
        // ticks back inside then carry the player home.
        p.setPos(7251.5, 63, 253.5);
        ticks(201);
        p.setPos(7251.5, 63, 251.5);
        ticks(60);
        assertSame(overworld(), p.level());
        assertTrue(p.blockPosition().closerThan(new BlockPos(7250, 65, 250), 2), p.blockPosition().toString());
    }

    @Test
    void theDwellCountsGameTicksWhereverOneStands() {
        command("shapeshifter portal 7400 64 400");
        command("shapeshifter portal 7410 64 400");
        ServerPlayer p = player();
        // At x 7401.0 the player straddles two portal columns, and the dwell must keep counting
        // across them.
        p.setPos(7401.0, 64, 400.5); // across both columns
        Villager mob = new Villager(EntityType.VILLAGER, overworld());
        mob.setPos(7410.5, 64, 400.5);
        overworld().addFreshEntity(mob);
        ticks(9);
        assertSame(mob, overworld().getEntity(mob.getUUID()));
        ticks(1);
        // The villager in the other portal is gone after 10 ticks, while the non-creative player
        // needs 60.
        assertNull(overworld().getEntity(mob.getUUID()));
        ticks(49);
        assertSame(overworld(), p.level());
        ticks(1);
        assertSame(TestServer.get().getLevel(ModDimensions.SHAPESHIFTER_PLANET), p.level());
        // Returns the player to the overworld and clears the cooldown before the creative case.
        restorePlayer();
        p.getAbilities().instabuild = true;
        p.setPos(7410.5, 64, 400.5);
        ticks(9);
        assertSame(overworld(), p.level());
        ticks(1);
        // A creative player travels after 10 ticks, like the villager.
        assertSame(TestServer.get().getLevel(ModDimensions.SHAPESHIFTER_PLANET), p.level());
    }

    @Test
    void steppingOutOfAPortalResetsTheDwell() {
        command("shapeshifter portal 7150 64 150");
        ServerPlayer p = player();
        // Each round stands in the portal for 25 ticks and outside it for 6, twice over, and the
        // player must still be in the overworld.
        for (int i = 0; i < 2; i++) {
            p.setPos(7150.5, 64, 150.5);
            ticks(25);
            p.setPos(7150.5, 64, 153.5);
            ticks(6);
        }
        assertSame(overworld(), p.level());
    }

    @Test
    void recordSavesLoadsAndPrunesStaleEntries() {
        command("shapeshifter portal 7350 64 350");
        BlockPos anchor = new BlockPos(7350, 65, 350);
        // Writes the registry to disk; the list is read back by NBT compound type id 10.
        overworld().getDataStorage().save();
        assertTrue(overworld().getDataStorage().savedTag("groszkowomod_portals").getList("Portals", 10).size() > 0);
        // Dropping the cache makes the next PortalRegistry.get load from the saved file rather
        // than return the instance already in memory.
        overworld().getDataStorage().clearCache();
        PortalRegistry loaded = PortalRegistry.get(overworld());
        assertTrue(loaded.all().contains(anchor));
        // A search of radius 16 from five blocks east finds the anchor; once the anchor block is
        // air, the same search returns null and the entry leaves the registry and the command
        // listing.
        assertEquals(anchor, loaded.findNearest(overworld(), anchor.east(5), 16));
        overworld().setBlock(anchor, Blocks.AIR.defaultBlockState(), 3);
        assertNull(loaded.findNearest(overworld(), anchor.east(5), 16));
        assertFalse(loaded.all().contains(anchor));
        assertFalse(command("shapeshifter portals").contains(" - 7350, 65, 350"));
    }
}
