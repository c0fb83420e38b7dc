package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModSounds;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Dagger with a backstab bonus and a blink ability.
 *
 * <p>If the strike lands on the target's <em>rear arc</em> (the attacker is
 * standing roughly behind the direction the target is facing), the blow deals
 * extra damage and blinds the target.</p>
 *
 * <p>Using the item <em>blinks</em> the player directly behind the living
 * entity they are looking at within 12 blocks. The blink has a cooldown.</p>
 */
public class VoidDaggerItem extends SwordItem {
    /** How far into the target's rear arc the attacker must stand (dot-product threshold). */
    private static final double BACKSTAB_DOT = 0.35;
    /**
     * Unused by the backstab damage below, which is computed from the tier bonus instead.
     */
    private static final float BACKSTAB_MULTIPLIER = 2.75f;

    /**
     * Half-width of the cubic search box, not a radius: a target near a corner can be up to about
     * 20.8 blocks away (12 × √3).
     */
    private static final double BLINK_RANGE = 12.0;
    /**
     * 140 ticks = 7 seconds at 20 ticks per second.
     */
    private static final int BLINK_COOLDOWN = 140;

    public VoidDaggerItem(Tier tier, int attackDamage, float attackSpeed, Properties props) {
        super(tier, props.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Runs the normal sword hit first and returns its result unchanged; the backstab only adds
        // to it.
        boolean result = super.hurtEnemy(stack, target, attacker);
        // Extra damage, effects and particles happen on the server only.
        if (!(attacker.level() instanceof ServerLevel level)) return result;

        boolean backstab = isBehind(attacker, target);
        if (backstab) {
            // The base is 2 plus the tier's damage bonus, and the extra hit deals 1.75 times that.
            // A tier bonus of 3 gives base 6 and an extra 10.5 damage, whatever attackDamage the
            // item was built with.
            float base = 1 + getTier().getAttackDamageBonus() + 1.0f;
            // The hit that just landed opened the target's hurt-immunity window. Clearing it lets
            // this second hit count in full instead of being absorbed.
            target.invulnerableTime = 0;
            target.hurt(ModDamageTypes.source(level, ModDamageTypes.TORNADO, attacker, attacker), base * 1.75f);
            // 60 ticks = 3 seconds of Blindness I.
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0));
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    ModSounds.VOID_BACKSTAB.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                    40, 0.3, 0.5, 0.3, 0.35);
        } else {
            level.sendParticles(ParticleTypes.SMOKE,
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    6, 0.2, 0.2, 0.2, 0.02);
        }
        return result;
    }

    /** True when the attacker is within the target's rear arc. */
    private static boolean isBehind(LivingEntity attacker, LivingEntity target) {
        // Pitch 0 gives a horizontal unit vector from the body yaw, so where the head is turned
        // does not matter.
        Vec3 facing = Vec3.directionFromRotation(0, target.yBodyRot).normalize();
        Vec3 toAttacker = attacker.position().subtract(target.position());
        // Only the horizontal direction counts; height difference is ignored.
        toAttacker = new Vec3(toAttacker.x, 0, toAttacker.z);
        // With the attacker (nearly) on the target's spot there is no direction to normalize, so
        // this never counts as a backstab.
        if (toAttacker.lengthSqr() < 1.0e-4) return false;
        // A dot below -0.35 puts the attacker within about 69.5° of straight behind, a rear arc of
        // roughly 139°.
        return facing.dot(toAttacker.normalize()) < -BACKSTAB_DOT;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Checked on both sides, so a blink during cooldown neither teleports nor starts a new
        // cooldown.
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        if (level instanceof ServerLevel sl) {
            // On the server, having no target returns before the cooldown and durability cost, so
            // a miss is free. The cooldown is only set here; the server passes it on to the client.
            LivingEntity target = findBlinkTarget(sl, player);
            if (target == null) return InteractionResultHolder.fail(stack);

            // Position the player 1.2 blocks behind the target based on its facing direction.
            Vec3 facing = Vec3.directionFromRotation(0, target.yBodyRot).normalize();
            // The facing has no vertical part, so "behind" sits at the target's own height, 1.2
            // blocks opposite its facing.
            Vec3 behind = target.position().subtract(facing.scale(1.2));

            Vec3 from = player.position();
            player.teleportTo(behind.x, target.getY(), behind.z);
            // Aims at half the eye height, roughly the target's torso.
            player.lookAt(EntityAnchorArgument.Anchor.EYES,
                    target.position().add(0, target.getEyeHeight() * 0.5, 0));
            // Clears fall distance so a blink started mid-fall does not end in fall damage.
            player.resetFallDistance();

            // The old position is taken before the teleport so the trail spans the whole jump.
            trail(sl, from, player.position());
            sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.4f);
            // Each blink costs 2 durability.
            stack.hurtAndBreak(2, player, LivingEntity.getSlotForHand(hand));
            player.getCooldowns().addCooldown(this, BLINK_COOLDOWN);
        }
        // sidedSuccess makes the client swing the hand while the server does the work.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /** The closest living entity within a narrow cone around the crosshair, in blink range. */
    private LivingEntity findBlinkTarget(ServerLevel level, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // getEntitiesOfClass only narrows the search. The cone test below does the real selection.
        AABB box = new AABB(eye, eye).inflate(BLINK_RANGE);
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive());

        return candidates.stream()
                .filter(e -> {
                    // Aims at the candidate's mid-height rather than its feet.
                    Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye);
                    double dist = to.length();
                    // A candidate at the eye position has no direction and is skipped.
                    if (dist <= 1.0e-4) return false;
                    double dot = to.normalize().dot(look);
                    return dot > 0.85; // within ~32 degrees of the crosshair
                })
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player)))
                .orElse(null);
    }

    private void trail(ServerLevel level, Vec3 from, Vec3 to) {
        // About 3 steps per block, never fewer than 4. A 10-block blink gives 30 steps, 31 points
        // and 62 particles.
        int n = (int) Math.max(4, from.distanceTo(to) * 3);
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.lerp(to, i / (double) n);
            // Lifted 1 block so the trail runs at body height instead of along the ground.
            level.sendParticles(ParticleTypes.PORTAL, p.x, p.y + 1, p.z, 2, 0.1, 0.2, 0.1, 0.02);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.translatable("tooltip.groszkowomod.void_dagger").withStyle(ChatFormatting.DARK_PURPLE));
        tip.add(Component.translatable("tooltip.groszkowomod.void_dagger2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
