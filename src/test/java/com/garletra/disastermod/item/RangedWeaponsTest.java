/*
 * Each test aims a fresh weapon along +x with hold(), fires it through use() and ticks the shared
 * server. It then counts live projectiles, meteors and changed blocks in AREA, and reads the
 * villagers' health and motion. Each weapon gets its own x range, and tests that change blocks use
 * separate z rows. The fields capture the world time, griefing and the smart villager switch when
 * the instance is made. cleanUp restores them after discarding every non-player entity in AREA,
 * stopping item use and resetting the player.
 */
package com.garletra.disastermod.item;

import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.entity.MeteorEntity;
import com.garletra.disastermod.entity.projectile.ModProjectile;
import com.garletra.disastermod.registry.ModItems;
import com.garletra.disastermod.villager.SmartVillagers;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Bow, crossbow, rocket launcher, railgun, meteor staff and flamethrower: the held weapon used through the player's game mode, in x 4000..4400. */
class RangedWeaponsTest {
    static final AABB AREA = new AABB(3990, -64, -60, 4410, 320, 60);
    final ServerLevel level = overworld();
    final ServerPlayer player = player();
    final boolean griefing = GarletraConfig.griefing();
    final long day = level.getDayTime();
    final boolean smartVillagers = SmartVillagers.isEnabled();

    @AfterEach
    void cleanUp() {
        // Players are kept out so the shared player stays; leftover projectiles and meteors go
        // with the villagers.
        level.getEntitiesOfClass(Entity.class, AREA, e -> !(e instanceof Player)).forEach(Entity::discard);
        player.stopUsingItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setPos(0.5, 64, 0.5);
        player.setYRot(0);
        player.setXRot(0);
        player.setDeltaMovement(Vec3.ZERO);
        ticks(101); // lets every cooldown run out
        // Health is restored after the ticks, so harm taken while cooldowns ran out is undone too.
        player.setHealth(player.getMaxHealth());
        GarletraConfig.CFG.griefing.set(griefing);
        level.setDayTime(day);
        SmartVillagers.setEnabled(smartVillagers);
    }

