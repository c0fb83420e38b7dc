/*
 * Runs the earthquake, flood, blizzard and wildfire on the shared test server and checks what each
 * does to blocks, entities, the player and the client's screen effects. Tests that allow block
 * changes use row z 0 and the tests with griefing off use row z 300, so the two sets do not
 * overlap. start and tickTo are also called from DisasterRulesTest. start issues the console
 * command and takes the last entry of the manager's active list as the new disaster. count checks
 * a closed box of blocks against a predicate. cleanUp restores the config, weather, entities and
 * player state that the tests change.
 */
package com.garletra.disastermod.disaster;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.client.ClientEffects;
import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.disaster.impl.WildfireDisaster;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The earthquake, flood, blizzard and wildfire, in x 1000..1600 (z 0 with griefing, z 300 without). */
class EarthquakeFloodBlizzardWildfireTest {
    private static final GarletraConfig CFG = GarletraConfig.CFG;

    @BeforeAll
    static void boot() {
        // The result is unused; the call only ensures the shared server exists before any command
        // runs.
        TestServer.get();
    }

    @AfterEach
    void cleanUp() {
        command("disaster stop");
        CFG.griefing.set(true);
        CFG.blockChangesPerTick.set(220);
        CFG.disasterDamageMultiplier.set(1.0);
        // Clears the rain that the wildfire test turns on.
        overworld().setWeatherParameters(0, 0, false, false);
        Player p = player();
        // The box covers both rows of this class, so flung blocks and other spawned entities are
        // removed. The player is kept.
        overworld().getEntities((Entity) null, new AABB(990, -64, -100, 1610, 400, 400), e -> !(e instanceof Player))
                .forEach(Entity::discard);
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
            p.setItemSlot(slot, ItemStack.EMPTY);
        p.removeAllEffects();
        p.clearFire();
        p.setTicksFrozen(0);
        p.setAirSupply(p.getMaxAirSupply());
        p.setHealth(p.getMaxHealth());
        at(0.5, 64, 0.5);
        ticks(1);
    }

    /**
     * The y coordinate is always 64. The method depends on the command adding its disaster at the
     * end of the active list.
     */
    static ActiveDisaster start(String type, int radius, int x, int z) {
        command("disaster start " + type + " " + radius + " " + x + " 64 " + z);
        List<ActiveDisaster> active = DisasterManager.active(overworld());
        return active.get(active.size() - 1);
    }

    /**
     * Ticks one at a time, so the caller stops exactly at the given age. It does nothing if the
     * disaster is already that old.
     */
    static void tickTo(ActiveDisaster d, int age) {
        while (d.age() < age) ticks(1);
    }

    /**
     * Motion is cleared as well, so the player does not drift from the spot after a pull or a
     * jolt.
     */
    static void at(double x, double y, double z) {
        player().setPos(x, y, z);
        player().setDeltaMovement(0, 0, 0);
    }

