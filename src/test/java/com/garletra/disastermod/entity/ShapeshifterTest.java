/*
 * Checks single shapeshifters in the overworld strip x 5000..5600: the spawn command, growing up,
 * saved health, disguises, grudges, target sharing, chewing out of walls and moving away from
 * light. Each test works at its own x so mobs and blocks stay apart. Tests that place blocks clear
 * them at the end. cleanUp discards every non-player entity in AREA, moves the player home and
 * restores the griefing setting read when the instance was made.
 */
package com.garletra.disastermod.entity;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant.ADULT;
import static com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant.ELDER;
import static com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant.JUVENILE;
import static org.junit.jupiter.api.Assertions.*;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShapeshifterTest {
    private static final AABB AREA = new AABB(5000, -64, -100, 5600, 320, 100);
    private final boolean griefing = GarletraConfig.CFG.griefing.get();

    @BeforeAll
    static void boot() {
        TestServer.get();
    }

    @AfterEach
    void cleanUp() {
        overworld().getEntities((Entity) null, AREA, e -> e != player()).forEach(Entity::discard);
        player().setPos(0.5, 64, 0.5);
        GarletraConfig.CFG.griefing.set(griefing);
    }

    /**
     * Places the mob at a fixed y of 64, whatever the terrain there.
     */
    static ShapeshifterEntity spawn(ShapeshifterVariant variant, double x, double z) {
        ShapeshifterEntity e = ShapeshifterEntity.create(overworld(), variant);
        e.moveTo(x, 64, z, 0, 0);
        overworld().addFreshEntity(e);
        return e;
    }

    /**
     * Adds a second named server player at (x, 64, z); since it is not player(), cleanUp discards
     * it with the mobs.
     */
    static ServerPlayer stranger(String name, double x, double z) {
        ServerPlayer p = new ServerPlayer(TestServer.get(), overworld(), name);
        p.moveTo(x, 64, z, 0, 0);
        overworld().addFreshEntity(p);
        return p;
    }

    private static void fill(BlockPos from, BlockPos to, Block block) {
        // Flag 3 both updates neighbours and sends the change to clients.
        BlockPos.betweenClosed(from, to).forEach(p -> overworld().setBlock(p, block.defaultBlockState(), 3));
    }

    @Test
    void spawnCommandPutsPersistentShapeshiftersOfThatStageOnAGrid() {
        player().setPos(5010.5, 64, 10.5);
        // With the player at 5010.5, 10.5, the five elders stand on whole-block coordinates, x
        // from 5009 to 5012 and z 9 or 10.
        assertEquals(List.of("Spawned 5 elder shapeshifter(s)"), command("shapeshifter spawn elder 5"));
        List<ShapeshifterEntity> made = overworld().getEntitiesOfClass(ShapeshifterEntity.class, AREA, e -> true);
        assertEquals(5, made.size());
        assertTrue(made.stream().allMatch(e -> e.getVariant() == ELDER && e.isPersistenceRequired()));
        assertEquals(Set.of(5009.0, 5010.0, 5011.0, 5012.0), made.stream().map(Entity::getX).collect(Collectors.toSet()));
        assertEquals(Set.of(9.0, 10.0), made.stream().map(Entity::getZ).collect(Collectors.toSet()));
        // The variant name is echoed lowercased in the error, and no further mob is spawned.
        assertEquals(List.of("Unknown variant: titan"), command("shapeshifter spawn Titan 3"));
        assertEquals(5, overworld().getEntitiesOfClass(ShapeshifterEntity.class, AREA, e -> true).size());
    }

    @Test
    void aJuvenileThatHasGrownUpBecomesAnAdultOrElderAtFullHealth() {
        ShapeshifterEntity e = spawn(JUVENILE, 5030.5, 0.5);
        CompoundTag tag = new CompoundTag();
        e.addAdditionalSaveData(tag);
        // Saved growth is set so that the mob is still juvenile after one tick and grown after the
        // second.
        tag.putInt("GrowthTicks", 14_398);
        e.readAdditionalSaveData(tag);
        // Height before growing, to show the bounding box is rebuilt for the new stage.
        float height = e.getBbHeight();
        ticks(1);
        assertEquals(JUVENILE, e.getVariant());
        ticks(1);
        assertNotEquals(JUVENILE, e.getVariant());
        // The new stage starts at its own max health, not the juvenile's.
        assertEquals(e.getVariant().maxHealth(), e.getHealth(), 1e-4);
        assertTrue(e.getBbHeight() > height);
    }

    @Test
    void aDamagedShapeshifterIsLoadedWithItsSavedHealth() {
        ShapeshifterEntity e = ShapeshifterEntity.create(overworld(), ADULT);
        e.setHealth(5.0F);
        // A juvenile instance loads an adult's save: the saved variant must win, and switching to
        // it must not reset health to the adult's maximum.
        ShapeshifterEntity loaded = ShapeshifterEntity.create(overworld(), JUVENILE);
        loaded.load(e.saveWithoutId(new CompoundTag()));
        assertEquals(ADULT, loaded.getVariant());
        assertEquals(5.0F, loaded.getHealth());
    }

    @Test
    void killingAPlayerDisguisesItUntilItIsHurtThenTheGuiseReturns() {
        ShapeshifterEntity e = spawn(ADULT, 5040.5, 0.5);
        ServerPlayer victim = stranger("Steve", 5041.5, 0.5);
        victim.setHealth(1.0F);
        // At 1 health the victim dies from the hit, which is what lets the mob take its name and
        // UUID.
        assertTrue(e.doHurtTarget(victim));
        assertTrue(e.isDisguised());
        assertEquals("Steve", e.getCustomName().getString());
        assertEquals(victim.getUUID(), e.getDisguiseUuid().orElseThrow());
        // A hit from a second player reveals it; 160 ticks later the disguise is back.
        stranger("Alex", 5039.5, 0.5).attack(e);
        assertTrue(e.isRevealed());
        assertFalse(e.isDisguised());
        ticks(160);
        assertTrue(e.isDisguised());
    }

    @Test
    void disguiseRules() {
        // A juvenile cannot disguise, and a blow that does not kill takes no appearance.
        ShapeshifterEntity young = spawn(JUVENILE, 5050.5, 0.5);
        ServerPlayer weak = stranger("Weak", 5051.5, 0.5);
        weak.setHealth(1.0F);
        assertTrue(young.doHurtTarget(weak));
        assertFalse(young.isDisguised());
        assertNull(young.getCustomName());
        ShapeshifterEntity adult = spawn(ADULT, 5050.5, 5.5);
        // A full-health player survives the blow, so no appearance is taken.
        assertTrue(adult.doHurtTarget(stranger("Tough", 5051.5, 5.5)));
        assertFalse(adult.isDisguised());
    }

    @Test
    void aHurtShapeshifterTargetsThePlayerWhoHurtIt() {
        ShapeshifterEntity e = spawn(ADULT, 5060.5, 0.5);
        // The attacker is 15 blocks away; two ticks give the mob time to take it as its target.
        ServerPlayer alex = stranger("Alex", 5075.5, 0.5);
        alex.attack(e);
        ticks(2);
        assertSame(alex, e.getTarget());
    }

    @Test
    void grudgeRules() {
        // A creative attacker and one beyond 96 blocks are not hunted.
        ShapeshifterEntity a = spawn(ADULT, 5070.5, 20.5);
        ServerPlayer creative = stranger("Builder", 5072.5, 20.5);
        // instabuild is the creative-mode ability flag; the hit is still recorded as a grudge,
        // checked below, but not acted on.
        creative.getAbilities().instabuild = true;
        creative.attack(a);
        ShapeshifterEntity b = spawn(ADULT, 5070.5, -20.5);
        ServerPlayer far = stranger("Far", 5070.5, -20.5);
        far.attack(b);
        // Moving the attacker to 5200.5, about 130 blocks away, puts it past the 96-block range.
        far.setPos(5200.5, 64, -20.5);
        ticks(2);
        assertNull(a.getTarget());
        assertNull(b.getTarget());
        assertEquals(creative.getUUID(), a.grudgeTarget());
    }

    @Test
    void aTargetIsSharedWithTwoKinAndAnElderRalliesFourMore() {
        ServerPlayer prey = stranger("Prey", 5100.5, -5.5);
        ShapeshifterEntity elder = spawn(ELDER, 5100.5, 0.5);
        // Three adults stand within four blocks of the elder; the other four stand in a row about
        // 15 blocks south.
        List<ShapeshifterEntity> kin = List.of(spawn(ADULT, 5102.5, 0.5), spawn(ADULT, 5103.5, 0.5),
                spawn(ADULT, 5104.5, 0.5), spawn(ADULT, 5097.5, 15.5), spawn(ADULT, 5099.5, 15.5),
                spawn(ADULT, 5101.5, 15.5), spawn(ADULT, 5103.5, 15.5));
        // setTarget spreads at once to exactly two of the seven, none of them among the far four;
        // after 40 ticks six hunt the prey, so one of the seven still does not.
        elder.setTarget(prey);
        assertEquals(2, kin.stream().filter(k -> k.getTarget() == prey).count());
        assertTrue(kin.subList(3, 7).stream().allMatch(k -> k.getTarget() == null));
        ticks(40);
        assertEquals(6, kin.stream().filter(k -> k.getTarget() == prey).count());
    }

    @Test
    void aWalledInShapeshifterChewsThroughTheSoftestWallAndWalksOut() {
        GarletraConfig.CFG.griefing.set(true);
        BlockPos at = new BlockPos(5130, 64, 0);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Two-high walls on all four sides, dirt only to the east, so the softest wall is
            // known in advance.
            fill(at.relative(d), at.relative(d).above(), d == Direction.EAST ? Blocks.DIRT : Blocks.STONE);
        }
        ShapeshifterEntity e = spawn(ADULT, 5130.5, 0.5);
        ticks(200);
        assertTrue(overworld().getBlockState(at.east().above()).isAir()); // a ledge it can climb
        // The west stone is whole, so only the softer wall was chewed.
        assertTrue(overworld().getBlockState(at.west()).is(Blocks.STONE));
        // Navigating through the gap must carry it past x 5131.5, outside the east wall.
        e.getNavigation().moveTo(5133.5, 65, 0.5, 1.0);
        ticks(80);
        assertTrue(e.getX() > 5131.5, e.position().toString());
        // Clears the 3 by 2 by 3 box of walls, and any dirt left, for later tests.
        fill(at.offset(-1, 0, -1), at.offset(1, 1, 1), Blocks.AIR);
    }

    @Test
    void aWalledInShapeshifterChewsNothingWithGriefingOffOrThroughObsidian() {
        BlockPos stone = new BlockPos(5140, 64, 0), obsidian = new BlockPos(5140, 64, 10);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            fill(stone.relative(d), stone.relative(d).above(), Blocks.STONE);
            fill(obsidian.relative(d), obsidian.relative(d).above(), Blocks.OBSIDIAN);
        }
        GarletraConfig.CFG.griefing.set(false);
        ShapeshifterEntity e = spawn(ADULT, 5140.5, 0.5);
        ticks(200);
        // The first mob is discarded before griefing goes on, so it cannot chew the stone once
        // allowed.
        e.discard();
        GarletraConfig.CFG.griefing.set(true);
        spawn(ADULT, 5140.5, 10.5);
        ticks(200);
        for (Direction d : Direction.Plane.HORIZONTAL) {
            assertTrue(overworld().getBlockState(stone.relative(d)).is(Blocks.STONE));
            assertTrue(overworld().getBlockState(obsidian.relative(d).above()).is(Blocks.OBSIDIAN));
        }
        // One fill spans both enclosures, from the stone one's corner to the obsidian one's.
        fill(stone.offset(-1, 0, -1), obsidian.offset(1, 1, 1), Blocks.AIR);
    }

    @Test
    void aShapeshifterByALightWalksToADarkerBlock() {
        // A stone roof at y 67 over a 31 by 31 area shuts out the sky, so away from the glowstone
        // the light can fall below 8.
        fill(new BlockPos(5150, 67, -15), new BlockPos(5180, 67, 15), Blocks.STONE);
        fill(new BlockPos(5165, 64, 0), new BlockPos(5165, 64, 0), Blocks.GLOWSTONE);
        // The mob starts one block east of the glowstone, where the light is at least 8.
        ShapeshifterEntity e = spawn(ADULT, 5166.5, 0.5);
        assertTrue(overworld().getMaxLocalRawBrightness(e.blockPosition()) >= 8);
        ticks(200);
        assertTrue(overworld().getMaxLocalRawBrightness(e.blockPosition()) < 8, e.blockPosition().toString());
        fill(new BlockPos(5165, 64, 0), new BlockPos(5165, 64, 0), Blocks.AIR);
        fill(new BlockPos(5150, 67, -15), new BlockPos(5180, 67, 15), Blocks.AIR);
    }
}
