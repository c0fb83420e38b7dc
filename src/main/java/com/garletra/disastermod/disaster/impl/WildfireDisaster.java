/*
 * Simulates a spreading fire: a set of burning positions, the front, grows into neighbouring
 * flammable blocks and fuel-adjacent air, biased by a slowly drifting wind direction, while a
 * second set records spent spots that the spread step never re-enters. The warning phase only
 * shows smoke; buildup lights the epicenter and three random surface spots, and later ticks
 * spread, render, burn entities and, in rain, douse part of the front. The front is kept as
 * positions even when BlockGuard disallows griefing, so particles and entity burning still follow
 * it though no fire blocks are placed. onFinished removes remaining fire blocks on front positions
 * and empties both sets.
 */
package com.garletra.disastermod.disaster.impl;

import com.garletra.disastermod.disaster.ActiveDisaster;
import com.garletra.disastermod.disaster.DisasterPhase;
import com.garletra.disastermod.disaster.DisasterType;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.util.BlockGuard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Wildfire: fire spreads across flammable blocks with wind-biased growth, burns
 * entities caught in it and sends up smoke. Rain slows the spread and douses the front.
 */
public class WildfireDisaster extends ActiveDisaster {

    /**
     * Cap on front points; spreadFire stops processing sources once the front reaches it, though
     * ignitions made earlier in that pass remain.
     */
    private static final int MAX_FRONT = 900;

    /**
     * Positions treated as burning; ignite adds to it directly, and spreadFire, douse and
     * onFinished remove from it.
     */
    private final Set<BlockPos> front = new HashSet<>();
    /**
     * Positions that left the front through random burn-out or rain; spread skips them as targets
     * for the rest of the disaster.
     */
    private final Set<BlockPos> burned = new HashSet<>();
    /**
     * Direction the fire favours, in radians; it moves by windDrift every tick, warning phase
     * included.
     */
    private double windAngle;
    /**
     * At most 0.002 rad per tick either way, so over 1000 ticks the wind turns by up to 2 radians.
     */
    private double windDrift;
    private int extinguishedCount;

    public WildfireDisaster(ServerLevel level, BlockPos epicenter, int radius) {
        super(level, epicenter, radius,
                40,
                160,
                480,
                200);
    }

    @Override
    public DisasterType type() {
        return DisasterType.WILDFIRE;
    }

    @Override
    protected void onStart() {
        windAngle = random.nextDouble() * Math.PI * 2;
        windDrift = (random.nextDouble() - 0.5) * 0.004;
        playSound(SoundEvents.FIRE_AMBIENT, 5.0F, 0.8F);
    }

    @Override
    protected void onPhaseChanged(DisasterPhase from, DisasterPhase to) {
        // Seeds are lit on entering buildup; the three extra spots are random area positions
        // dropped to their surface.
        if (to == DisasterPhase.BUILDUP) {
            // ignite the origin
            ignite(epicenter);
            // three satellite ignitions at random surface spots in the area
            for (int i = 0; i < 3; i++) {
                BlockPos seed = randomPosInArea();
                ignite(surfaceAt(seed.getX(), seed.getZ()));
            }
            playSound(SoundEvents.FLINTANDSTEEL_USE, 4.0F, 0.7F);
        }
    }

    @Override
    protected void tickPhase(DisasterPhase current, float progress) {
        windAngle += windDrift;

        if (current == DisasterPhase.WARNING) {
            // warning: drifting smoke promises what's coming
            if (age() % 6 == 0) {
                BlockPos p = randomPosInArea();
                BlockPos surface = surfaceAt(p.getX(), p.getZ());
                if (isLoaded(surface)) {
                    level.sendParticles(ParticleTypes.SMOKE, surface.getX() + 0.5,
                            surface.getY() + 0.2, surface.getZ() + 0.5, 2, 0.3, 0.1, 0.3, 0.01);
                }
            }
            return;
        }

        // Rain is read once per tick; it cuts the spread chance and triggers douse every 10 ticks.
        boolean raining = level.isRaining();
        // Spread runs every other tick, while rendering runs every tick and burnEntities gates
        // itself to every tenth.
        if (age() % 2 == 0) {
            spreadFire(raining);
        }
        renderFront();
        burnEntities();
        if (age() % 40 == 0) {
            playSoundAt(epicenter.getX(), epicenter.getY(), epicenter.getZ(),
                    SoundEvents.FIRE_AMBIENT, 3.0F + intensity() * 4.0F,
                    0.7F + random.nextFloat() * 0.3F);
        }
        if (raining && age() % 10 == 0) {
            douse();
        }
    }