    static int count(BiPredicate<BlockPos, BlockState> what, int x0, int y0, int z0, int x1, int y1, int z1) {
        // Both corners are inclusive. For example, 1085..1115 by one layer by -15..15 checks 31 ×
        // 31 = 961 blocks.
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1))
            if (what.test(p, overworld().getBlockState(p))) n++;
        return n;
    }

    static BiPredicate<BlockPos, BlockState> is(Block block) {
        return (p, s) -> s.is(block);
    }

    /**
     * Compares squared distances on x and z only, with an inclusive edge. For r 8, an offset of
     * (6, 5) gives 61 ≤ 64, so it is inside.
     */
    static boolean inDisc(BlockPos p, int x, int z, int r) {
        return (p.getX() - x) * (p.getX() - x) + (p.getZ() - z) * (p.getZ() - z) <= r * r;
    }

    @Test
    void earthquakeOpensFissuresFlingsBlocksShakesAndJolts() {
        at(1100.5, 64, 4.5);
        // Resets the client's effect state left by earlier tests, so a nonzero roll can only come
        // from this earthquake.
        ClientEffects.accept(new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0, 0));
        ActiveDisaster d = start("earthquake", 12, 1100, 0);
        // Age 60 is still in the warning, and the surface layer at y 63 is still all grass.
        tickTo(d, 60);
        assertEquals(0.0F, Minecraft.getInstance().cameraRoll, "no shake in the warning");
        assertEquals(0, count((p, s) -> !s.is(Blocks.GRASS_BLOCK), 1085, 63, -15, 1115, 63, 15));
        boolean shaken = false, falling = false, jolted = false;
        while (d.age() < 320) {
            double before = player().getY();
            ticks(1);
            shaken |= Minecraft.getInstance().cameraRoll != 0.0F;
            jolted |= player().getY() > before + 0.01;
            // Each tick records whether the camera rolled, whether the player rose by more than
            // 0.01, and whether any falling block exists near the epicentre.
            falling |= !overworld().getEntitiesOfClass(FallingBlockEntity.class, new AABB(1080, 0, -20, 1120, 100, 20), e -> true).isEmpty();
        }
        assertTrue(shaken, "shake packets reached the client");
        assertTrue(jolted, "player jolted upward");
        assertTrue(falling, "blocks flung as falling blocks");
        // More than 3 non-grass blocks in the 961-block surface layer count as fissures.
        assertTrue(count((p, s) -> !s.is(Blocks.GRASS_BLOCK), 1085, 63, -15, 1115, 63, 15) > 3, "fissures opened");
        command("disaster stop");
        ticks(1);
        assertEquals(0.0F, Minecraft.getInstance().cameraRoll, "CLEAR ends the shake");
    }

    @Test
    void floodRisesWithinRadiusAndBudgetPullsEntitiesAndDrains() {
        CFG.blockChangesPerTick.set(8);
        at(1254.5, 64, 0.5);
        // The first-rise counts below expect water at y 64, so the flood has to find the ground
        // under this block and not start at the leaves.
        overworld().setBlock(new BlockPos(1250, 75, 0), Blocks.OAK_LEAVES.defaultBlockState(), 3); // foliage over the epicentre
        ActiveDisaster d = start("flood", 8, 1250, 0);
        tickTo(d, 90);
        assertEquals(0, count(is(Blocks.WATER), 1240, 60, -10, 1260, 75, 10), "no water before the first rise");
        ticks(1);
        // At age 91, the tick after the dry check at 90, exactly 8 blocks of the y 64 layer are
        // filled, the whole per-tick budget.
        assertEquals(8, count(is(Blocks.WATER), 1240, 64, -10, 1260, 64, 10), "budget of 8 per tick");
        ticks(1);
        assertEquals(16, count(is(Blocks.WATER), 1240, 64, -10, 1260, 64, 10));
        // The budget is raised so the flood can reach its full height by age 400.
        CFG.blockChangesPerTick.set(220);
        tickTo(d, 200);
        assertTrue(player().getAirSupply() < player().getMaxAirSupply(), "short of air");
        // The player started 4 blocks east at 1254.5 and must end within 2.5 blocks of the
        // epicentre's centre.
        assertTrue(Math.abs(player().getX() - 1250.5) < 2.5, "pulled toward the epicentre: " + player().getX());
        at(0.5, 64, 0.5);
        tickTo(d, 400);
        // The number of y 64 blocks within radius 8 of the epicentre is the size of one full
        // layer.
        int disc = count((p, s) -> inDisc(p, 1250, 0, 8), 1242, 64, -8, 1258, 64, 8);
        // Each of the seven layers from 64 to 70 must hold exactly one disc of water, with nothing
        // outside the disc.
        for (int y = 64; y <= 70; y++)
            assertEquals(disc, count(is(Blocks.WATER), 1230, y, -20, 1270, y, 20), "layer " + y + " fills the disc only");
        assertEquals(0, count(is(Blocks.WATER), 1230, 71, -20, 1270, 80, 20), "rises 6 above the surface");
        CFG.blockChangesPerTick.set(8);
        // With the budget back at 8, removing the newest blocks first empties layer 70 before
        // layer 64 loses any water.
        tickTo(d, 610); // 30 fade ticks drain 240, newest first
        assertEquals(0, count(is(Blocks.WATER), 1240, 70, -10, 1260, 70, 10));
        assertEquals(disc, count(is(Blocks.WATER), 1240, 64, -10, 1260, 64, 10));
        // Stop removes whatever water the fade left.
        command("disaster stop");
        assertEquals(0, count(is(Blocks.WATER), 1230, 60, -20, 1270, 80, 20), "drained at the end");
    }

    @Test
    void blizzardSnowsFreezesChillsHurtsByMultiplierAndFogs() {
        // A 4 × 4 patch of surface water gives the blizzard something to freeze.
        for (BlockPos p : BlockPos.betweenClosed(1404, 63, -2, 1407, 63, 1))
            overworld().setBlock(p, Blocks.WATER.defaultBlockState(), 3);
        // Damage starts switched off so the first assertions can check that nothing is recorded.
        CFG.disasterDamageMultiplier.set(0.0);
        at(1400.5, 64, 0.5);
        ClientEffects.accept(new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0, 0));
        List<Float> cold = new ArrayList<>();
        // Records only cold damage to the player, after the multiplier is applied. It is
        // registered before the start and removed in finally, so it cannot reach other tests.
        Consumer<LivingDamageEvent.Post> listener = e -> {
            if (e.getEntity() == player() && e.getSource().is(ModDamageTypes.BLIZZARD)) cold.add(e.getNewDamage());
        };
        NeoForge.EVENT_BUS.addListener(listener);
        ActiveDisaster d = start("blizzard", 16, 1400, 0);
        try {
            tickTo(d, 400);
            assertEquals(List.of(), cold, "multiplier 0 turns damage off");
            assertEquals(ScreenEffectPacket.Effect.BLIZZARD_FOG, ClientEffects.fogKind());
            // The player stands at the epicentre, and both slowdown effects are checked together.
            assertTrue(player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN) && player().hasEffect(MobEffects.DIG_SLOWDOWN));
            assertTrue(count(is(Blocks.ICE), 1404, 63, -2, 1407, 63, 1) > 0, "surface water frozen");
            assertTrue(count((p, s) -> s.is(Blocks.SNOW) && s.getValue(SnowLayerBlock.LAYERS) > 1, 1384, 64, -16, 1416, 64, 16) > 0, "snow piles up");
            while (d.age() % 10 != 1) ticks(1);
            // After the loop above steps to an age ending in 1, such as 401, the player without
            // armour has started to freeze.
            assertTrue(player().getTicksFrozen() > 0, "freezing without leather");

            CFG.disasterDamageMultiplier.set(2.5);
            while (cold.isEmpty() && d.age() < 640) ticks(1);
            // The loop above waits at most until age 640 for the first hit. A single 2.5 hit means
            // the unscaled hit is 1.0 at a multiplier of 1.
            assertEquals(List.of(2.5F), cold, "cold damage scaled by the multiplier");
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }

        player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LEATHER_HELMET));
        player().setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
        player().setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.LEATHER_LEGGINGS));
        player().setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.LEATHER_BOOTS));
        // Freezing and effects from the first half are cleared so the armoured check starts from
        // zero.
        player().setTicksFrozen(0);
        player().removeAllEffects();
        ticks(1);
        while (d.age() % 10 != 1) ticks(1);
        // Steps again to an age ending in 1 before reading the freeze counter.
        assertEquals(0, player().getTicksFrozen(), "four leather pieces keep the cold out");
        assertTrue(player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "but still slowed");
        command("disaster stop");
        ticks(1);
        // The blizzard's end switches the client fog back to CLEAR.
        assertEquals(ScreenEffectPacket.Effect.CLEAR, ClientEffects.fogKind(), "fog cleared at the end");
    }

    @Test
    void wildfireSpreadsOverFuelBurnsEntitiesIsDousedAndCleared() {
        // The y 64 floor is fuel: planks, with leaves wherever x + z is a multiple of 7.
        for (BlockPos p : BlockPos.betweenClosed(1540, 64, -10, 1560, 64, 10))
            overworld().setBlock(p, (p.getX() + p.getZ()) % 7 == 0 ? Blocks.OAK_LEAVES.defaultBlockState() : Blocks.OAK_PLANKS.defaultBlockState(), 3);
        // The player stands on the fuel at the epicentre so the fire front reaches them early.
        at(1550.5, 65, 0.5);
        WildfireDisaster d = (WildfireDisaster) start("wildfire", 10, 1550, 0);
        tickTo(d, 51);
        assertTrue(player().isOnFire(), "caught in the front");
        assertTrue(player().getLastDamageSource().is(ModDamageTypes.WILDFIRE));
        at(0.5, 64, 0.5);
        tickTo(d, 160);
        int fire = count(is(Blocks.FIRE), 1530, 64, -20, 1570, 70, 20);
        // After the player has moved away, more than 30 fires by age 160 show the spread.
        assertTrue(fire > 30, "spread over the fuel: " + fire);
        // Every fire must lie within radius 11 of the epicentre, one block past the configured 10.
        assertEquals(fire, count((p, s) -> s.is(Blocks.FIRE) && inDisc(p, 1550, 0, 11), 1530, 64, -20, 1570, 70, 20), "within the radius");
        // Starts rain with a 6000-tick duration and no thunder.
        overworld().setWeatherParameters(0, 6000, true, false);
        tickTo(d, 220);
        int wet = count(is(Blocks.FIRE), 1530, 64, -20, 1570, 70, 20);
        // The disaster's own counter of doused fires and the lower fire count must both show the
        // rain working.
        assertTrue(d.extinguished() > 0 && wet < fire, "rain douses: " + fire + " -> " + wet);
        command("disaster stop");
        // Stop empties the front, and the fires it held are removed.
        assertEquals(0, d.frontSize());
        assertTrue(count(is(Blocks.FIRE), 1530, 64, -20, 1570, 70, 20) < wet, "remaining front fire cleared");
    }

    @Test
    void withGriefingOffNoBlockChangesOnlyEffects() {
        CFG.griefing.set(false);
        // Fuel for the wildfire and one water block for the blizzard, so those disasters have
        // something they could change.
        for (BlockPos p : BlockPos.betweenClosed(1540, 64, 290, 1560, 64, 310))
            overworld().setBlock(p, Blocks.OAK_PLANKS.defaultBlockState(), 3);
        overworld().setBlock(new BlockPos(1404, 63, 300), Blocks.WATER.defaultBlockState(), 3);
        // The snapshot is taken before any disaster starts. It is compared with the one taken at
        // the end.
        List<BlockState> before = snapshot();
        ClientEffects.accept(new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0, 0));
        ActiveDisaster quake = start("earthquake", 12, 1100, 300);
        start("flood", 8, 1250, 300);
        start("blizzard", 16, 1400, 300);
        start("wildfire", 10, 1550, 300);
        at(1550.5, 65, 300.5);
        // All four disasters started together, so the earthquake's age also times the others.
        tickTo(quake, 51);
        while (!player().isOnFire() && quake.age() < 150) ticks(1); // the front is random, so give it time
        assertTrue(player().isOnFire(), "the invisible front still burns");
        player().clearFire();
        at(1400.5, 64, 300.5);
        tickTo(quake, 200);
        // After the player moves to the blizzard, its fog and slowness still apply without
        // griefing.
        assertEquals(ScreenEffectPacket.Effect.BLIZZARD_FOG, ClientEffects.fogKind());
        assertTrue(player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        at(1100.5, 64, 302.5);
        boolean shaken = false;
        // Ten ticks beside the earthquake are enough for at least one shake packet to arrive.
        for (int i = 0; i < 10; i++) {
            ticks(1);
            shaken |= Minecraft.getInstance().cameraRoll != 0.0F;
        }
        assertTrue(shaken, "shake packets still sent");
        assertTrue(overworld().getEntitiesOfClass(FallingBlockEntity.class, new AABB(1080, 0, 280, 1120, 100, 320), e -> true).isEmpty());
        // States are compared in the fixed iteration order of the snapshot box.
        assertEquals(before, snapshot(), "no block changed");
    }

    /**
     * Walks x 1080..1570, y 55..75 and z 280..320, which is 491 × 21 × 41 = 422,751 states
     * covering all four epicentres at z 300.
     */
    private static List<BlockState> snapshot() {
        List<BlockState> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(1080, 55, 280, 1570, 75, 320))
            out.add(overworld().getBlockState(p));
        return out;
    }
}
