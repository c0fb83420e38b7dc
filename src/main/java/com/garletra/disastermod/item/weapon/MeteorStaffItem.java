package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.MeteorShardEntity;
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
 * Casts a meteor shard on use; where the shard lands it calls meteors down from the sky.
 */
public class MeteorStaffItem extends Item {

    /** 100 ticks = 5 seconds between casts. */
    private static final int COOLDOWN = 100;

    public MeteorStaffItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a cast during cooldown neither fires nor restarts the cooldown.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel) {
            MeteorShardEntity shard = new MeteorShardEntity(level, player);
            // Damage of a direct hit on an entity; the meteors it calls deal their own.
            shard.setDamage(6.0f);
            shard.shootFrom(player, 1.6f, 1.0f);
            level.addFreshEntity(shard);
            // Each cast costs one durability.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        // The shard plays the same sound where it lands; at the caster it is quieter and higher.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.METEOR_CAST.get(), SoundSource.PLAYERS, 1.0f, 1.2f);
        player.getCooldowns().addCooldown(this, COOLDOWN);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.meteor_staff").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.groszkowomod.meteor_staff2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
