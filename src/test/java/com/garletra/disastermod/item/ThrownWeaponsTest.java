/*
 * Checks the frag grenade and the proximity mine as the player uses them, driving each case
 * through the helper test instance w and advancing the shared server with ticks. For the grenade
 * it covers a cooked throw, a release that comes too early, and a hold that runs too long. For the
 * mine it covers placement, settling, arming, sneak detection, detonation and expiry. Each test
 * works in its own x strip and z offset so entities from one test do not reach another.
 */
package com.garletra.disastermod.item;

import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.entity.projectile.GrenadeEntity;
import com.garletra.disastermod.entity.projectile.ProximityMineEntity;
import com.garletra.disastermod.registry.ModItems;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Grenades and mines thrown by the player, in x 4280..4400 (helpers from RangedWeaponsTest). */
class ThrownWeaponsTest {
    /**
     * A second test object used only for its helpers; hold, use, all and villager all act on the
     * same player held here.
     */
    final RangedWeaponsTest w = new RangedWeaponsTest();
    final Player player = w.player;

    @AfterEach
    void cleanUp() {
        // Delegates to the helper's cleanup so grenades, mines, villagers and player state from
        // one test do not leak into the next.
        w.cleanUp();
    }

    @Test
    void grenadeIsCookedThrownBouncesAndExplodes() {
        // The returned stack is the one in hand, so setting its count here is what the count
        // assertions later read back.
        ItemStack grenades = w.hold(ModItems.FRAG_GRENADE, 4300.5, 0.5, 0);
        grenades.setCount(3);
        w.use();
        // The grenade is held for 10 ticks before release; that time comes off the fuse, as noted
        // below.
        ticks(10);
        player.releaseUsingItem();
        // One release spends exactly one grenade (3 to 2) and starts the item cooldown.
        assertEquals(2, grenades.getCount());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.FRAG_GRENADE.get()));
        GrenadeEntity grenade = w.all(GrenadeEntity.class).get(0);
        ticks(20);
        assertTrue(grenade.bounces() > 0);
        ticks(29); // the fuse was 60 - 10 held ticks
        assertFalse(grenade.isRemoved());
        // After release 20 + 29 = 49 ticks have passed, so the 50-tick remaining fuse fires on the
        // next tick; the villager is spawned one block from the grenade just before that so it is
        // inside the blast.
        Villager near = w.villager(grenade.getX() + 1.0, grenade.getZ());
        ticks(1);
        assertTrue(grenade.isRemoved());
        assertTrue(near.getHealth() < 11.0f, "about 11 at the centre: " + near.getHealth());
        // The thrower must come out of its own blast unhurt.
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void grenadeFumbledThrowsNothingAndHeldTooLongDropsAtTheFeet() {
        // z 20.5 keeps this test away from the first one's grenade.
        ItemStack grenades = w.hold(ModItems.FRAG_GRENADE, 4300.5, 20.5, 0);
        grenades.setCount(3);
        w.use();
        // A release after a single held tick counts as a fumble: no entity is thrown and no
        // cooldown starts, so the next use is allowed at once.
        ticks(1);
        player.releaseUsingItem();
        assertTrue(w.all(GrenadeEntity.class).isEmpty());
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.FRAG_GRENADE.get()));
        w.use();
        // The player is still using after 55 held ticks, and the 56th tick ends the use by itself;
        // the grenade is then dropped, a grenade is spent, and it explodes within 6 more ticks.
        ticks(55);
        assertTrue(player.isUsingItem());
        ticks(1);
        assertFalse(player.isUsingItem());
        assertEquals(2, grenades.getCount());
        assertEquals(1, w.all(GrenadeEntity.class).size());
        ticks(6);
        assertTrue(w.all(GrenadeEntity.class).isEmpty());
        assertTrue(player.getHealth() < player.getMaxHealth() - 5, "hurt at the feet: " + player.getHealth());
    }

    @Test
    void mineSettlesArmsAfterTwoSecondsThenGoesOffNearAWalker() {
        ItemStack mines = w.hold(ModItems.PROXIMITY_MINE, 4340.5, 0.5, 30);
        mines.setCount(2);
        // Unlike the grenade, the mine is placed on the use call itself, with no hold, and it
        // spends one item and starts a cooldown at once.
        assertTrue(w.use().consumesAction());
        assertEquals(1, mines.getCount());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.PROXIMITY_MINE.get()));
        ticks(10);
        ProximityMineEntity mine = w.all(ProximityMineEntity.class).get(0);
        assertEquals(64.02, mine.getY(), 0.01); // settled on the grass
        // Moves the player off the mine's spot so that only the villager is near it when it goes
        // off; the last assertion checks the player is unhurt.
        player.setPos(4325.5, 64, 0.5); // the thrower walks off
        Villager sneaker = w.villager(mine.getX() + 2.5, mine.getZ());
        sneaker.setShiftKeyDown(true);
        // Counted from placement, 10 + 29 = 39 ticks leave the mine unarmed and the 40th tick arms
        // it, two seconds at 20 ticks per second.
        ticks(29);
        assertFalse(mine.isArmed());
        ticks(1);
        assertTrue(mine.isArmed());
        ticks(20); // a sneaker 2.5 away is under the walking radius but outside the sneaking one
        assertFalse(mine.isRemoved());
        assertEquals(sneaker.getMaxHealth(), sneaker.getHealth());
        sneaker.setShiftKeyDown(false);
        // Once the villager stops sneaking, the mine survives 12 more ticks and is gone on the
        // 13th.
        ticks(12);
        assertFalse(mine.isRemoved());
        ticks(1);
        assertTrue(mine.isRemoved());
        assertTrue(sneaker.getHealth() < sneaker.getMaxHealth());
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void mineThatNeverTriggersTurnsBackIntoAnItemAfterTenMinutes() {
        w.hold(ModItems.PROXIMITY_MINE, 4380.5, 0.5, 30);
        w.use();
        // Moves the player to x 4370.5, ten blocks from where the mine was thrown.
        player.setPos(4370.5, 64, 0.5);
        // 12000 ticks is ten minutes at 20 ticks per second; the mine is still present then and is
        // replaced by a dropped mine item on the next tick.
        ticks(12000);
        assertEquals(1, w.all(ProximityMineEntity.class).size());
        ticks(1);
        assertTrue(w.all(ProximityMineEntity.class).isEmpty());
        assertTrue(w.all(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(ModItems.PROXIMITY_MINE.get())));
    }
}
