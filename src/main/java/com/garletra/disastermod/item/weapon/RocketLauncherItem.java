package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.RocketEntity;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Launches a rocket on use; the rocket thrusts on by itself and explodes where it lands.
 */
public class RocketLauncherItem extends Item {

    /** 50 ticks = 2.5 seconds between rockets. */
    private static final int COOLDOWN = 50;

    public RocketLauncherItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a use during cooldown neither fires nor restarts the cooldown.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel) {
            RocketEntity rocket = new RocketEntity(level, player);
            // The direct hit deals 8 on top of the explosion.
            rocket.setDamage(8.0f);
            // 3.2 gives a crater of radius 2 when griefing is on.
            rocket.setBlastPower(3.2f);
            // Leaves the tube slowly; the rocket's own burn adds up to 1.5 blocks per tick.
            rocket.shootFrom(player, 0.8f, 1.0f);
            level.addFreshEntity(rocket);
            // Each rocket costs one durability.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.ROCKET_LAUNCH.get(), SoundSource.PLAYERS, 1.2f, 1.0f);
        player.getCooldowns().addCooldown(this, COOLDOWN);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.rocket_launcher").withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("tooltip.groszkowomod.rocket_launcher2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