    private void spreadFire(boolean raining) {
        // An empty front is reseeded only above intensity 0.4 and without rain, so in rain or at
        // low intensity a fire that has gone out stays out.
        if (front.isEmpty()) {
            // nothing burning: reseed at a random spot when strong enough and dry
            if (intensity() > 0.4F && !raining) {
                BlockPos seed = randomPosInArea();
                ignite(surfaceAt(seed.getX(), seed.getZ()));
            }
            return;
        }

        double windX = Math.cos(windAngle);
        double windZ = Math.sin(windAngle);
        float intensity = intensity();
        // Example: dry at intensity 0.5 gives 0.16 * 0.85 = 0.136 per neighbour before modifiers;
        // rain at the same intensity gives 0.017.
        float baseChance = (raining ? 0.02F : 0.16F) * (0.35F + intensity);

        // The loop walks a copy because ignite adds to front directly; changing a HashSet while
        // iterating it would throw ConcurrentModificationException.
        List<BlockPos> sources = new ArrayList<>(front);
        List<BlockPos> added = new ArrayList<>();
        List<BlockPos> removed = new ArrayList<>();

        for (BlockPos source : sources) {
            if (!isLoaded(source)) {
                removed.add(source);
                continue;
            }
            // sources now holding a solid, non-fire block have burnt out
            if (BlockGuard.griefingAllowed() && !level.getBlockState(source).is(Blocks.FIRE)
                    && !level.getBlockState(source).isAir()) {
                removed.add(source);
                continue;
            }
            // front.size() grows during the loop through ignite, so the cap can stop the pass
            // midway; later sources stay in the front but miss this pass's spread and burn-out
            // roll.
            if (front.size() >= MAX_FRONT) {
                break;
            }

            for (Direction dir : Direction.values()) {
                BlockPos target = source.relative(dir);
                if (burned.contains(target) || front.contains(target)) {
                    continue;
                }
                if (!isLoaded(target) || outsideArea(target) || nearWater(target)) {
                    continue;
                }

                float chance = baseChance;
                // wind bias: burn downwind faster
                double dot = dir.getStepX() * windX + dir.getStepZ() * windZ;
                chance *= (float) (1.0 + dot * 0.9);
                // fire climbs easily, descends reluctantly
                if (dir == Direction.UP) {
                    chance *= 1.6F;
                } else if (dir == Direction.DOWN) {
                    chance *= 0.4F;
                }

                BlockState fuelState = level.getBlockState(target);
                if (fuelState.isAir()) {
                    // spreading into the air is possible when there is fuel adjacent to it
                    if (!hasFuelNeighbour(target)) {
                        continue;
                    }
                    // Air burns only next to fuel, at 60% of the chance.
                    chance *= 0.6F;
                } else {
                    int flammability = fuelState.getFlammability(level, target, Direction.UP);
                    if (flammability <= 0) {
                        continue;
                    }
                    // Flammability 20 leaves the chance unchanged, 2 is raised to the 0.25 floor
                    // and 60 capped at 2.5; dry at intensity 0.5, downwind into flammability 20
                    // gives 0.136 * 1.9 * 1.0 = about 0.258.
                    chance *= Mth.clamp(flammability / 20.0F, 0.25F, 2.5F);
                }

                if (random.nextFloat() < chance) {
                    ignite(target);
                    added.add(target);
                }
            }

            // chance for this spot to burn out entirely so the front thins and dies
            if (random.nextFloat() < 0.02F) {
                removed.add(source);
                burned.add(source);
            }
        }

        // Targets in added already joined front inside ignite, so the removals are what change the
        // set here.
        front.removeAll(removed);
        front.addAll(added);
    }

    private boolean outsideArea(BlockPos pos) {
        int dx = pos.getX() - epicenter.getX();
        int dz = pos.getZ() - epicenter.getZ();
        // Only horizontal distance is tested, so the area is a vertical cylinder, and a distance
        // exactly equal to radius counts as inside.
        return dx * dx + dz * dz > radius * radius;
    }

