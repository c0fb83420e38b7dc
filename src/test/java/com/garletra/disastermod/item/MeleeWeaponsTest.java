/*
 * Checks each melee weapon's on-hit effect. The player attacks villagers with a fresh stack, and
 * health, effects, motion and durability are read straight after the call. No ticks run, so
 * whatever motion a hit gives stays for the assertions. Each test uses its own x from 3010 to
 * 3070. Villagers made here are kept in spawned and discarded in cleanUp, which also empties the
 * hand, clears effects, heals, stops and moves the player home.
 */
package com.garletra.disastermod.item;

import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MeleeWeaponsTest {
    private final List<Villager> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() {
        spawned.forEach(Villager::discard);
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.removeAllEffects();
        p.setHealth(p.getMaxHealth());
        p.setDeltaMovement(Vec3.ZERO);
        p.moveTo(0.5, 64, 0.5, 0, 0);
    }

    /** Not ticked, so it stays airborne unless told. */
    private Villager villager(double x, double z, float yaw) {
        Villager v = EntityType.VILLAGER.create(overworld());
        v.moveTo(x, 64, z, yaw, 0);
        overworld().addFreshEntity(v);
        // The list lets cleanUp discard every villager this test made.
        spawned.add(v);
        return v;
    }

    /** The player at (x, 64, z) swings a fresh item at the target, as the engine does. */
    private ItemStack hit(DeferredHolder<Item, Item> item, double x, double z, LivingEntity target) {
        ServerPlayer p = player();
        // Yaw 0 faces +z, and every caller stands the player two blocks north of its target, so
        // the blow lands due south.
        p.moveTo(x, 64, z, 0, 0);
        ItemStack stack = new ItemStack(item.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.attack(target);
        return stack;
    }

    @Test
    void tremorBladeJoltsAndSlowsTheTarget() {
        Villager v = villager(3010.5, 0.5, 0);
        ItemStack blade = hit(ModItems.TREMOR_BLADE, 3010.5, -1.5, v);
        assertTrue(v.getHealth() < v.getMaxHealth());
        assertEquals(40, v.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        assertEquals(0, v.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(v.getDeltaMovement().y >= 0.25, v.getDeltaMovement().toString());
        // One point of wear for the hit.
        assertEquals(1, blade.getDamageValue());
    }

    @Test
    void fissureAxeThrowsTheTargetAndGroundedNeighboursOnly() {
        Villager target = villager(3020.5, 0.5, 0);
        Villager grounded = villager(3022.5, 0.5, 0);
        // The airborne villager is as close as the grounded one but is not flagged on the ground,
        // and it must be left alone.
        grounded.setOnGround(true);
        Villager airborne = villager(3020.5, 2.5, 0);
        // Six blocks east and grounded, but out of reach.
        Villager far = villager(3026.5, 0.5, 0);
        far.setOnGround(true);
        ItemStack axe = hit(ModItems.FISSURE_AXE, 3020.5, -1.5, target);
        for (Villager v : List.of(target, grounded)) {
            // Target and grounded neighbour both get Slowness II (amplifier 1) and an upward throw
            // of at least 0.45.
            assertEquals(1, v.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
            assertTrue(v.getDeltaMovement().y >= 0.45, v.getDeltaMovement().toString());
        }
        for (Villager v : List.of(airborne, far)) {
            assertFalse(v.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            assertEquals(Vec3.ZERO, v.getDeltaMovement());
        }
        assertEquals(2, axe.getDamageValue());
    }

    @Test
    void chaosSwordRollsEveryOutcomeAcrossHits() {
        Villager v = villager(3030.5, 0.5, 0);
        ServerPlayer p = player();
        Set<String> seen = new HashSet<>();
        Map<String, Float> loss = new HashMap<>();
        // 200 hits give every outcome a chance to appear; state is reset before each so the
        // outcomes can be told apart.
        for (int i = 0; i < 200; i++) {
            v.setHealth(v.getMaxHealth());
            v.removeAllEffects();
            v.setDeltaMovement(Vec3.ZERO);
            // Zeroing the hurt cooldown lets back-to-back hits land on the same villager.
            v.invulnerableTime = 0;
            p.removeAllEffects();
            // The player starts each hit at 10 health so a gain (drain) or a loss (backfire)
            // shows.
            p.setHealth(10);
            p.invulnerableTime = 0;
            hit(ModItems.CHAOS_SWORD, 3030.5, -1.5, v);
            // The target stands due south of the wielder: +z is away from it.
            double away = v.getDeltaMovement().z;
            // Effects are checked first, then the target's motion along z, then the player's
            // health; shatter is whatever remains.
            String outcome = v.hasEffect(MobEffects.WITHER) && v.hasEffect(MobEffects.WEAKNESS) ? "wither"
                    : v.hasEffect(MobEffects.POISON) && v.hasEffect(MobEffects.HUNGER) ? "rot"
                    : p.hasEffect(MobEffects.DAMAGE_BOOST) && p.hasEffect(MobEffects.MOVEMENT_SPEED) ? "frenzy"
                    : p.hasEffect(MobEffects.CONFUSION) && p.getHealth() < 10 ? "backfire"
                    : away > 2 ? "banish" : away < -1 ? "pull" : p.getHealth() > 10 ? "drain" : "shatter";
            seen.add(outcome);
            // Only the last loss per outcome is kept; pull's loss serves as the sword's plain hit.
            loss.put(outcome, v.getMaxHealth() - v.getHealth());
        }
        assertEquals(Set.of("wither", "rot", "frenzy", "backfire", "banish", "pull", "drain", "shatter"), seen);
        // Shatter's 5 and drain's stolen health land on top of the sword's own hit.
        assertEquals(loss.get("pull") + 5.0F, loss.get("shatter"), 1e-4);
        // The steal is a quarter of what the target has left after the plain hit, capped at 4:
        // with 20 max health and a plain hit of 8, 12 remain, 3 are stolen and drain's loss is 11.
        float stolen = Math.min(4.0F, (v.getMaxHealth() - loss.get("pull")) * 0.25F);
        assertEquals(loss.get("pull") + stolen, loss.get("drain"), 1e-4);
    }

    @Test
    void stormAxeBlowsTheTargetAwayAndUp() {
        Villager v = villager(3040.5, 0.5, 0);
        ItemStack axe = hit(ModItems.STORM_AXE, 3040.5, -1.5, v);
        Vec3 m = v.getDeltaMovement();
        // Pushed along +z, away from the player, and upward, with no sideways x.
        assertTrue(m.z > 1.8 && m.y >= 0.6 && Math.abs(m.x) < 1e-6, m.toString());
        assertEquals(2, axe.getDamageValue());
    }

    @Test
    void thunderHammerShockwaveFallsOffWithDistance() {
        Villager target = villager(3050.5, 0.5, 0);
        Villager near = villager(3052.5, 0.5, 0);
        // Inside the search box, but 3.6 blocks from the target: past the shockwave's reach.
        Villager corner = villager(3053.3, 2.8, 0);
        ItemStack hammer = hit(ModItems.THUNDER_HAMMER, 3050.5, -1.5, target);
        Vec3 t = target.getDeltaMovement();
        Vec3 n = near.getDeltaMovement();
        assertTrue(t.z > 1.2 && t.y >= 0.4, t.toString());
        // The neighbour two blocks east is pushed away from the target (+x), along the swing (+z)
        // and up, but less along z than the target.
        assertTrue(n.x > 0.3 && n.z > 0.3 && n.y > 0.1 && n.z < t.z, n.toString());
        // The corner is 2.8 off in x and 2.3 in z, about 3.62 blocks away, so it gets no push.
        assertEquals(Vec3.ZERO, corner.getDeltaMovement());
        assertEquals(1, hammer.getDamageValue());
    }

    @Test
    void voidDaggerBackstabsOnlyFromBehind() {
        // Yaw 0 faces +z: the player north of it stands behind; yaw 180 faces the player.
        Villager back = villager(3060.5, 0.5, 0);
        Villager front = villager(3062.5, 0.5, 180);
        hit(ModItems.VOID_DAGGER, 3060.5, -1.5, back);
        hit(ModItems.VOID_DAGGER, 3062.5, -1.5, front);
        // Both hits come from the north; only the villager with its back to the player is blinded
        // and loses at least 5 more health.
        assertTrue(back.hasEffect(MobEffects.BLINDNESS));
        assertFalse(front.hasEffect(MobEffects.BLINDNESS));
        assertTrue(back.getHealth() < front.getHealth() - 5, back.getHealth() + " vs " + front.getHealth());
    }

    @Test
    void voidDaggerBlinksBehindTheClosestLookedAtEntityThenCoolsDown() {
        // Yaw 90 faces -x, so "behind" is 1.2 blocks toward +x.
        villager(3070.5, 6.5, 90);
        villager(3070.5, 10.5, 90);
        ServerPlayer p = player();
        ItemStack dagger = new ItemStack(ModItems.VOID_DAGGER.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, dagger);
        // Looking away (north) finds nobody: a miss costs neither cooldown nor durability.
        p.moveTo(3070.5, 64, 0.5, 180, 0);
        assertEquals(InteractionResult.FAIL, p.gameMode.useItem(p, overworld(), dagger, InteractionHand.MAIN_HAND));
        assertFalse(p.getCooldowns().isOnCooldown(dagger.getItem()));

        p.moveTo(3070.5, 64, 0.5, 0, 0);
        // Facing +z, the nearer villager, at z 6.5, is chosen over the one at 10.5.
        assertTrue(p.gameMode.useItem(p, overworld(), dagger, InteractionHand.MAIN_HAND).consumesAction());
        // The player lands 1.2 blocks behind it and is turned toward -x, the way the villager
        // faces, looking at its back.
        assertTrue(p.position().distanceTo(new Vec3(3071.7, 64, 6.5)) < 1e-6, p.position().toString());
        assertTrue(p.getLookAngle().x < -0.5 && Math.abs(p.getLookAngle().z) < 1e-6, p.getLookAngle().toString());
        // A blink costs two points of wear.
        assertEquals(2, dagger.getDamageValue());
        assertTrue(p.getCooldowns().isOnCooldown(dagger.getItem()));

        p.moveTo(3070.5, 64, 0.5, 0, 0);
        // During the cooldown a second use neither moves the player nor wears the dagger.
        p.gameMode.useItem(p, overworld(), dagger, InteractionHand.MAIN_HAND);
        assertEquals(new Vec3(3070.5, 64, 0.5), p.position());
        assertEquals(2, dagger.getDamageValue());
    }
}
