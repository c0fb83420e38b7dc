/*
 * Runs a blizzard over a circular area around the epicentre as a set of per-tick steps driven by
 * tickPhase, all scaled by the current intensity. Snowfall particles are sent every tick. Fog
 * refresh, entity chilling and wind sound run on their own tick intervals. Snow and ice placement
 * waits until the warning phase has passed and griefing is allowed, and each block change draws
 * from the inherited block budget. The only state kept across ticks is the count of frozen water
 * blocks; fog is cleared both on the DONE phase change and in onFinished.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.util.BlockGuard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blizzard: an arctic front carrying a whiteout of snow and bitter cold.
 *
 * <p>Snowfall particles blanket the surface, snow layers accumulate on solid ground and the surface
 * of exposed water freezes into ice. Players under the open sky lose visibility through a blizzard
 * fog screen effect, and the cold drains living things: entities walk slower, dig slower, and
 * without full leather armour slowly freeze. In strong storms the cold also grinds away a little
 * health.</p>
 */
public class BlizzardDisaster extends ActiveDisaster {

    /**
     * Highest layer count this storm builds to: a snow block already at 5 layers or more is left
     * alone, even though the snow block itself allows up to 8.
     */
    private static final int MAX_LAYERS = 5;
    /** Number of water blocks frozen into ice. */
    private int frozenBlocks;

