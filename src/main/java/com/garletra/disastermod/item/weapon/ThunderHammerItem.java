package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

/**
 * Hammer that calls a thunder strike down on what it hits: a column of sparks onto the target and
 * a shockwave that knocks the target and everything around it away from the wielder.
 */
public class ThunderHammerItem extends SwordItem {

    /** Half-width of the shockwave box around the target. */
    private static final double KNOCK_RADIUS = 3.5;
    /** Height above the target where the spark column starts. */
    private static final int STRIKE_HEIGHT = 6;

    public ThunderHammerItem(Tier tier, int attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        boolean hit = super.hurtEnemy(stack, target, attacker);
        // The strike runs on the server only; the client gets the base hit result unchanged.
        if (!(attacker.level() instanceof ServerLevel level)) return hit;

        strike(level, target);
        level.playSound(null, target.getX(), target.getY(), target.getZ(), ModSounds.THUNDER_HAMMER.get(),
                SoundSource.PLAYERS, 1.5f, 0.9f + attacker.getRandom().nextFloat() * 0.2f);

        // The shockwave spares only the wielder; the target at its centre gets the full push.
        List<LivingEntity> caught = level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(KNOCK_RADIUS),
                e -> e != attacker && e.isAlive());
        for (LivingEntity e : caught) {
            // Falls off linearly with the distance from the target: 1 at the target, 0 at 3.5 blocks.
            double falloff = 1.0 - Math.min(1.0, e.position().distanceTo(target.position()) / KNOCK_RADIUS);
            if (falloff <= 0) continue;
            // Away from the wielder, horizontally only. An entity on the wielder's own spot has no
            // direction and is only lifted.
            Vec3 away = e.position().subtract(attacker.position());
            away = new Vec3(away.x, 0, away.z).normalize();
            e.push(away.x * 1.2 * falloff, 0.4 * falloff, away.z * 1.2 * falloff);
            // Marks the entity so the changed velocity is sent to clients.
            e.hurtMarked = true;
        }
        return hit;
    }

    /** A column of sparks from above onto the target, with a flash at its feet. */
    private void strike(ServerLevel level, LivingEntity target) {
        for (int i = 0; i <= STRIKE_HEIGHT * 2; i++) {
            // Two points per block, from the target's feet up to STRIKE_HEIGHT above them.
            double y = target.getY() + i * 0.5;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), y, target.getZ(),
                    2, 0.08, 0.1, 0.08, 0.02);
        }
        level.sendParticles(ParticleTypes.END_ROD, target.getX(), target.getY() + 0.2, target.getZ(),
                20, 0.6, 0.1, 0.6, 0.15);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.thunder_hammer").withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.groszkowomod.thunder_hammer2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
