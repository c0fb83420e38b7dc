package com.garletra.disastermod.item.weapon;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Axe whose blow splits the ground: a line of dust runs from the wielder to the target, and every
 * grounded entity around the target is thrown up and slowed. No block is changed.
 */
public class FissureAxeItem extends AxeItem {

    /** Half-width of the box around the target in which grounded entities are thrown. */
    private static final double SLAM_RADIUS = 2.5;

    public FissureAxeItem(Tier tier, float attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(AxeItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.hurtEnemy(stack, target, attacker);
        // The slam runs on the server only; the client gets the base hit result unchanged.
        if (!(attacker.level() instanceof ServerLevel level)) return hit;

        crack(level, attacker.position(), target.position());

        // The target itself is always thrown, even in mid-air; the others only when on the ground.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(SLAM_RADIUS),
                e -> e != attacker && e.isAlive() && (e == target || e.onGround()));
        for (LivingEntity e : nearby) {
            e.push(0, 0.45, 0);
            // Marks the entity so the changed velocity is sent to clients.
            e.hurtMarked = true;
            // 60 ticks = 3 seconds of Slowness II.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }
        level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.STONE_BREAK,
                SoundSource.PLAYERS, 1.6f, 0.3f + attacker.getRandom().nextFloat() * 0.15f);
        return hit;
    }

    /** Dust of the ground blocks along the line from the wielder's feet to the target's. */
    private void crack(ServerLevel level, Vec3 from, Vec3 to) {
        // About 2 points per block, never fewer than 3.
        int n = (int) Math.max(3, from.distanceTo(to) * 2);
        for (int i = 1; i <= n; i++) {
            Vec3 p = from.lerp(to, i / (double) n);
            BlockState ground = level.getBlockState(BlockPos.containing(p).below());
            if (ground.isAir()) continue;
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    p.x, p.y + 0.1, p.z, 6, 0.15, 0.05, 0.15, 0.15);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.fissure_axe").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.groszkowomod.fissure_axe2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