    private boolean hasFuelNeighbour(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos side = pos.relative(dir);
            BlockState state = level.getBlockState(side);
            // Flammability is read on the face pointing back toward pos.
            if (!state.isAir() && state.getFlammability(level, side, dir.getOpposite()) > 0) {
                return true;
            }
        }
        return false;
    }

    private boolean nearWater(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            // Any non-empty fluid state on a side or at pos itself counts.
            if (!level.getFluidState(pos.relative(dir)).isEmpty()) {
                return true;
            }
        }
        return !level.getFluidState(pos).isEmpty();
    }

    /** Starts a fire at {@code pos}: always a front point when loaded, a real fire block only when griefing is allowed. */
    private void ignite(BlockPos pos) {
        // An immutable copy keeps hash-set keys stable if a mutable position is passed in.
        BlockPos immutable = pos.immutable();
        if (!isLoaded(immutable) || !inWorldHeight(immutable.getY())) {
            return;
        }
        // The point joins the front before the griefing and budget checks, so it burns in the
        // simulation even when no block changes.
        front.add(immutable);
        if (!BlockGuard.griefingAllowed()) {
            return;
        }
        if (!spendBudget()) {
            return;
        }
        // fire goes into the air block itself, or on top of a solid block
        BlockState state = level.getBlockState(immutable);
        // A solid block gets fire on top when the space above is air, and that upper position
        // joins the front too; if both are solid only the front point is kept.
        if (state.isAir()) {
            BlockState fire = BaseFireBlock.getState(level, immutable);
            level.setBlock(immutable, fire, Block.UPDATE_ALL);
        } else if (level.getBlockState(immutable.above()).isAir()) {
            level.setBlock(immutable.above(), BaseFireBlock.getState(level, immutable.above()), Block.UPDATE_ALL);
            front.add(immutable.above());
        }
    }

    private void renderFront() {
        if (front.isEmpty()) {
            return;
        }
        // visual fire is independent of griefing: sample a handful of front points
        int samples = Math.min(front.size(), 40);
        List<BlockPos> list = new ArrayList<>(front);
        for (int i = 0; i < samples; i++) {
            BlockPos pos = list.get(random.nextInt(list.size()));
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5, pos.getY() + 0.6,
                    pos.getZ() + 0.5, 1, 0.25, 0.35, 0.25, 0.01);
            if (random.nextFloat() < 0.35F) {
                level.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 0.3,
                        pos.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.005);
            }
        }
    }

    private void burnEntities() {
        // Runs every 10 ticks, and only while something is burning.
        if (front.isEmpty() || age() % 10 != 0) {
            return;
        }
        List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, areaBox(24.0, 8.0));
        for (LivingEntity entity : entities) {
            Vec3 pos = entity.position();
            BlockPos block = BlockPos.containing(pos);
            // An entity is caught when a front point is at its block, just below or just above it.
            if (front.contains(block) || front.contains(block.below()) || front.contains(block.above())) {
                entity.igniteForSeconds(4.0F);
                entity.hurt(ModDamageTypes.source(level,
                        ModDamageTypes.WILDFIRE), damage(1.0));
            }
        }
    }

    /** Rain puts out a share of the front points. */
    private void douse() {
        if (front.isEmpty()) {
            return;
        }
        List<BlockPos> list = new ArrayList<>(front);
        // One eighth of the front per douse, at least one; 100 points give 12 draws from the
        // snapshot.
        int toRemove = Math.max(1, list.size() / 8);
        for (int i = 0; i < toRemove; i++) {
            BlockPos pos = list.get(random.nextInt(list.size()));
            front.remove(pos);
            burned.add(pos);
            extinguishedCount++;
            // Real fire blocks are cleared only with griefing allowed; the smoke puff shows either
            // way.
            if (BlockGuard.griefingAllowed() && level.getBlockState(pos).is(Blocks.FIRE)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.5,
                    pos.getZ() + 0.5, 4, 0.2, 0.2, 0.2, 0.01);
        }
    }

    @Override
    protected void onFinished() {
        // Only positions still in the front are cleared here; fire at doused positions was already
        // removed in douse.
        if (BlockGuard.griefingAllowed()) {
            for (BlockPos pos : front) {
                if (isLoaded(pos) && level.getBlockState(pos).is(Blocks.FIRE)) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // Both sets are emptied, so frontSize() reads 0 afterwards.
        front.clear();
        burned.clear();
    }

    public int frontSize() {
        return front.size();
    }

    /**
     * Counts douse draws since the start.
     */
    public int extinguished() {
        return extinguishedCount;
    }
}
