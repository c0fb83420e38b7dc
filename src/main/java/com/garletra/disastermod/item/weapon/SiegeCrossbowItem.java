package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.SiegeBoltEntity;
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
 * Heavy crossbow: every use fires a siege bolt at once, then the reload keeps it on cooldown.
 */
public class SiegeCrossbowItem extends Item {

    /** 30 ticks = 1.5 seconds of reload. */
    private static final int RELOAD = 30;

    public SiegeCrossbowItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a shot during reload neither fires nor restarts the cooldown.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel) {
            SiegeBoltEntity bolt = new SiegeBoltEntity(level, player);
            // 10 damage to the first entity, less to each one the bolt pierces after it.
            bolt.setDamage(10.0f);
            bolt.shootFrom(player, 3.2f, 0.5f);
            level.addFreshEntity(bolt);
            // Each shot costs one durability.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.CROSSBOW_SHOT.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        player.getCooldowns().addCooldown(this, RELOAD);
        player.awardStat(Stats.ITEM_USED.get(this));
        // sidedSuccess makes the client swing the hand while the server does the work.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.siege_crossbow").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.groszkowomod.siege_crossbow2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
