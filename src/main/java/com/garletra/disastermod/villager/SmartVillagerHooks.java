/*
 * Adds smarter villager reactions through game event hooks, all on the server side. When a
 * villager joins a level, its brain gets extra behaviours, and a tick hook adds them again
 * whenever the villager's current brain is not in INSTALLED. When a villager leaves, its cooldown
 * timers are dropped. Players who hurt villagers lose the standing of villagers who see it, and
 * players who kill hostile mobs or shapeshifters nearby gain it. Well-regarded players may get a
 * gift when they interact with a villager. The flag and the per-villager cooldowns live in
 * SmartVillagers.
 */
package com.garletra.disastermod.villager;

import com.google.common.collect.ImmutableList;
import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.villager.behavior.AidPlayerBehavior;
import com.garletra.disastermod.villager.behavior.HideAtDoorBehavior;
import com.garletra.disastermod.villager.behavior.ProactiveFleeBehavior;
import com.garletra.disastermod.villager.behavior.SafeSleepBehavior;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.gossip.GossipType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "groszkowomod")
public final class SmartVillagerHooks {

    /**
     * Distance in blocks by which the victim's bounding box is grown to find witnesses, so the
     * search area is a box, not a sphere.
     */
    private static final double WITNESS_RANGE = 16.0;
    private static final double DEFENDED_RANGE = 12.0;
    /**
     * Measured in game ticks. At 20 ticks per second this is five minutes between gifts from one
     * villager.
     */
    private static final int GIFT_COOLDOWN = 6000;
    /** Brains given the behaviours; the game builds a new brain when a villager grows up or takes a job. */
    private static final Set<Brain<?>> INSTALLED = Collections.newSetFromMap(new WeakHashMap<>());

    private SmartVillagerHooks() {
    }

