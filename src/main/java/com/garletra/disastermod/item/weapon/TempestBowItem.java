package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.TempestArrowEntity;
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
 * Bow that needs no ammunition: drawn like a bow, it looses a tempest arrow on release, faster and
 * harder the longer it was drawn.
 */
public class TempestBowItem extends Item {

    /** Held this long, the bow is fully drawn (one second). */
    private static final int FULL_DRAW = 20;

    public TempestBowItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        if (!(user instanceof Player player)) return;
        int held = getUseDuration(stack, user) - remainingUseDuration;
        // Draw grows linearly to 1 at FULL_DRAW held ticks.
        float draw = Math.min(1.0f, held / (float) FULL_DRAW);
        // Releases under 2 held ticks shoot nothing and cost nothing.
        if (draw < 0.1f) return;

        if (level instanceof ServerLevel) {
            TempestArrowEntity arrow = new TempestArrowEntity(level, player);
            // Full draw: 7 damage at 3 blocks per tick; a half draw: 4.5 at 1.75.
            arrow.setDamage(2.0f + draw * 5.0f);
            // Only a full draw flies true; a partial one scatters three times as much.
            arrow.shootFrom(player, 0.5f + draw * 2.5f, draw >= 1.0f ? 0.5f : 1.5f);
            level.addFreshEntity(arrow);
            // Each shot costs one durability.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        }
        // Sound and stat run on both sides; only the arrow and the wear are server-side.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.BOW_SHOT.get(), SoundSource.PLAYERS, 1.0f, 0.9f + draw * 0.2f);
        player.awardStat(Stats.ITEM_USED.get(this));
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
        tooltip.add(Component.translatable("tooltip.groszkowomod.tempest_bow").withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.translatable("tooltip.groszkowomod.tempest_bow2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
