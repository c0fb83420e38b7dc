/*
 * Checks shifting flesh being eaten, the cosmic core's properties, placing a shapeshifter from the
 * spawn egg, and the creative tab's contents and order. Items are used through the player's game
 * mode, and the server is ticked until eating finishes. cleanUp empties the hand, clears effects,
 * refills food to 20, moves the player home and discards shapeshifters in the box the egg test
 * spawns into.
 */
package com.garletra.disastermod.item;

import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.registry.ModCreativeTabs;
import com.garletra.disastermod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ItemsTest {
    @BeforeAll
    static void boot() {
        TestServer.get();
    }

    @AfterEach
    void cleanUp() {
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.removeAllEffects();
        p.getFoodData().setFoodLevel(20);
        p.moveTo(0.5, 64, 0.5, 0, 0);
        overworld().getEntitiesOfClass(ShapeshifterEntity.class, new AABB(3100, 60, -10, 3130, 70, 10), e -> true)
                .forEach(ShapeshifterEntity::discard);
    }

    @Test
    void shiftingFleshIsEatenOverTicksEvenWhenFullWithItsEffects() {
        ServerPlayer p = player();
        p.moveTo(3100.5, 64, 0.5, 0, 0);
        // Food starts at 10 so the first bites raise it and later ones are taken at a full bar.
        p.getFoodData().setFoodLevel(10);
        ItemStack flesh = new ItemStack(ModItems.SHIFTING_FLESH.get(), 16);
        p.setItemInHand(InteractionHand.MAIN_HAND, flesh);
        // Nausea comes 80% and Hunger II 60% of the time: eat until both have shown.
        for (int eaten = 1; !(p.hasEffect(MobEffects.CONFUSION) && p.hasEffect(MobEffects.HUNGER)); eaten++) {
            assertTrue(p.gameMode.useItem(p, overworld(), flesh, InteractionHand.MAIN_HAND).consumesAction());
            ticks(31);
            assertEquals(17 - eaten, flesh.getCount());
            ticks(1);
            assertEquals(16 - eaten, flesh.getCount());
            assertEquals(Math.min(20, 10 + 4 * eaten), p.getFoodData().getFoodLevel());
        }
        // Nausea is level I (amplifier 0) and Hunger level II (amplifier 1).
        assertEquals(0, p.getEffect(MobEffects.CONFUSION).getAmplifier());
        assertEquals(1, p.getEffect(MobEffects.HUNGER).getAmplifier());
    }

    @Test
    void cosmicCoreIsListedAsAnEpicFireproofStackOf16() {
        // The stack is read from the tab's display items, so the checks cover what the tab lists;
        // orElseThrow fails the test if it is missing.
        ItemStack core = ModCreativeTabs.WEAPONS.get().getDisplayItems().stream()
                .filter(s -> s.is(ModItems.COSMIC_CORE.get())).findFirst().orElseThrow();
        assertEquals("Cosmic Core", core.getHoverName().getString());
        assertEquals(Rarity.EPIC, core.getRarity());
        assertEquals(16, core.getMaxStackSize());
        assertTrue(core.getItem().isFireResistant());
    }

    @Test
    void spawnEggUsedOnABlockSpawnsAShapeshifterOnTheClickedFace() {
        ServerPlayer p = player();
        p.moveTo(3110.5, 64, 0.5, 0, 0);
        ItemStack eggs = new ItemStack(ModItems.SHAPESHIFTER_SPAWN_EGG.get(), 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, eggs);
        // Clicking the top face of the block at (3112, 63, 0) must put the mob at the centre of
        // the block above, (3112.5, 64, 0.5).
        BlockHitResult hit = new BlockHitResult(new Vec3(3112.5, 64, 0.5), Direction.UP, new BlockPos(3112, 63, 0), false);
        assertTrue(p.gameMode.useItemOn(p, overworld(), eggs, InteractionHand.MAIN_HAND, hit).consumesAction());
        List<ShapeshifterEntity> spawned = overworld().getEntitiesOfClass(ShapeshifterEntity.class,
                new AABB(3100, 60, -10, 3130, 70, 10), e -> true);
        assertEquals(1, spawned.size());
        assertEquals(new Vec3(3112.5, 64, 0.5), spawned.get(0).position());
        // One of the two eggs is used up.
        assertEquals(1, eggs.getCount());
    }

    @Test
    void creativeTabListsEveryItemInRegistrationOrder() {
        CreativeModeTab tab = ModCreativeTabs.WEAPONS.get();
        assertEquals("Garletra Disasters", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(ModItems.CHAOS_SWORD.get()));
        // Items are compared as full registry keys, namespace included, in the tab's order.
        List<String> listed = tab.getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
        assertEquals(List.of("tremor_blade", "fissure_axe", "chaos_sword", "storm_axe", "thunder_hammer",
                "void_dagger", "tempest_bow", "siege_crossbow", "rocket_launcher", "frag_grenade", "railgun",
                "meteor_staff", "flamethrower", "proximity_mine", "shifting_flesh", "cosmic_core",
                "shapeshifter_spawn_egg").stream().map(n -> "groszkowomod:" + n).toList(), listed);
    }
}
