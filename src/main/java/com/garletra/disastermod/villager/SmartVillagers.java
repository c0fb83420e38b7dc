package com.garletra.disastermod.villager;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Shared service layer for smart villager behaviours. {@link #isEnabled()} tells
 * whether the feature is switched on.
 */
public final class SmartVillagers {

    /**
     * Global for all levels and not persisted; every server start begins enabled.
     */
    private static boolean enabled = true;

    /** Per-villager cooldown bookkeeping (timestamps are absolute game times). */
    private static final class Timers {
        long nextAid;
        long nextGift;
        long nextPanicShout;
    }

    /**
     * Keyed by UUID rather than by entity; entries are removed only through forget.
     */
    private static final Map<UUID, Timers> TIMERS = new HashMap<>();

    private SmartVillagers() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    private static Timers timers(LivingEntity entity) {
        // Lazily creates an entry, so even a canX query adds the villager to the map.
        return TIMERS.computeIfAbsent(entity.getUUID(), id -> new Timers());
    }

    public static void forget(LivingEntity entity) {
        TIMERS.remove(entity.getUUID());
    }

    // -- Cooldown helpers ----------------------------------------------------------------------

    public static boolean canAid(Villager villager, long gameTime) {
        // Inclusive: a cooldown set at tick 1000 for 6000 ticks allows action again from tick
        // 7000.
        return gameTime >= timers(villager).nextAid;
    }

    public static void setAidCooldown(Villager villager, long gameTime, int ticks) {
        timers(villager).nextAid = gameTime + ticks;
    }

    public static boolean canGift(Villager villager, long gameTime) {
        return gameTime >= timers(villager).nextGift;
    }

    public static void setGiftCooldown(Villager villager, long gameTime, int ticks) {
        timers(villager).nextGift = gameTime + ticks;
    }

    public static boolean canShout(Villager villager, long gameTime) {
        return gameTime >= timers(villager).nextPanicShout;
    }

    public static void setShoutCooldown(Villager villager, long gameTime, int ticks) {
        timers(villager).nextPanicShout = gameTime + ticks;
    }

    // -- Threat assessment -------------------------------------------------------------------

    /**
     * Determines whether an entity should be treated as a threat by a villager.
     * Hostile mobs and shapeshifters are always threats; players only become
     * threats once they have a distrusted reputation <em>and</em> visibly carry
     * a weapon.
     */
    public static boolean isThreat(Villager villager, LivingEntity other) {
        if (other == villager || !other.isAlive()) return false;

        if (other instanceof ShapeshifterEntity) return true;
        // Both are required; an Enemy that is not a Mob is not a threat.
        if (other instanceof Enemy && other instanceof Mob) return true;

        if (other instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) return false;
            // Negative gossip types carry negative weights, so distrust shows as a negative sum.
            int reputation = villager.getGossips().getReputation(
                    player.getUUID(), type -> type == GossipType.MAJOR_NEGATIVE || type == GossipType.MINOR_NEGATIVE
            );
            // Only negative gossip is summed here, so positive gossip never cancels distrust. At
            // -20 or below the player must also be armed.
            return reputation <= -20 && isArmed(player);
        }
        return false;
    }

    /** A loose "is this player carrying a weapon" check; any item from this mod counts. */
    public static boolean isArmed(Player player) {
        // Only the main hand is checked.
        ItemStack main = player.getMainHandItem();
        return main.getItem() instanceof SwordItem
                || main.getItem() instanceof AxeItem
                || main.getItem() instanceof BowItem
                || main.getItem() instanceof CrossbowItem
                || main.getItem() instanceof TridentItem
                || main.getItem().builtInRegistryHolder().key().location().getNamespace().equals("groszkowomod");
    }

    /** True when the entity is a shapeshifter that is currently disguised. */
    public static boolean isDisguisedShapeshifter(LivingEntity entity) {
        return entity instanceof ShapeshifterEntity shifter && shifter.isDisguised();
    }
}