    public BlizzardDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius, 60, 180, 420, 160);
    }

    @Override public DisasterType type() { return DisasterType.BLIZZARD; }

    @Override
    protected void onStart() {
        playSound(SoundEvents.WEATHER_RAIN_ABOVE, 6.0f, 1.6f);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        if (to == DisasterPhase.PEAK) {
            playSound(SoundEvents.WEATHER_RAIN, 8.0f, 1.7f);
        }
        if (to == DisasterPhase.DONE) {
            // onFinished also clears the fog, so the CLEAR packet may be sent twice, which is
            // harmless.
            clearFog();
        }
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        float i = intensity();

        spawnSnowfall(i);

        // The intervals interleave: fog every 20 ticks, chill every 10, wind every 60, so at age
        // 60 all three run in the same tick.
        if (age() % 20 == 0) {
            applyFog(i);
        }
        if (age() % 10 == 0) {
            chillEntities(i);
        }
        if (age() % 60 == 0) {
            // Volume grows with intensity: at i = 0.5 it is 3 + 2 = 5, with pitch between 1.5 and
            // 1.8.
            playSound(SoundEvents.WEATHER_RAIN_ABOVE, 3.0f + i * 4.0f, 1.5f + random.nextFloat() * 0.3f);
        }

        // No blocks change during WARNING or when griefing is disabled; only the visual and entity
        // effects run.
        if (BlockGuard.griefingAllowed() && current != DisasterPhase.WARNING) {
            accumulateSnow(i);
        }
    }

    private void spawnSnowfall(float i) {
        // Puff count runs from 6 at i = 0 to 32 at i = 1, e.g. 19 at i = 0.5. Each puff sends 3
        // snowflakes 2 to 10 blocks above the surface.
        int puffs = (int) (6 + i * 26);
        for (int k = 0; k < puffs; k++) {
            BlockPos p = randomPosInArea();
            BlockPos s = surfaceAt(p.getX(), p.getZ());
            if (!isLoaded(s)) {
                continue;
            }
            double y = s.getY() + 2 + random.nextDouble() * 8;
            level.sendParticles(ParticleTypes.SNOWFLAKE, p.getX() + 0.5, y, p.getZ() + 0.5,
                    3, 1.2, 1.0, 1.2, 0.02);
        }
    }

    /** Place snow layers / freeze water, throttled by the block budget. */
    private void accumulateSnow(float i) {
        // Attempts scale with area and intensity, e.g. radius 40 at i = 0.5 gives 12, clamped to
        // 2..90. The loop also stops once the budget runs out.
        int attempts = Mth.clamp((int) (radius * i * 0.6f), 2, 90);
        for (int k = 0; k < attempts && remainingBudget() > 0; k++) {
            BlockPos p = randomPosInArea();
            BlockPos s = surfaceAt(p.getX(), p.getZ());
            if (!isLoaded(s) || !inWorldHeight(s.getY()) || !level.canSeeSky(s)) {
                continue;
            }
            BlockState here = level.getBlockState(s);
            BlockState below = level.getBlockState(s.below());

            // spendBudget comes last in each condition, so a failed random roll costs no budget.
            // Water under the surface freezes with a 35% chance; on a failed roll, water below is
            // not solid, so nothing else is placed.
            if (below.is(Blocks.WATER) && random.nextFloat() < 0.35f && spendBudget()) {
                level.setBlock(s.below(), Blocks.ICE.defaultBlockState(), Block.UPDATE_ALL);
                frozenBlocks++;
            } else if (here.is(Blocks.SNOW)) {
                int layers = here.getValue(SnowLayerBlock.LAYERS);
                // Each sky-exposed snow block gains one layer with chance 0.5 * i.
                if (layers < MAX_LAYERS && random.nextFloat() < 0.5f * i && spendBudget()) {
                    level.setBlock(s, here.setValue(SnowLayerBlock.LAYERS, layers + 1), Block.UPDATE_ALL);
                }
            } else if (here.isAir() && below.isSolid()) {
                if (spendBudget()) {
                    level.setBlock(s, Blocks.SNOW.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private void applyFog(float i) {
        // Below 0.05 intensity no fog is sent, so a fading storm stops refreshing it.
        if (i <= 0.05f) {
            return;
        }
        for (ServerPlayer player : playersInRange(0)) {
            if (!level.canSeeSky(player.blockPosition())) {
                continue;
            }
            ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.BLIZZARD_FOG, i, 40));
        }
    }

    private void clearFog() {
        for (ServerPlayer player : playersInRange(48)) {
            ModNetwork.toPlayer(player, new ScreenEffectPacket(ScreenEffectPacket.Effect.CLEAR, 0.0f, 0));
        }
    }

    private void chillEntities(float i) {
        if (i <= 0.1f) {
            return;
        }
        List<LivingEntity> living = new ArrayList<>(level.getEntitiesOfClass(
                LivingEntity.class, areaBox(48, 16)));
        for (LivingEntity entity : living) {
            double dx = entity.getX() - (epicenter.getX() + 0.5);
            double dz = entity.getZ() - (epicenter.getZ() + 0.5);
            // Compares squared horizontal distance to the epicentre block's centre; casting to
            // double keeps radius * radius from overflowing int.
            if (dx * dx + dz * dz > (double) radius * radius) {
                continue;
            }
            if (!level.canSeeSky(entity.blockPosition())) {
                continue;
            }

            // Slowness amplifier rises to 1 above 0.75 intensity. The 60-tick effects are
            // reapplied every 10 ticks, so they never lapse while the entity stays exposed.
            int amp = i > 0.75f ? 1 : 0;
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, amp, false, false, true));
            entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 0, false, false, true));

            int leather = countLeather(entity);
            // Four leather pieces spare an entity from freezing and cold damage, but not from the
            // slowdowns above.
            if (leather >= 4) {
                continue;
            }
            // Frozen ticks rise by 6 + 10i per call (11 at i = 0.5), capped 40 ticks past the
            // freezing threshold.
            entity.setTicksFrozen(Math.min(entity.getTicksRequiredToFreeze() + 40,
                    entity.getTicksFrozen() + (int) (6 + i * 10)));
            // Above 0.6 intensity, each 10-tick chill has a 25% chance of dealing cold damage.
            if (i > 0.6f && random.nextFloat() < 0.25f) {
                entity.hurt(ModDamageTypes.source(level, ModDamageTypes.BLIZZARD), damage(1.0));
            }
        }
    }

    private int countLeather(LivingEntity entity) {
        int count = 0;
        for (ItemStack stack : entity.getArmorSlots()) {
            if (stack.is(Items.LEATHER_HELMET) || stack.is(Items.LEATHER_CHESTPLATE)
                    || stack.is(Items.LEATHER_LEGGINGS) || stack.is(Items.LEATHER_BOOTS)) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected void onFinished() {
        clearFog();
    }

    /**
     * Counts only water turned to ice, not snow placed or grown.
     */
    public int frozenBlocks() {
        return frozenBlocks;
    }
}
