package com.garletra.disastermod.item.weapon;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blade that sends a small tremor through the target on every hit: a jolt off the ground and a
 * short slowness, with dust kicked up from the block it stands on.
 */
public class TremorBladeItem extends SwordItem {

    public TremorBladeItem(Tier tier, int attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.hurtEnemy(stack, target, attacker);
        // The tremor runs on the server only; the client gets the base hit result unchanged.
        if (!(attacker.level() instanceof ServerLevel level)) return hit;

        var rng = attacker.getRandom();
        // A small quake jolt, like the earthquake's rattle: up to ±0.1 sideways and 0.25 to 0.35
        // upward.
        target.push((rng.nextDouble() - 0.5) * 0.2, 0.25 + rng.nextDouble() * 0.1, (rng.nextDouble() - 0.5) * 0.2);
        // Marks the target so its new velocity is sent to clients.
        target.hurtMarked = true;
        // 40 ticks = 2 seconds of Slowness I.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));

        BlockState ground = level.getBlockState(target.blockPosition().below());
        if (!ground.isAir()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    target.getX(), target.getY() + 0.1, target.getZ(), 16, 0.4, 0.1, 0.4, 0.1);
        }
        level.sendParticles(ParticleTypes.ASH, target.getX(), target.getY() + 0.2, target.getZ(),
                8, 0.4, 0.2, 0.4, 0.01);
        level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.GRAVEL_BREAK,
                SoundSource.PLAYERS, 1.0f, 0.5f + rng.nextFloat() * 0.2f);
        return hit;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.tremor_blade").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.groszkowomod.tremor_blade2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
