package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.ProximityMineEntity;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Thrown on use, one from the stack; the mine settles where it lands, arms itself and waits for
 * something to come near.
 */
public class ProximityMineItem extends Item {

    /** 20 ticks = 1 second between throws. */
    private static final int COOLDOWN = 20;

    public ProximityMineItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel) {
            ProximityMineEntity mine = new ProximityMineEntity(level, player);
            // Full damage at the mine, falling off to nothing at its blast radius.
            mine.setDamage(14.0f);
            // A short underarm toss.
            mine.shootFrom(player, 0.6f, 1.0f);
            level.addFreshEntity(mine);

            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        // A soft, low click on the throw; the mine plays the same sound louder when it arms.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.MINE_ARM.get(), SoundSource.PLAYERS, 0.5f, 0.7f);
        player.getCooldowns().addCooldown(this, COOLDOWN);
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.proximity_mine").withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("tooltip.groszkowomod.proximity_mine2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
