/*
 * Throwable grenade that is cooked by holding use: the longer it is held before release, the
 * shorter the fuse and the harder the throw. onUseTick beeps while held and, once the hold reaches
 * the self-destruct limit, drops a near-instant grenade and ends the use. Otherwise releaseUsing
 * spawns and throws a grenade on the server, then plays the throw sound, sets a cooldown and
 * records the stat.
 */
package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.entity.projectile.GrenadeEntity;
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

public class FragGrenadeItem extends Item {

    /**
     * Fuse given at zero hold; each held tick subtracts one.
     */
    private static final int FULL_FUSE = 60;
    private static final int SELF_DESTRUCT = 55; // held this long, the grenade drops and goes off at the player's feet

    public FragGrenadeItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Start "cooking" — the longer it's held, the shorter the fuse.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        int held = getUseDuration(stack, user) - remainingUseDuration;
        if (level.isClientSide() || !(user instanceof Player player)) return;

        // Audible warning beeps as the fuse burns down.
        if (held > 0 && held % 10 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.MINE_BEEP.get(), SoundSource.PLAYERS, 0.4f, 1.2f + held * 0.01f);
        }

        if (held >= SELF_DESTRUCT) {
            GrenadeEntity g = new GrenadeEntity(level, player);
            g.setDamage(11.0f);
            // Fuse 1 with only a slight upward drift, so it goes off where the player stands.
            g.setFuse(1);
            g.setDeltaMovement(0, 0.05, 0);
            level.addFreshEntity(g);
            stack.shrink(1);
            // stopUsingItem ends the use without calling releaseUsing, so no second grenade is
            // thrown.
            player.stopUsingItem();
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        if (!(user instanceof Player player)) return;
        int held = getUseDuration(stack, user) - remainingUseDuration;
        // Under 2 ticks nothing happens: no throw, sound, cooldown or stat.
        if (held < 2) return; // tiny fumble — ignore

        if (level instanceof ServerLevel) {
            // Fuse inversely scales with hold time: quick tap = long cookoff, full hold = fast pop.
            GrenadeEntity g = new GrenadeEntity(level, player);
            g.setDamage(11.0f);
            // Fuse example: held 10 gives 50; from held 54 on it stays at the floor of 6.
            g.setFuse(Math.max(6, FULL_FUSE - held));
            // Power rises from 0.7 to its cap of 1.45 at 20 ticks held; held 10 gives 1.075.
            float power = 0.7f + Math.min(1.0f, held / 20.0f) * 0.75f;
            g.shootFrom(player, power, 1.0f);
            level.addFreshEntity(g);

            // Creative players keep the grenade.
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        // Sound, cooldown and stat run on both sides, outside the server check.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.GRENADE_THROW.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        player.getCooldowns().addCooldown(this, 12);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR; // windup-style pull to throw
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.grenade").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.groszkowomod.grenade2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
