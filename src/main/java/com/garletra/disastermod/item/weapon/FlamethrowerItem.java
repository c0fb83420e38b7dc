/*
 * Held-use weapon that sprays fire along the player's view while the use button is held. Each
 * server use tick traces a ray up to 7 blocks and draws the particle jet to the first block hit.
 * Then, on schedules keyed to ticks used, it plays the loop sound, burns living entities inside a
 * cone that narrows with distance, may set fire in front of the hit block, and wears down the
 * stack.
 */
package com.garletra.disastermod.item.weapon;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModSounds;
import com.garletra.disastermod.util.BlockGuard;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FlamethrowerItem extends Item {

    private static final double RANGE = 7.0;
    private static final double CONE_COS = 0.86; // ~30 degree half-angle
    private static final int TICK_RATE = 4;

    public FlamethrowerItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starts continuous use; the work happens in onUseTick for as long as the button is held.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        if (!(level instanceof ServerLevel server)) return;
        if (!(user instanceof Player player)) return;

        // Ticks elapsed since use began, counting up as the remaining duration falls from 72000.
        int used = getUseDuration(stack, user) - remainingUseDuration;
        Vec3 origin = player.getEyePosition().add(player.getLookAngle().scale(0.5));
        Vec3 look = player.getLookAngle();
        // Clips against block colliders only, ignoring fluids, so the jet passes through water and
        // lava.
        BlockHitResult hit = server.clip(new ClipContext(origin, origin.add(look.scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Reach is the distance to the first solid block, or the full 7 when nothing is hit.
        double reach = hit.getType() == HitResult.Type.BLOCK
                ? origin.distanceTo(hit.getLocation()) : RANGE;

        // Particle jet every tick, cut short by the first solid block.
        renderJet(server, origin, look, reach);

        if (used % 8 == 0) {
            server.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.FLAMETHROWER_LOOP.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
        }

        // Damage / ignite only every TICK_RATE ticks.
        if (used % TICK_RATE != 0) return;

        int burned = 0;
        // The box is a coarse prefilter; the distance and cone tests below decide.
        List<LivingEntity> nearby = server.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, origin).inflate(reach + 1.0),
                e -> e != player && e.isAlive());
        for (LivingEntity target : nearby) {
            Vec3 toTarget = target.position().add(0, target.getBbHeight() * 0.5, 0).subtract(origin);
            double dist = toTarget.length();
            // The tiny lower bound skips targets at the origin, whose direction can't be
            // normalized.
            if (dist > reach || dist < 0.0001) continue;
            // Wider cone up close.
            double coneCos = CONE_COS - 0.25 * (1.0 - dist / reach);
            if (toTarget.normalize().dot(look) < coneCos) continue;
            // Example with reach 7 and dist 3.5: falloff 0.5, so 6 seconds of fire and 3.25
            // damage.
            double falloff = 1.0 - dist / reach;
            target.igniteForSeconds(4 + (int) (falloff * 4));
            target.hurt(ModDamageTypes.source(server, ModDamageTypes.WILDFIRE, player, player),
                    (float) (2.0 + falloff * 2.5));
            burned++;
        }

        // Place fire in the air block in front of the hit face.
        if (BlockGuard.griefingAllowed() && hit.getType() == HitResult.Type.BLOCK && used % 12 == 0) {
            BlockPos front = hit.getBlockPos().relative(hit.getDirection());
            // isLoaded keeps the check off unloaded chunks; only an air block that fire can occupy
            // is replaced.
            if (server.isLoaded(front) && server.getBlockState(front).isAir()
                    && BaseFireBlock.canBePlacedAt(server, front, hit.getDirection())) {
                // UPDATE_ALL triggers block updates and sends the change to clients.
                server.setBlock(front, BaseFireBlock.getState(server, front), Block.UPDATE_ALL);
            }
        }

        // Durability drain once a second, doubled when something was burned.
        if (used % 20 == 0) {
            // This 20-tick check also sits behind the 4-tick gate and fires because 20 is a
            // multiple of 4; wear goes to the slot of the hand in use.
            stack.hurtAndBreak(burned > 0 ? 2 : 1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
        }
    }

    private void renderJet(ServerLevel server, Vec3 origin, Vec3 look, double reach) {
        // Point count scales with reach: 7 blocks gives 14 points, and short reaches still get 3.
        int steps = (int) Math.max(3, reach * 2);
        for (int i = 1; i <= steps; i++) {
            double d = reach * ((double) i / steps);
            // A widening cone: tight at the nozzle, billowing farther out.
            double spread = 0.06 + d * 0.09;
            Vec3 p = origin.add(look.scale(d));
            server.sendParticles(ParticleTypes.FLAME, p.x, p.y, p.z, 2,
                    spread, spread, spread, 0.01);
            if (i % 2 == 0) {
                server.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 1,
                        spread, spread, spread, 0.005);
            }
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000; // effectively infinite
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.groszkowomod.flamethrower").withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("tooltip.groszkowomod.flamethrower2").withStyle(ChatFormatting.DARK_GRAY));
    }
}