    /** The player at (x, 64, z) looking along +x, pitched down by pitch degrees, holding a fresh item. */
    ItemStack hold(DeferredHolder<Item, Item> item, double x, double z, float pitch) {
        SmartVillagers.setEnabled(false); // the target villagers neither flee nor wander
        player.setPos(x, 64, z);
        // Yaw -90 faces +x; a positive pitch tilts the aim down.
        player.setYRot(-90);
        player.setXRot(pitch);
        ItemStack stack = new ItemStack(item.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    InteractionResult use() {
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    Villager villager(double x, double z) {
        // Villagers are not tracked here; cleanUp finds them through AREA.
        Villager v = new Villager(EntityType.VILLAGER, level);
        v.setPos(x, 64, z);
        level.addFreshEntity(v);
        return v;
    }

    <T extends Entity> List<T> all(Class<T> type) {
        // Removed entities are left out, so a projectile that has hit something is no longer
        // counted.
        return level.getEntitiesOfClass(type, AREA, e -> !e.isRemoved());
    }

    /** Blocks of the box that pass the test. */
    int count(int x0, int y0, int z0, int x1, int y1, int z1, Predicate<BlockState> test) {
        int n = 0;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
            if (test.test(level.getBlockState(new BlockPos(x, y, z)))) n++;
        return n;
    }

    /** Ground-top blocks (y = 63) no longer grass in the square of half side r around x, z. */
    int dug(int x, int z, int r) {
        // Relies on the ground top at y 63 being grass in these squares before the shot.
        return count(x - r, 63, z - r, x + r, 63, z + r, s -> !s.is(Blocks.GRASS_BLOCK));
    }

    @Test
    void tempestBowFullDrawHitsAndItsGustShovesBystanders() {
        ItemStack bow = hold(ModItems.TEMPEST_BOW, 4010.5, 0.5, 0);
        Villager target = villager(4018.5, 0.5), bystander = villager(4018.5, 2.0);
        use();
        ticks(20);
        player.releaseUsingItem();
        assertEquals(1, all(ModProjectile.class).size());
        assertEquals(1, bow.getDamageValue());
        ticks(6);
        assertTrue(all(ModProjectile.class).isEmpty());
        // The target, starting at 20, loses 7.
        assertEquals(13.0f, target.getHealth(), 0.01f); // 2 + 5 at full draw
        // The bystander, 1.5 blocks aside, takes no damage, only the push.
        assertEquals(bystander.getMaxHealth(), bystander.getHealth());
        assertTrue(bystander.getZ() > 2.1, "gust pushed the bystander away: " + bystander.getZ());
    }

    @Test
    void tempestBowUnderDrawnShootsNothingAndHalfDrawnHitsWeaker() {
        ItemStack bow = hold(ModItems.TEMPEST_BOW, 4010.5, 20.5, 0);
        Villager target = villager(4018.5, 20.5);
        use();
        // One tick of drawing is too short: no arrow and no wear.
        ticks(1);
        player.releaseUsingItem();
        assertTrue(all(ModProjectile.class).isEmpty());
        assertEquals(0, bow.getDamageValue());
        use();
        ticks(10);
        player.releaseUsingItem();
        ticks(8);
        // Ten ticks is half the twenty-tick full draw.
        assertEquals(15.5f, target.getHealth(), 0.01f); // 2 + 5 * 0.5
        assertEquals(1, bow.getDamageValue());
    }

    @Test
    void siegeBoltPiercesTwoAndStopsInTheThirdLosingPower() {
        ItemStack crossbow = hold(ModItems.SIEGE_CROSSBOW, 4040.5, 0.5, 0);
        List<Villager> line = IntStream.range(0, 4).mapToObj(i -> villager(4045.5 + 5 * i, 0.5)).toList();
        assertTrue(use().consumesAction());
        assertEquals(1, crossbow.getDamageValue());
        ticks(15);
        assertTrue(all(ModProjectile.class).isEmpty());
        // Villagers stand five blocks apart; damage falls from 10 to 6.5 to 4.225, a factor of
        // 0.65 per pierce, and the fourth is untouched.
        assertEquals(10.0f, line.get(0).getHealth(), 0.01f);
        assertEquals(13.5f, line.get(1).getHealth(), 0.01f);
        assertEquals(15.775f, line.get(2).getHealth(), 0.01f);
        assertEquals(20.0f, line.get(3).getHealth(), 0.01f);
    }

    @Test
    void reloadBlocksShotsUntilItEndsWithoutRestarting() {
        // Pitch -30 aims upward so the bolt hits nothing.
        hold(ModItems.SIEGE_CROSSBOW, 4040.5, 20.5, -30);
        use();
        ticks(10);
        // Ten ticks after the first shot the weapon answers PASS and fires nothing new.
        assertEquals(InteractionResult.PASS, use());
        assertEquals(1, all(ModProjectile.class).size());
        ticks(20); // 30 ticks after the first shot
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.SIEGE_CROSSBOW.get()));
        assertTrue(use().consumesAction());
        // a railgun on cooldown starts no charge
        hold(ModItems.RAILGUN, 4040.5, 20.5, -30);
        // An 80-tick cooldown is set by hand before use.
        player.getCooldowns().addCooldown(ModItems.RAILGUN.get(), 80);
        use();
        assertFalse(player.isUsingItem());
    }

    @Test
    void rocketExplodesHurtsAroundAndDigsACraterWithGriefing() {
        GarletraConfig.CFG.griefing.set(true);
        // Pitch 10 tilts the shot down toward the villager eight blocks ahead and two aside.
        ItemStack launcher = hold(ModItems.ROCKET_LAUNCHER, 4080.5, 0.5, 10);
        Villager near = villager(4088.5, 2.5);
        assertTrue(use().consumesAction());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.ROCKET_LAUNCHER.get()));
        assertEquals(1, launcher.getDamageValue());
        ticks(20);
        assertTrue(all(ModProjectile.class).isEmpty());
        assertTrue(near.getHealth() < near.getMaxHealth());
        // At least five of the 121 top blocks around the impact are no longer grass, and the
        // player, eight blocks back, is unhurt.
        assertTrue(dug(4088, 0, 5) >= 5, "crater dug");
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void withGriefingOffBlastsAndFlamesStillHurtButChangeNoBlock() {
        GarletraConfig.CFG.griefing.set(false);
        hold(ModItems.ROCKET_LAUNCHER, 4080.5, 30.5, 10);
        Villager near = villager(4088.5, 32.5);
        use();
        ticks(20);
        assertTrue(near.getHealth() < near.getMaxHealth());
        // The same shot at z 30 with griefing off changes no ground block.
        assertEquals(0, dug(4088, 30, 5));
        hold(ModItems.FLAMETHROWER, 4260.5, 30.5, 20);
        Villager burnt = villager(4263.5, 30.5);
        use();
        ticks(13);
        assertTrue(burnt.isOnFire());
        // Nor does the flamethrower leave any block, such as fire, in the air layer at y 64 ahead.
        assertEquals(0, count(4261, 64, 29, 4268, 64, 32, s -> !s.isAir()));
    }

