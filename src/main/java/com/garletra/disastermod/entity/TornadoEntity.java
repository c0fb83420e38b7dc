/*
 * Simulates a wandering tornado that the server advances each tick. Each tick it ages out after
 * its lifetime, steers a meandering heading that bends back toward an anchor when it strays past
 * the leash, and eases its height toward the terrain. It also pushes and sometimes hurts entities
 * found by one box query, and sends debris particles and a low sound. When BlockGuard allows
 * griefing, it removes a strength-scaled number of randomly sampled surface blocks. Strength and
 * funnel height are synced so both sides can call radiusAt, which sets the reach of every effect.
 */
package com.garletra.disastermod.entity;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.util.BlockGuard;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A server-authoritative tornado.
 *
 * <p>It wanders around an anchor point, lifts and spins nearby entities with a
 * single entity box query per tick, and tears up a few randomly sampled surface
 * blocks instead of scanning the whole area.
 */
public class TornadoEntity extends Entity {

    /** 0..1 intensity; drives funnel size and lift strength. */
    private static final EntityDataAccessor<Float> DATA_STRENGTH =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    /** Funnel height in blocks. */
    private static final EntityDataAccessor<Float> DATA_HEIGHT =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);

    private static final double TRAVEL_SPEED = 0.22; // base blocks / tick, gentle walk

    private double headingAngle;      // current travel direction (radians)
    private double headingDrift;      // slow random meandering
    private int lifetime = 1200;      // ticks before the twister dies down (~1 min)
    /**
     * Advanced on both sides but read only by the server. It is compared with lifetime, rotates
     * the debris pattern, and paces sound and damage.
     */
    private int age;
    private BlockPos anchor = BlockPos.ZERO; // storm center that pulls us back
    /**
     * Horizontal distance from the anchor's block centre beyond which walkPath steers back. The
     * full constructor raises it to at least 16.
     */
    private int leash = 64;

    public TornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;   // a huge funnel must never pop in/out on screen
        this.noPhysics = true;   // we never collide, we sweep
    }

    /**
     * The leash is raised to at least 16 and the anchor is stored as an immutable position.
     * Heading starts at a random angle, and the initial drift is within ±0.03 radians per tick.
     */
    public TornadoEntity(Level level, Vec3 pos, BlockPos anchor, int leash, int lifetime) {
        this(ModEntities.TORNADO.get(), level);
        this.setPos(pos.x, pos.y, pos.z);
        this.anchor = anchor.immutable();
        this.leash = Math.max(16, leash);
        this.lifetime = lifetime;
        this.headingAngle = random.nextDouble() * Math.PI * 2;
        this.headingDrift = (random.nextDouble() - 0.5) * 0.06;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Strength starts at 0, which turns off suction and tearing until setStrength is called.
        // Height defaults to 18.
        builder.define(DATA_STRENGTH, 0.0f);
        builder.define(DATA_HEIGHT, 18.0f);
    }

    public float getStrength() { return entityData.get(DATA_STRENGTH); }

    public void setStrength(float strength) {
        // Clamped to 0..1, so the radius, speed and particle formulas stay within the ranges
        // worked out below.
        entityData.set(DATA_STRENGTH, Math.max(0.0f, Math.min(1.0f, strength)));
    }

    public float getFunnelHeight() { return entityData.get(DATA_HEIGHT); }

    public void setFunnelHeight(float height) { entityData.set(DATA_HEIGHT, height); }

    /**
     * Half-width of the funnel at a given height above the ground.
     */
    public float radiusAt(float heightAboveBase) {
        // Radius grows with the square of relative height and is scaled by 0.5 + 0.9·strength. At
        // strength 1 the base is 1.6 × 1.4 = 2.24 and the top is 9.6 × 1.4 = 13.44; at strength 0
        // the base is 0.8. Negative heights count as the base, and the floor of 1 on height avoids
        // dividing by zero.
        float h = Math.max(0.0f, heightAboveBase);
        float top = Math.max(1.0f, getFunnelHeight());
        float t = Math.min(1.0f, h / top);           // 0 at base, 1 at top
        return (1.6f + 8.0f * t * t) * (0.5f + getStrength() * 0.9f);
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Squared distance, so the funnel renders out to 200 blocks.
        return distance < 200.0 * 200.0;
    }

    // ------------------------------------------------------------------ tick

    @Override
    public void tick() {
        super.tick();
        age++;

        // Everything after this point runs only on the server, and the client shows the synced
        // strength, height and position.
        if (level().isClientSide()) {
            return;
        }

        // The lifetime check comes first, so the tick in which age passes lifetime does nothing
        // else.
        if (age > lifetime) {
            discard();
            return;
        }

        // The horizontal step comes before the ground snap, so the snap reads the new column, and
        // the pushes and particles use the moved position.
        walkPath();
        stickToGround();
        swirlEntities();
        emitDebris();
        // Sound plays every third tick. Volume rises from 1.2 at strength 0 to 3.6 at strength 1,
        // and pitch stays between 0.28 and 0.36.
        if (age % 3 == 0) {
            level().playSound(null, getX(), getY() + 2.0, getZ(),
                    SoundEvents.WITHER_SHOOT, SoundSource.WEATHER,
                    1.2f + getStrength() * 2.4f, 0.28f + random.nextFloat() * 0.08f);
        }

        if (BlockGuard.griefingAllowed()) {
            tearBlocks();
        }
    }

    // -------------------------------------------------------------- movement

    private void walkPath() {
        // Drift the heading a touch so the path feels organic, never straight.
        headingDrift += (random.nextDouble() - 0.5) * 0.012;
        // Drift changes by at most ±0.006 per tick and is clamped to ±0.05 radians, so the path
        // curves without ever spinning in place.
        headingDrift = Math.max(-0.05, Math.min(0.05, headingDrift));
        headingAngle += headingDrift;

        // Soft leash: turn back toward the storm center when we stray too far.
        double dx = getX() - (anchor.getX() + 0.5);
        double dz = getZ() - (anchor.getZ() + 0.5);
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > leash) {
            // back is the heading toward the anchor's block centre. The atan2(sin, cos) form wraps
            // the difference into −π..π so the turn takes the short way. Only 12% of that
            // difference is applied per tick, giving a gradual turn.
            double back = Math.atan2(-dz, -dx);
            double diff = Math.atan2(Math.sin(back - headingAngle), Math.cos(back - headingAngle));
            headingAngle += diff * 0.12;
        }

        // Speed runs from 0.22 × 0.45 ≈ 0.10 blocks per tick at strength 0 to 0.22 × 1.45 ≈ 0.32
        // at strength 1.
        double speed = TRAVEL_SPEED * (0.45 + getStrength());
        setPos(getX() + Math.cos(headingAngle) * speed,
               getY(),
               getZ() + Math.sin(headingAngle) * speed);
    }

    private void stickToGround() {
        // Each tick the body moves a quarter of the way toward the column's surface, ignoring
        // leaves. Starting at y 70 over ground 66, it goes to 69, then 68.25, and so on, smoothing
        // steps instead of snapping.
        int ground = level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                blockPosition().getX(), blockPosition().getZ());
        double y = getY();
        setPos(getX(), y + (ground - y) * 0.25, getZ());
    }

    // ------------------------------------------------------------ suction

    private void swirlEntities() {
        float strength = getStrength();
        // At strength 0.05 or below, nothing is pulled.
        if (strength <= 0.05f) return;

        // The query box uses the widest (top) radius plus 6 horizontally and spans from 4 below
        // the base to 6 above the top. The checks per entity below then trim this box to the
        // funnel's cone shape.
        double reach = radiusAt(getFunnelHeight()) + 6.0;
        AABB box = new AABB(getX() - reach, getY() - 4.0, getZ() - reach,
                getX() + reach, getY() + getFunnelHeight() + 6.0, getZ() + reach);

        List<Entity> entities = level().getEntities(this, box,
                e -> !(e instanceof TornadoEntity));

        for (Entity entity : entities) {
            double dx = entity.getX() - getX();
            double dz = entity.getZ() - getZ();
            double horiz = Math.sqrt(dx * dx + dz * dz);
            double heightAbove = entity.getY() - getY();
            double localRadius = radiusAt((float) heightAbove);

            // Entities more than 4 blocks outside the local radius, or more than 3 blocks below
            // the base, are left alone.
            if (horiz > localRadius + 4.0 || heightAbove < -3.0) continue;

            // Stronger pull the closer you are to the axis.
            double pullFactor = strength * (1.0 - Math.min(1.0, horiz / (localRadius + 4.0)));
            // pullFactor falls linearly from the full strength at the axis to 0 at localRadius +
            // 4. At strength 1 on the axis, each tick adds 0.14 inward, 0.46 upward and 0.32
            // tangential. Lift keeps a floor of 0.16 × strength even at the edge.
            double inward = 0.14 * pullFactor;
            double upward = (0.16 + 0.3 * pullFactor) * strength;
            double swirl = 0.32 * pullFactor;

            // Tangential spin so victims circle instead of just getting pulled in.
            double len = Math.max(0.001, horiz);
            // (-dz, dx)/len is the horizontal unit vector perpendicular to the offset from the
            // axis. len is floored at 0.001 so an entity exactly on the axis causes no division by
            // zero.
            double tx = -dz / len;
            double tz = dx / len;

            double resistance = entity instanceof Player ? 0.6 : 1.0; // let players fight it

            entity.setDeltaMovement(entity.getDeltaMovement().add(
                    (-dx / len * inward + tx * swirl) * resistance,
                    upward * resistance,
                    (-dz / len * inward + tz * swirl) * resistance));
            // hurtMarked makes the server send the changed velocity to the client. fallDistance is
            // cleared on every tick the entity stays in range, so fall damage only builds up after
            // it leaves the funnel.
            entity.hurtMarked = true;
            entity.fallDistance = 0.0f;

            if (entity instanceof ItemEntity item) {
                // Items in range cannot be picked up, and the 20-tick delay is renewed on every
                // tick they stay in range.
                item.setPickUpDelay(20);
            }
            // Damage hits only the inner half radius, above strength 0.6, once every 20 ticks,
            // scaled by the disaster damage multiplier like every disaster's damage.
            if (entity instanceof LivingEntity living && horiz < localRadius * 0.5
                    && strength > 0.6f && age % 20 == 0) {
                living.hurt(ModDamageTypes.source(level(), ModDamageTypes.TORNADO, this, this),
                        (float) (1.5 * GarletraConfig.CFG.disasterDamageMultiplier.get()));
            }
        }
    }

    // ----------------------------------------------------------- block tearing

    /**
     * Budgeted block tearing: a few random surface samples inside the funnel per
     * tick instead of scanning every column.
     */
    private void tearBlocks() {
        float strength = getStrength();
        // No tearing happens at strength 0.2 or below.
        if (strength <= 0.2f) return;

        // Attempts scale with strength, so 0.5 gives 7 samples and 1 gives 12. Samples fall within
        // the funnel width 1.5 blocks above the base.
        int attempts = (int) (2.0f + strength * 10.0f);
        double baseRadius = radiusAt(1.5f);

        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // dist is uniform along the radius, so per unit of area the samples cluster toward the
            // centre.
            double dist = random.nextDouble() * baseRadius;
            int x = (int) Math.round(getX() + Math.cos(angle) * dist);
            int z = (int) Math.round(getZ() + Math.sin(angle) * dist);
            // The heightmap gives the first free y in the column, so subtracting one selects the
            // topmost motion-blocking block.
            int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1;

            BlockPos pos = new BlockPos(x, y, z);
            if (!level().isLoaded(pos)) continue;

            BlockState state = level().getBlockState(pos);
            // Air and positions that BlockGuard refuses are skipped. Each attempt removes at most
            // one block, so repeated samples dig a column down over several ticks.
            if (state.isAir() || !BlockGuard.canBreakSoft(level(), pos)) continue;

            // Drops are created while the block is still present, and the saved state also drives
            // the particles below. The items that drop can then be caught by swirlEntities on
            // later ticks.
            Block.dropResources(state, level(), pos);
            level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

            if (level() instanceof ServerLevel server) {
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.15);
            }
        }
    }

    // --------------------------------------------------------- server particles

    /** Server-side smoke, ash and dust cues around the funnel. */
    private void emitDebris() {
        if (!(level() instanceof ServerLevel server)) return;

        float strength = getStrength();
        float height = getFunnelHeight();

        // A few debris/cloud puffs orbiting the funnel at random heights.
        int puffs = (int) (4 + strength * 12);
        // Sends 4 + 12·strength puffs per tick (4 to 16), placed on the funnel surface at random
        // heights. Adding age × 0.35 to the angle rotates the pattern over time.
        for (int i = 0; i < puffs; i++) {
            float h = random.nextFloat() * height;
            float r = radiusAt(h);
            double angle = random.nextDouble() * Math.PI * 2 + age * 0.35;
            double px = getX() + Math.cos(angle) * r;
            double pz = getZ() + Math.sin(angle) * r;
            double py = getY() + h;
            // Velocity is tangential to the ring and scaled by strength. With a count of 0,
            // sendParticles treats the offsets as the motion of a single particle (vx, 0.12, vz)
            // and the last argument as its speed multiplier.
            double vx = -Math.sin(angle) * 0.5 * strength;
            double vz = Math.cos(angle) * 0.5 * strength;
            server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    px, py, pz, 0, vx, 0.12, vz, 1.0);
            if (random.nextFloat() < 0.3f) {
                server.sendParticles(ParticleTypes.ASH, px, py, pz, 1, 0.2, 0.2, 0.2, 0.02);
            }
        }
        // A cloud ring near the ground sends 3 to 11 particles spread over 60% of the funnel
        // radius one block up.
        server.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.4, getZ(),
                (int) (3 + strength * 8), radiusAt(1.0f) * 0.6, 0.3, radiusAt(1.0f) * 0.6, 0.05);
    }

    // ----------------------------------------------------------------- NBT

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Strength passes through setStrength so the loaded value is clamped. Because age and
        // lifetime are both saved, a reloaded tornado keeps only its remaining time.
        setStrength(tag.getFloat("Strength"));
        setFunnelHeight(tag.getFloat("FunnelHeight"));
        this.lifetime = tag.getInt("Lifetime");
        this.age = tag.getInt("Age");
        this.leash = tag.getInt("Leash");
        // The anchor is rebuilt from three separate ints, matching the way addAdditionalSaveData
        // writes it.
        this.anchor = new BlockPos(tag.getInt("AnchorX"), tag.getInt("AnchorY"), tag.getInt("AnchorZ"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Strength", getStrength());
        tag.putFloat("FunnelHeight", getFunnelHeight());
        tag.putInt("Lifetime", this.lifetime);
        tag.putInt("Age", this.age);
        tag.putInt("Leash", this.leash);
        tag.putInt("AnchorX", this.anchor.getX());
        tag.putInt("AnchorY", this.anchor.getY());
        tag.putInt("AnchorZ", this.anchor.getZ());
    }
}
