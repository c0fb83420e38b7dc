/*
 * Sword that, after each hit, rolls one random side effect on the server and applies it to the
 * target or the wielder. hurtEnemy runs the normal sword hit first, picks an Outcome, plays a hit
 * sound at the target with random pitch, then dispatches on the outcome; burst adds a particle
 * cloud on whichever entity was affected. The base hit result is returned unchanged whatever the
 * roll.
 */
package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

public class ChaosSwordItem extends SwordItem {

    /**
     * Order matters: the uniform pick excludes the last constant, so BACKFIRE must stay last.
     */
    private enum Outcome {
        SHATTER, WITHER, BANISH, SLOW_ROT, FRENZY, DRAIN, VOID_PULL, BACKFIRE
    }

    /**
     * Cached because values() returns a new array on each call.
     */
    private static final Outcome[] TABLE = Outcome.values();

    public ChaosSwordItem(Tier tier, int attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.hurtEnemy(stack, target, attacker);
        // Effects are server-only; the client just returns the base result.
        if (!(attacker.level() instanceof ServerLevel level)) return hit;

        var rng = attacker.getRandom();
        // 8% backfire; otherwise a uniform pick among the other outcomes (BACKFIRE is last in TABLE).
        Outcome roll = rng.nextFloat() < 0.08f ? Outcome.BACKFIRE : TABLE[rng.nextInt(TABLE.length - 1)];

        // Pitch varies randomly between 0.7 and 1.3.
        level.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.CHAOS_HIT.get(),
                SoundSource.PLAYERS, 1.0f, 0.7f + rng.nextFloat() * 0.6f);

        switch (roll) {
            case SHATTER -> {
                // The sword's hit just opened the target's hurt window; clear it so this counts.
                target.invulnerableTime = 0;
                target.hurt(ModDamageTypes.source(level, ModDamageTypes.METEOR, attacker, attacker), 5.0f);
                burst(level, target, ParticleTypes.CRIT, 30);
            }
            case WITHER -> {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 140, 0));
                burst(level, target, ParticleTypes.SQUID_INK, 25);
            }
            case BANISH -> {
                Vec3 away = target.position().subtract(attacker.position()).normalize();
                // Only x and z of the unit direction are used; the vertical push is a fixed 0.9.
                target.push(away.x * 2.4, 0.9, away.z * 2.4);
                // hurtMarked makes the server send the new velocity to clients.
                target.hurtMarked = true;
                burst(level, target, ParticleTypes.PORTAL, 40);
            }
            case SLOW_ROT -> {
                target.addEffect(new MobEffectInstance(MobEffects.POISON, 120, 1));
                target.addEffect(new MobEffectInstance(MobEffects.HUNGER, 160, 1));
                burst(level, target, ParticleTypes.ITEM_SLIME, 22);
            }
            case FRENZY -> {
                attacker.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 1));
                attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1));
                burst(level, attacker, ParticleTypes.ANGRY_VILLAGER, 12);
            }
            case DRAIN -> {
                // Takes a quarter of current health, capped at 4: 10 health gives 2.5, 40 gives 4;
                // the wielder heals the same amount.
                float stolen = Math.min(4.0f, target.getHealth() * 0.25f);
                // Reset for the same reason as in SHATTER, so the drain damage lands.
                target.invulnerableTime = 0;
                target.hurt(ModDamageTypes.source(level, ModDamageTypes.VOLCANO, attacker, attacker), stolen);
                attacker.heal(stolen);
                burst(level, target, ParticleTypes.DAMAGE_INDICATOR, 18);
            }
            case VOID_PULL -> {
                // Reverse of BANISH: toward the attacker, weaker, with a small 0.35 lift.
                Vec3 pull = attacker.position().subtract(target.position()).normalize();
                target.push(pull.x * 1.6, 0.35, pull.z * 1.6);
                target.hurtMarked = true;
                burst(level, target, ParticleTypes.REVERSE_PORTAL, 30);
            }
            case BACKFIRE -> {
                // This damage source names no attacker, unlike the others.
                attacker.hurt(ModDamageTypes.source(level, ModDamageTypes.WILDFIRE), 3.0f);
                attacker.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
                burst(level, attacker, ParticleTypes.SMOKE, 30);
            }
        }
        return hit;
    }

    private void burst(ServerLevel level, LivingEntity at, SimpleParticleType type, int n) {
        // Cloud centred at 60% of the entity's height, spread 0.5 on each axis, speed 0.25.
        level.sendParticles(type, at.getX(), at.getY() + at.getBbHeight() * 0.6, at.getZ(),
                n, 0.5, 0.5, 0.5, 0.25);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.chaos_sword").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.groszkowomod.chaos_sword2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