    @Test
    void railgunChargesThenPiercesEightAndStopsInTheNinth() {
        ItemStack railgun = hold(ModItems.RAILGUN, 4120.5, 0.5, 0);
        // Ten villagers seven blocks apart, the first six blocks ahead.
        List<Villager> line = IntStream.range(0, 10).mapToObj(i -> villager(4126.5 + 7 * i, 0.5)).toList();
        use();
        ticks(30);
        assertTrue(all(ModProjectile.class).isEmpty(), "no slug before 30 held ticks");
        // The slug leaves on the 31st held tick and ends the use.
        ticks(1);
        assertEquals(1, all(ModProjectile.class).size());
        assertFalse(player.isUsingItem());
        assertEquals(1, railgun.getDamageValue());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.RAILGUN.get()));
        ticks(16);
        // Nine die and the tenth keeps full health.
        assertEquals(9, line.stream().filter(Villager::isDeadOrDying).count());
        assertEquals(20.0f, line.get(9).getHealth());
        // let go early: nothing fires
        ticks(80);
        use();
        ticks(10);
        player.releaseUsingItem();
        ticks(25);
        assertTrue(all(ModProjectile.class).isEmpty());
        // The wear stays at 1, from the first shot only.
        assertEquals(1, railgun.getDamageValue());
    }

    @Test
    void meteorStaffShardCallsThreeMeteorsThatCraterWhereItLands() {
        GarletraConfig.CFG.griefing.set(true);
        ItemStack staff = hold(ModItems.METEOR_STAFF, 4220.5, 0.5, 10);
        use();
        assertEquals(1, staff.getDamageValue());
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.METEOR_STAFF.get()));
        ticks(15);
        // The shard is gone within 15 ticks and three meteors have been called, all above y 80.
        assertTrue(all(ModProjectile.class).isEmpty());
        List<MeteorEntity> meteors = all(MeteorEntity.class);
        assertEquals(3, meteors.size());
        assertTrue(meteors.stream().allMatch(m -> m.getY() > 80));
        ticks(60);
        assertTrue(all(MeteorEntity.class).isEmpty());
        // Within 60 more ticks they land, and at least one top block in the 29 by 29 square around
        // x 4230 is no longer grass.
        assertTrue(dug(4230, 0, 14) > 0);
    }

    @Test
    void flamethrowerBurnsAndHurtsInItsConeAndLightsTheGround() {
        GarletraConfig.CFG.griefing.set(true);
        ItemStack flamer = hold(ModItems.FLAMETHROWER, 4260.5, 0.5, 20);
        // One villager three blocks ahead in the cone, one three blocks behind.
        Villager inCone = villager(4263.5, 0.5), behind = villager(4257.5, 0.5);
        use();
        ticks(1);
        assertTrue(inCone.isOnFire());
        assertTrue(inCone.getHealth() < inCone.getMaxHealth());
        assertFalse(behind.isOnFire());
        assertEquals(2, flamer.getDamageValue()); // doubled wear: something burned
        // With griefing on, the ground ahead catches fire.
        assertTrue(level.getBlockState(new BlockPos(4264, 64, 0)).is(Blocks.FIRE));
    }
}