    // -- Behaviour installation ---------------------------------------------------------------

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only the server brain runs the behaviours, so client copies of villagers are skipped.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Villager villager)) return;
        install(villager);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // A rebuilt brain has lost the behaviours, so they are installed again.
        if (event.getEntity() instanceof Villager villager && !villager.level().isClientSide()
                && !INSTALLED.contains(villager.getBrain())) install(villager);
    }

    /** Adds the smart-villager behaviours to a villager's brain. */
    public static void install(Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        // The brain is marked before the try block. A brain whose install threw therefore stays
        // marked, and the tick hook does not retry and log the failure on every tick.
        INSTALLED.add(brain);
        try {
            // Each call puts the behaviours under one activity at the given priority number. The
            // flee and hide behaviours go in CORE, aid goes in IDLE and safe sleep goes in REST.
            brain.addActivity(
                    Activity.CORE, 1,
                    ImmutableList.of(new ProactiveFleeBehavior(), new HideAtDoorBehavior())
            );
            brain.addActivity(
                    Activity.IDLE, 5,
                    ImmutableList.of(new AidPlayerBehavior())
            );
            brain.addActivity(
                    Activity.REST, 0,
                    ImmutableList.of(new SafeSleepBehavior())
            );
        } catch (Exception e) {
            GarletraMod.LOGGER.error("Failed to install smart villager behaviours", e);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            // Leaving also covers chunk unloads, so a villager that reloads starts with fresh
            // cooldowns. Removing the entry keeps the UUID-keyed timer map from growing.
            SmartVillagers.forget(villager);
        }
    }

    // -- Proactive defense: nearby villagers lose respect for witnessed attackers -------------

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (!SmartVillagers.isEnabled()) return;
        if (!(event.getEntity() instanceof Villager victim)) return;
        if (!(victim.level() instanceof ServerLevel level)) return;
        // The source's causing entity is checked, so a player who shoots a projectile counts as
        // the attacker. Creative players never cost reputation.
        if (!(event.getSource().getEntity() instanceof Player attacker) || attacker.isCreative()) return;

        for (Villager witness : nearbyVillagers(level, victim, WITNESS_RANGE)) {
            // The victim always records the attack. Other villagers record it only if they have a
            // line of sight to the victim.
            if (witness != victim && !BehaviorUtils.canSee(witness, victim)) continue;
            // Each damage event adds another 25 of minor negative gossip, so repeated hits pile
            // up. SmartVillagers.isThreat treats an armed player as a threat once the negative sum
            // reaches -20.
            witness.getGossips().add(attacker.getUUID(), GossipType.MINOR_NEGATIVE, 25);
            if (witness != victim) {
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        witness.getX(), witness.getEyeY() + 0.5, witness.getZ(), 3, 0.2, 0.1, 0.2, 0.0);
            }
        }
    }

    // -- Trust is earned: killing hostile mobs or shapeshifters near villagers ----------------

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!SmartVillagers.isEnabled()) return;
        LivingEntity dead = event.getEntity();
        if (!(dead.level() instanceof ServerLevel level)) return;
        if (!(event.getSource().getEntity() instanceof Player hero) || hero.isCreative()) return;

        boolean shapeshifter = dead instanceof ShapeshifterEntity;
        // Only shapeshifters and Enemy mobs earn trust, so killing passive animals near villagers
        // does nothing.
        if (!shapeshifter && !(dead instanceof Enemy)) return;

        List<Villager> saved = nearbyVillagers(level, dead, DEFENDED_RANGE);
        if (saved.isEmpty()) return;

        // A shapeshifter kill adds 20 of major positive gossip to each adult villager in range,
        // and any other hostile kill adds 10.
        int amount = shapeshifter ? 20 : 10;
        for (Villager villager : saved) {
            villager.getGossips().add(hero.getUUID(), GossipType.MAJOR_POSITIVE, amount);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    villager.getX(), villager.getEyeY() + 0.5, villager.getZ(), 5, 0.3, 0.2, 0.3, 0.0);
        }
        // One celebrate sound plays, at the first villager found, rather than one per villager.
        // The null player means every nearby player hears it.
        level.playSound(null, saved.get(0).blockPosition(),
                SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 1F, 1F);
    }

    // -- Proactive help: trusted villagers throw gifts ------------------------------------------

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!SmartVillagers.isEnabled()) return;
        // The interact event fires once per hand, so this check limits each click to one chance at
        // a gift.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Villager villager)) return;
        if (!(villager.level() instanceof ServerLevel level)) return;

        Player player = event.getEntity();
        long gameTime = level.getGameTime();
        // The cooldown is only set when a gift is actually thrown. Failing the reputation check or
        // the random roll leaves the villager free to try again on the next click.
        if (!SmartVillagers.canGift(villager, gameTime)) return;

        // The predicate accepts every gossip type, so positive and negative gossip are summed
        // together. A player with both kinds must have a net total of at least 15.
        int reputation = villager.getGossips().getReputation(player.getUUID(), type -> true);
        if (reputation < 15) return;
        // A roll above 0.35 fails, so about 35% of eligible clicks give a gift.
        if (level.getRandom().nextFloat() > 0.35f) return;

        // The cooldown starts before the gift is thrown, which blocks another gift from this
        // villager for GIFT_COOLDOWN ticks.
        SmartVillagers.setGiftCooldown(villager, gameTime, GIFT_COOLDOWN);
        ItemStack gift = giftFor(villager, level.getRandom());
        BehaviorUtils.throwItem(villager, gift, player.position().add(0.0, 0.5, 0.0));
        level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1F, 1.2F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                villager.getX(), villager.getEyeY() + 0.5, villager.getZ(), 6, 0.3, 0.2, 0.3, 0.0);
    }

    /** Picks a profession-themed gift. */
    private static ItemStack giftFor(Villager villager, RandomSource random) {
        // The gift is chosen by the profession's name string. Any name not listed, such as a
        // villager with no job, falls through to seeds. Counts use nextInt's exclusive bound, so 2
        // + random.nextInt(4) gives 2 to 5 items.
        String profession = villager.getVillagerData().getProfession().name();
        return switch (profession) {
            case "toolsmith", "weaponsmith", "armorer" -> new ItemStack(Items.IRON_NUGGET, 2 + random.nextInt(4));
            case "farmer" -> new ItemStack(Items.BREAD, 1 + random.nextInt(2));
            case "fletcher" -> new ItemStack(Items.ARROW, 2 + random.nextInt(4));
            case "librarian" -> new ItemStack(Items.PAPER, 2 + random.nextInt(3));
            case "cleric" -> new ItemStack(Items.REDSTONE, 2 + random.nextInt(3));
            case "cartographer" -> new ItemStack(Items.MAP, 1);
            case "mason" -> new ItemStack(Items.BRICK, 2 + random.nextInt(3));
            case "leatherworker" -> new ItemStack(Items.LEATHER, 1 + random.nextInt(2));
            case "shepherd" -> new ItemStack(Items.WHITE_WOOL, 1 + random.nextInt(2));
            case "fisherman" -> new ItemStack(Items.COOKED_COD, 1 + random.nextInt(2));
            case "butcher" -> new ItemStack(Items.COOKED_BEEF, 1 + random.nextInt(2));
            default -> new ItemStack(Items.WHEAT_SEEDS, 1 + random.nextInt(3));
        };
    }

    private static List<Villager> nearbyVillagers(ServerLevel level, Entity around, double range) {
        // Only living adult villagers are returned, and the source entity itself is included if it
        // is one. This is why the damage hook compares each witness against the victim.
        return level.getEntitiesOfClass(Villager.class, around.getBoundingBox().inflate(range),
                villager -> villager.isAlive() && !villager.isBaby());
    }
}
