package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

/**
 * Axe carrying a gale: every hit blows the target away from the wielder and lifts it, in a burst
 * of cloud.
 */
public class StormAxeItem extends AxeItem {

    public StormAxeItem(Tier tier, float attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(AxeItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.hurtEnemy(stack, target, attacker);
        // The gust runs on the server only; the client gets the base hit result unchanged.
        if (!(attacker.level() instanceof ServerLevel level)) return hit;

        // Horizontal direction from the wielder to the target. If both stand at the same spot,
        // normalize yields a zero vector and the gust only lifts.
        Vec3 away = target.position().subtract(attacker.position());
        away = new Vec3(away.x, 0, away.z).normalize();
        target.push(away.x * 1.8, 0.6, away.z * 1.8);
        // Marks the target so the knockback is sent to clients.
        target.hurtMarked = true;

        level.sendParticles(ParticleTypes.CLOUD,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                24, 0.4, 0.4, 0.4, 0.16);
        level.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.STORM_AXE.get(),
                SoundSource.PLAYERS, 1.0f, 0.9f + attacker.getRandom().nextFloat() * 0.2f);
        return hit;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.storm_axe").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.groszkowomod.storm_axe2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
