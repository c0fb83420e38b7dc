/*
 * Exercises the smart villager behaviour on the shared test server: fleeing from shapeshifters and
 * from distrusted armed players, hiding by doors, helping injured players with food or
 * regeneration, sleep rules, trust changes when a player hurts a villager or kills a shapeshifter,
 * gifts, and the villagerai command. Each test uses its own x strip inside AREA. After each test,
 * cleanUp discards every entity there except the player, resets each recorded block to air, and
 * restores player state, day time and the enabled flag. Trust is read as the sum of the villager's
 * gossip reputation toward the player across every gossip type, so positive and negative entries
 * offset each other.
 */
package com.garletra.disastermod.villager;

import static com.garletra.disastermod.TestServer.command;
import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static net.minecraft.world.entity.ai.memory.MemoryModuleType.HIDING_PLACE;
import static net.minecraft.world.entity.ai.memory.MemoryModuleType.NEAREST_BED;
import static net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET;
import static org.junit.jupiter.api.Assertions.*;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.garletra.disastermod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SmartVillagersTest {
    /**
     * Every test spawns and builds within x 6000..6400 over the full height, so this box is all
     * cleanUp needs to sweep.
     */
    private static final AABB AREA = new AABB(6000, -64, -100, 6400, 320, 100);
    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so this captures
     * the time each test started with and cleanUp puts it back.
     */
    private final long dayTime = overworld().getDayTime();
    /**
     * Blocks placed through place, plus the door's upper half added by hand, are reset to air
     * after the test.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        // Item entities are discarded too, so gifts thrown in one test are never counted by thrown
        // in another.
        overworld().getEntities((Entity) null, AREA, e -> e != player()).forEach(Entity::discard);
        placed.forEach(p -> overworld().setBlock(p, Blocks.AIR.defaultBlockState(), 3));
        player().setPos(0.5, 64, 0.5);
        player().getAbilities().instabuild = false;
        player().setHealth(player().getMaxHealth());
        player().removeAllEffects();
        player().setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player().getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        overworld().setDayTime(dayTime);
        // Turns smart villager AI back on for the next test; the villagerai tests turn it off
        // through the command.
        SmartVillagers.setEnabled(true);
    }

    /**
     * Spawns an adult villager at ground height 64 facing a fixed direction, so distances in the
     * tests are measured from known points.
     */
    private static Villager villager(double x, double z) {
        Villager v = EntityType.VILLAGER.create(overworld());
        v.moveTo(x, 64, z, 0, 0);
        overworld().addFreshEntity(v);
        return v;
    }

    private static ShapeshifterEntity shifter(double x, double z) {
        ShapeshifterEntity s = ShapeshifterEntity.create(overworld(), ShapeshifterVariant.ADULT);
        s.moveTo(x, 64, z, 0, 0);
        overworld().addFreshEntity(s);
        return s;
    }

    private void place(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        overworld().setBlock(pos, block.defaultBlockState(), 3);
        placed.add(pos);
    }

    /**
     * Because the predicate accepts every gossip type, the result is the weighted sum; for example
     * MAJOR_POSITIVE 4 and MINOR_NEGATIVE 6 give 4 × 5 − 6 = 14.
     */
    private static int trust(Villager v) {
        return v.getGossips().getReputation(player().getUUID(), t -> true);
    }

    /**
     * Gifts are detected as dropped item entities within 8 blocks of the villager's box, not by
     * watching the villager's inventory.
     */
    private static List<ItemStack> thrown(Villager v) {
        return overworld().getEntitiesOfClass(ItemEntity.class, v.getBoundingBox().inflate(8), e -> true)
                .stream().map(ItemEntity::getItem).toList();
    }

    /** True when a fresh villager at x, 0.5 starts moving (fleeing) within two ticks. */
    private static boolean flees(double x) {
        // MINOR_NEGATIVE 25 puts trust at −25, past the −20 distrust line used in the threat test.
        Villager v = villager(x, 0.5);
        v.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 25);
        ticks(2);
        // The villager is discarded before its brain is read, so repeated calls at the same x
        // never see each other; the brain still holds the memory after the discard.
        v.discard();
        // A walk target set within two ticks of spawning stands in for the start of fleeing.
        return v.getBrain().hasMemoryValue(WALK_TARGET);
    }

    @Test
    void aVillagerFleesFromAShapeshifterItSeesAlsoAfterGrowingUp() {
        // Daytime, so no sleep behaviour takes part.
        overworld().setDayTime(1000);
        // The player stands 20 blocks off in z and plays no part here.
        player().setPos(6010.5, 64, 20.5);
        Villager v = villager(6010.5, 0.5);
        Villager grown = villager(6010.5, -1.5);
        grown.setBaby(true);
        grown.setBaby(false); // growing up gives it a new brain
        // The shapeshifter starts 8 blocks from the first villager; after 60 ticks both villagers
        // must be more than 12 blocks from it.
        ShapeshifterEntity s = shifter(6018.5, 0.5);
        ticks(60);
        assertTrue(v.distanceTo(s) > 12, "villager " + v.position() + " shapeshifter " + s.position());
        assertTrue(grown.distanceTo(s) > 12, "grown villager " + grown.position());
    }

    @Test
    void aVillagerHidesBesideTheDoorOnTheSideAwayFromAnArmedDistrustedPlayer() {
        overworld().setDayTime(1000);
        // The door's lower half sits at z 13, between the player at z 0.5 and the villager at z
        // 14.3; the refuge at z 14 is the cell beside the door on the far side from the player.
        place(6043, 64, 13, Blocks.OAK_DOOR);
        overworld().setBlock(new BlockPos(6043, 65, 13),
                Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
        placed.add(new BlockPos(6043, 65, 13));
        Villager v = villager(6040.5, 14.3);
        v.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 25);
        player().setPos(6040.5, 64, 0.5);
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.TREMOR_BLADE.get()));
        BlockPos refuge = new BlockPos(6043, 64, 14);
        // Waits at most 40 ticks and stops as soon as the villager reaches the refuge, so it
        // cannot walk on past it before the check.
        for (int i = 0; i < 40 && !v.blockPosition().equals(refuge); i++) ticks(1);
        assertEquals(refuge, v.blockPosition());
        assertEquals(GlobalPos.of(overworld().dimension(), refuge), v.getBrain().getMemory(HIDING_PLACE).orElseThrow());
    }

    @Test
    void aPlayerIsAThreatOnlyWhenDistrustedArmedAndNotCreative() {
        overworld().setDayTime(1000);
        player().setPos(6060.5, 64, 0.5);
        // Each call spawns a fresh villager at −25 trust; only the held item and creative mode
        // change between the three checks.
        assertFalse(flees(6066.5), "unarmed");
        player().setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.TREMOR_BLADE.get()));
        assertTrue(flees(6066.5), "armed");
        player().getAbilities().instabuild = true;
        assertFalse(flees(6066.5), "creative");
        player().getAbilities().instabuild = false;
        // -19 is short of the -20 threshold; positive gossip never cancels distrust.
        Villager mild = villager(6066.5, 4.5);
        mild.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 19);
        Villager mixed = villager(6066.5, -3.5);
        // Mixed has −20 + 20 × 5 = +80 in total trust yet still flees, so the threat check does
        // not use the summed reputation.
        mixed.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 20);
        mixed.getGossips().add(player().getUUID(), GossipType.MAJOR_POSITIVE, 20);
        ticks(2);
        assertFalse(mild.getBrain().hasMemoryValue(WALK_TARGET));
        assertTrue(mixed.getBrain().hasMemoryValue(WALK_TARGET));
    }

    @Test
    void aVillagerBringsFoodToAnInjuredPlayer() {
        overworld().setDayTime(1000);
        player().setPos(6080.5, 64, 0.5);
        // Health 8 of 20 counts as injured for the aid behaviour.
        player().setHealth(8);
        Villager v = villager(6085.5, 0.5);
        v.getInventory().addItem(new ItemStack(Items.BREAD, 6));
        ticks(40);
        List<ItemStack> gifts = thrown(v);
        assertEquals(1, gifts.size());
        assertTrue(gifts.get(0).is(Items.BREAD) && gifts.get(0).getCount() == 4, gifts.toString());
        // Of six bread in one slot, four are thrown as a single stack and two stay in slot 0.
        assertEquals(2, v.getInventory().getItem(0).getCount());
    }

    @Test
    void aidHealsWithoutFoodAndSkipsCreativeAndDislikedPlayers() {
        overworld().setDayTime(1000);
        player().setPos(6100.5, 64, 0.5);
        player().setHealth(8);
        // Creative is checked first, then trust −15, then −14; regeneration appears only at the
        // last step, so −15 still counts as disliked.
        player().getAbilities().instabuild = true;
        Villager v = villager(6104.5, 0.5);
        ticks(30);
        assertFalse(player().hasEffect(MobEffects.REGENERATION), "creative");
        player().getAbilities().instabuild = false;
        v.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 15);
        ticks(30);
        assertFalse(player().hasEffect(MobEffects.REGENERATION), "disliked");
        v.getGossips().add(player().getUUID(), GossipType.MINOR_POSITIVE, 1);
        ticks(30);
        assertTrue(player().hasEffect(MobEffects.REGENERATION));
        // This villager carries no food, so it aids by regeneration alone and throws nothing.
        assertTrue(thrown(v).isEmpty());
    }

    @Test
    void atNightAVillagerSleepsOnlyInALitBedWithNoThreatAround() {
        overworld().setDayTime(11990);
        player().setPos(6120.5, 64, 40.5);
        // The beds at x 6100 and 6140 each have a torch beside them; the bed at 6120 stays dark.
        place(6100, 64, 0, Blocks.RED_BED);
        // Lit and dark are compared only through the torch, so the beds are otherwise placed
        // alike.
        place(6101, 64, 0, Blocks.TORCH);
        place(6120, 64, 0, Blocks.RED_BED);
        place(6140, 64, 0, Blocks.RED_BED);
        place(6141, 64, 0, Blocks.TORCH);
        Villager watched = villager(6100.5, 1.5);
        Villager dark = villager(6120.5, 1.5);
        Villager lit = villager(6140.5, 6.5); // walks to its bed
        ticks(9);
        assertFalse(lit.isSleeping()); // still day
        ticks(40);
        assertTrue(lit.isSleeping() && watched.isSleeping());
        assertFalse(dark.isSleeping());
        assertFalse(dark.getBrain().hasMemoryValue(NEAREST_BED));
        // The shapeshifter appears near the watched villager's bed; within 41 ticks that villager
        // wakes and forgets the bed.
        shifter(6106.5, -8.5);
        ticks(41);
        assertFalse(watched.isSleeping());
        assertFalse(watched.getBrain().hasMemoryValue(NEAREST_BED));
        // 23990 is just before the day turns over at 24000; lit is still asleep 5 ticks later and
        // awake, with its bed memory cleared, 10 ticks after that.
        overworld().setDayTime(23990);
        ticks(5);
        assertTrue(lit.isSleeping());
        assertFalse(dark.isSleeping() || watched.isSleeping()); // woken ones stay up all night
        ticks(10);
        assertFalse(lit.isSleeping());
        assertFalse(lit.getBrain().hasMemoryValue(NEAREST_BED));
    }

    @Test
    void withVillagerAiOffAVillagerSleepsInADarkBed() {
        // With the AI off, the dark-bed rule no longer applies and the villager sleeps in the
        // unlit bed.
        command("villagerai false");
        overworld().setDayTime(11990);
        place(6120, 64, 0, Blocks.RED_BED);
        Villager v = villager(6120.5, 1.5);
        ticks(60);
        assertTrue(v.isSleeping());
        assertEquals(new BlockPos(6120, 64, 0), v.getSleepingPos().orElseThrow());
    }

    @Test
    void onlyVillagersThatSeeAPlayerHurtAVillagerLoseTrust() {
        overworld().setDayTime(1000);
        player().setPos(6160.5, 64, 0.5);
        // A stone wall three blocks high along z 5 stands between the victim at z 0.5 and the
        // walled villager at z 8.5.
        for (int x = 6158; x <= 6167; x++) for (int y = 64; y <= 66; y++) place(x, y, 5, Blocks.STONE);
        Villager victim = villager(6162.5, 0.5);
        Villager witness = villager(6170.5, 0.5);
        Villager walled = villager(6162.5, 8.5);
        Villager far = villager(6180.5, 0.5);
        player().attack(victim);
        // With the default attack damage of 1, one hit takes the victim from 20 to 19.
        assertEquals(19, victim.getHealth());
        assertEquals(-25, trust(victim));
        // The witness is 8 blocks from the victim with a clear line and loses the same 25 as the
        // victim; far, 18 blocks away, and walled keep 0.
        assertEquals(-25, trust(witness));
        assertEquals(0, trust(walled));
        assertEquals(0, trust(far));
    }

    @Test
    void killingAShapeshifterNearVillagersEarnsTheirTrust() {
        player().setPos(6200.5, 64, 0.5);
        // Damage 1000 kills the shapeshifter in one hit; near is 5 blocks from it and far is 15.
        player().getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1000);
        Villager near = villager(6205.5, 0.5);
        Villager far = villager(6225.5, 0.5);
        ShapeshifterEntity s = shifter(6210.5, 0.5);
        player().attack(s);
        assertTrue(s.isDeadOrDying());
        // One kill yields 100 trust with the villager nearby.
        assertEquals(100, trust(near));
        assertEquals(0, trust(far));
    }

    @Test
    void creativePlayersNeitherLoseNorEarnTrust() {
        player().setPos(6260.5, 64, 0.5);
        player().getAbilities().instabuild = true;
        Villager v = villager(6262.5, 0.5);
        // In creative the hit still does damage, but neither the hit nor the later shapeshifter
        // kill changes trust.
        player().attack(v);
        assertTrue(v.getHealth() < 20);
        player().getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1000);
        ShapeshifterEntity s = shifter(6266.5, 0.5);
        player().attack(s);
        assertTrue(s.isDeadOrDying());
        assertEquals(0, trust(v));
    }

    @Test
    void aTrustedPlayerGetsOneGiftPerCooldown() {
        player().setPos(6243.5, 64, 0.5);
        Villager v = villager(6240.5, 0.5);
        v.setVillagerData(v.getVillagerData().setProfession(VillagerProfession.FARMER));
        // MAJOR_POSITIVE 3 gives 15 trust, the lowest value that allows a gift, per the next
        // test's name.
        v.getGossips().add(player().getUUID(), GossipType.MAJOR_POSITIVE, 3);
        // Interacts up to 100 times and stops at the first gift, so a gift that only comes on some
        // interactions is still caught.
        for (int i = 0; i < 100 && thrown(v).isEmpty(); i++) player().interactOn(v, InteractionHand.MAIN_HAND);
        List<ItemStack> gifts = thrown(v);
        assertEquals(1, gifts.size());
        assertTrue(gifts.get(0).is(Items.BREAD) && gifts.get(0).getCount() <= 2, gifts.toString());
        // Fifty more interactions must yield no second gift, because the cooldown is still
        // running.
        for (int i = 0; i < 50; i++) player().interactOn(v, InteractionHand.MAIN_HAND);
        assertEquals(1, thrown(v).size());
    }

    @Test
    void noGiftBelowFifteenTrustOrFromTheOffHand() {
        player().setPos(6283.5, 64, 0.5);
        Villager low = villager(6280.5, 0.5);
        // 4 × 5 − 6 = 14, one below the gift threshold.
        low.getGossips().add(player().getUUID(), GossipType.MAJOR_POSITIVE, 4);
        low.getGossips().add(player().getUUID(), GossipType.MINOR_NEGATIVE, 6);
        Villager liked = villager(6280.5, 20.5);
        // Liked has 100 trust, so only the off hand keeps it from giving.
        liked.getGossips().add(player().getUUID(), GossipType.MAJOR_POSITIVE, 20);
        for (int i = 0; i < 60; i++) {
            player().interactOn(low, InteractionHand.MAIN_HAND);
            player().interactOn(liked, InteractionHand.OFF_HAND);
        }
        assertTrue(thrown(low).isEmpty());
        assertTrue(thrown(liked).isEmpty());
    }

    @Test
    void villagerAiFalseSwitchesItAllOffAndTrueBack() {
        overworld().setDayTime(1000);
        player().setPos(6300.5, 64, 0.5);
        assertEquals(List.of("Smart villager AI set to false"), command("villagerai false"));
        Villager v = villager(6305.5, 0.5);
        shifter(6311.5, 0.5);
        // With the AI off, the attack costs no trust, and the villager does not move away from the
        // shapeshifter 6 blocks off.
        player().attack(v);
        ticks(5);
        assertEquals(0, trust(v));
        assertFalse(v.getBrain().hasMemoryValue(WALK_TARGET));
        assertEquals(List.of("Smart villager AI set to true"), command("villagerai true"));
        ticks(2);
        // Turning the AI back on makes the same villager start moving within 2 ticks.
        assertTrue(v.getBrain().hasMemoryValue(WALK_TARGET));
    }
}
