package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.RailgunSlugEntity;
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
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Charges while held and fires a slug by itself once charged; letting go early fires nothing.
 */
public class RailgunItem extends Item {

    /** 30 held ticks = 1.5 seconds of charge. */
    private static final int CHARGE_TICKS = 30;
    /** 80 ticks = 4 seconds between shots. */
    private static final int COOLDOWN = 80;

    public RailgunItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so no charge starts during cooldown.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.RAILGUN_CHARGE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        int held = getUseDuration(stack, user) - remainingUseDuration;
        if (!(level instanceof ServerLevel) || !(user instanceof Player player)) return;
        if (held < CHARGE_TICKS) return;

        RailgunSlugEntity slug = new RailgunSlugEntity(level, player);
        // Full damage to each entity it passes, piercing up to eight.
        slug.setDamage(20.0f);
        // Dead straight at 5 blocks per tick.
        slug.shootFrom(player, 5.0f, 0.0f);
        level.addFreshEntity(slug);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.RAILGUN_FIRE.get(), SoundSource.PLAYERS, 1.5f, 1.0f);
        // Each shot costs one durability, out of only 220.
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        player.getCooldowns().addCooldown(this, COOLDOWN);
        player.awardStat(Stats.ITEM_USED.get(this));
        // Ends the use, so one charge fires one slug.
        player.stopUsingItem();
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.railgun").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.groszkowomod.railgun2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
