/*
 * Simulates a falling rock or volcanic bomb that the server moves one step per tick. Before
 * committing each move, it tests the segment to the next position against blocks with a ray and
 * against living entities with a swept box. The first hit runs impact, which sets off an explosion
 * that breaks no blocks, plays effects and removes the entity. Only when BlockGuard allows
 * griefing does impact also carve a budgeted crater or splash lava. Variant and size are synced
 * entity data read on both sides, while power, flight age and the sound counter live only on the
 * server.
 */
package com.garletra.disastermod.entity;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.util.BlockGuard;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A falling rock that explodes on impact.
 *
 * <p>Impact is tested with a block ray along this tick's movement plus a box
 * sweep for living entities. The crater is carved with a budget-limited dig loop.
 */
public class MeteorEntity extends Entity {

    /** Flavour of the body. Volcanic bombs splash lava instead of digging a crater. */
    public enum Variant { METEOR, VOLCANIC_BOMB }

    /** Synced to clients. */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.INT);
    /** Visual scale (1 = default rock). */
    private static final EntityDataAccessor<Float> DATA_SIZE =
            SynchedEntityData.defineId(MeteorEntity.class, EntityDataSerializers.FLOAT);

    /** Explosion power, server-side only (does not need clients). */
    private float explosionPower = 3.0f;

    /** Ticks in flight; the meteor is discarded after 1200. */
    private int life;

    /** Sound cadence counter. */
    private int approachSoundTimer;

    /**
     * Type-only constructor used when the entity is built from its registered type. Turning
     * culling off keeps the body drawn even when its box is outside the view, within the limit set
     * by shouldRenderAtSqrDistance.
     */
    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    /**
     * Spawning constructor that sets position, starting velocity, variant, size and power before
     * the entity joins the level. Power is kept only in the server-side field and is never synced.
     */
    public MeteorEntity(Level level, Vec3 pos, Vec3 velocity, Variant variant, float size, float power) {
        this(ModEntities.METEOR.get(), level);
        this.setPos(pos.x, pos.y, pos.z);
        this.setDeltaMovement(velocity);
        this.setVariant(variant);
        this.setSize(size);
        this.explosionPower = power;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults (METEOR, size 1.0) hold until a setter or loaded save data replaces them.
        builder.define(DATA_VARIANT, Variant.METEOR.ordinal());
        builder.define(DATA_SIZE, 1.0f);
    }

    public Variant getVariant() {
        int idx = entityData.get(DATA_VARIANT);
        Variant[] values = Variant.values();
        // floorMod maps any synced integer onto a valid ordinal, so an out-of-range index wraps
        // instead of throwing. With two variants, index 3 and index -1 both give VOLCANIC_BOMB.
        return values[Math.floorMod(idx, values.length)];
    }

    public void setVariant(Variant variant) {
        entityData.set(DATA_VARIANT, variant.ordinal());
    }

    public float getSize() { return entityData.get(DATA_SIZE); }

    /**
     * Clamps the size to at least 0.2, so zero or negative input still gives a non-zero trail
     * spread and particle scale.
     */
    public void setSize(float size) { entityData.set(DATA_SIZE, Math.max(0.2f, size)); }

    public void setExplosionPower(float power) { this.explosionPower = power; }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so the body is rendered out to 256 blocks.
        return distance < 256.0 * 256.0;
    }

    // ---------------------------------------------------------------- flight

    @Override
    public void tick() {
        super.tick();
        // life advances on both sides, but only the server compares it with the 1200-tick limit.
        life++;

        Vec3 motion = getDeltaMovement();
        // next comes from the motion before this tick's drag and gravity. The step taken now
        // therefore uses last tick's velocity, and the updated velocity applies from the following
        // tick.
        Vec3 next = position().add(motion);

        if (!level().isClientSide()) {
            // Ray-test the blocks along this tick's movement.
            HitResult hit = level().clip(new ClipContext(position(), next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // COLLIDER with Fluid.NONE lets the ray pass through water and lava and stop only on
            // collision shapes. A block hit returns before setPos, so the meteor never moves into
            // the block it struck.
            if (hit.getType() == HitResult.Type.BLOCK) {
                impact(((BlockHitResult) hit).getBlockPos(), hit.getLocation());
                return;
            }

            // Runs after the block ray, so when one step holds both a block and a living entity,
            // the block wins.
            if (hitEntities(next)) {
                return;
            }

            // Light drag plus extra downward pull.
            setDeltaMovement(motion.scale(0.995).add(0.0, -0.055, 0.0));

            // position() is still the pre-move position here. The body is removed after 1200 ticks
            // of flight or once it sits more than 8 blocks below the world's minimum build height.
            if (life > 1200 || position().y < level().getMinBuildHeight() - 8) {
                discard();
                return;
            }

            // Only reached on a server tick with no collision, so the approach sound stops as soon
            // as the body hits or despawns.
            emitApproachSound();
        }

        // Apply position (server: after collision checks; client: predicted).
        setPos(next.x, next.y, next.z);

        // On the client nothing above has run, so the position advances by the current motion
        // without any collision test and only cosmetic smoke is added.
        if (level().isClientSide()) {
            spawnClientTrail();
        } else {
            spawnServerTrail();
        }
    }

    private boolean hitEntities(Vec3 next) {
        // Called before the drag update, so getDeltaMovement here is still this tick's motion. The
        // box is stretched along that motion and padded by 0.4 on every side. Only the first
        // living, alive match counts, and the impact is placed at that entity's position.
        AABB path = getBoundingBox().expandTowards(getDeltaMovement()).inflate(0.4);
        for (Entity entity : level().getEntities(this, path,
                e -> e instanceof LivingEntity && e.isAlive())) {
            impact(BlockPos.containing(entity.position()), entity.position());
            return true;
        }
        return false;
    }

    private void emitApproachSound() {
        approachSoundTimer++;
        // Fires only on every sixth call, and only the server calls this method.
        if (approachSoundTimer % 6 != 0) return;

        float speed = (float) getDeltaMovement().length();
        // Pitch and volume rise with speed. At speed 2, pitch is 0.5 + 0.36 = 0.86 and volume is
        // 2.9. Pitch reaches its 1.6 cap at about 6.1 blocks per tick.
        float pitch = Math.min(1.6f, 0.5f + speed * 0.18f);

        level().playSound(null, getX(), getY(), getZ(), SoundEvents.FIRECHARGE_USE,
                SoundSource.HOSTILE, 2.5f + speed * 0.2f, pitch);
    }

    private void spawnServerTrail() {
        if (!(level() instanceof ServerLevel server)) return;

        float size = getSize();
        // Particle count scales with size. Size 1 gives 4 flame or lava particles and 6 smoke,
        // while the 0.2 minimum gives 2 and 4. The spread is a quarter of the size in each axis.
        int count = 2 + (int) (size * 2);

        boolean bomb = getVariant() == Variant.VOLCANIC_BOMB;
        server.sendParticles(bomb ? ParticleTypes.LAVA : ParticleTypes.FLAME,
                getX(), getY(), getZ(), count, 0.25 * size, 0.25 * size, 0.25 * size, 0.02);
        server.sendParticles(ParticleTypes.LARGE_SMOKE,
                getX(), getY(), getZ(), count + 2, 0.35 * size, 0.35 * size, 0.35 * size, 0.01);

        // Only meteors, on about 40% of ticks, add one slow campfire smoke puff 0.4 above the
        // body.
        if (!bomb && random.nextFloat() < 0.4f) {
            server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    getX(), getY() + 0.4, getZ(), 1, 0.2, 0.2, 0.2, 0.005);
        }
    }

    private void spawnClientTrail() {
        int count = 2;
        for (int i = 0; i < count; i++) {
            // Each of the two smoke particles is offset by up to half the size along each axis
            // around the body.
            double ox = (random.nextDouble() - 0.5) * getSize();
            double oy = (random.nextDouble() - 0.5) * getSize();
            double oz = (random.nextDouble() - 0.5) * getSize();
            level().addParticle(ParticleTypes.SMOKE, getX() + ox, getY() + oy, getZ() + oz,
                    0.0, 0.02, 0.0);
        }
    }

    // ---------------------------------------------------------------- impact

    private void impact(BlockPos pos, Vec3 exact) {
        // The client does no explosion or carving and only removes the body locally.
        if (!(level() instanceof ServerLevel server)) {
            discard();
            return;
        }

        // Griefing is read once at impact and gates both the fire flag and all block changes
        // below.
        boolean grief = BlockGuard.griefingAllowed();
        boolean bomb = getVariant() == Variant.VOLCANIC_BOMB;
        float power = this.explosionPower;

        // Explosion never breaks blocks itself; the crater is carved separately.
        server.explode(this,
                ModDamageTypes.source(server, bomb ? ModDamageTypes.VOLCANO : ModDamageTypes.METEOR, this, this),
                null,
                exact.x, exact.y, exact.z, power,
                !bomb && grief, // meteors start fires when griefing is on, bombs never do
                Level.ExplosionInteraction.NONE);

        // Impact VFX server-side so everyone around sees it.
        server.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                exact.x, exact.y, exact.z, 1, 0, 0, 0, 0);
        // The volume of 6 lets the blast carry far, and pitch varies randomly between 0.5 and 0.7.
        server.playSound(null, exact.x, exact.y, exact.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.HOSTILE, 6.0f, 0.5f + random.nextFloat() * 0.2f);

        if (grief) {
            // Extra carving only when griefing is allowed.
            if (bomb) {
                splashLava(server, pos);
            } else {
                // Crater radius is 90% of power truncated to an integer, with a minimum of 2. For
                // example, power 3 gives 2 and power 5 gives 4.
                digCrater(server, pos, Math.max(2, (int) (power * 0.9f)));
            }
        }

        // Reached on every server impact path, so a meteor strikes at most once.
        discard();
    }

    /**
     * Budget-limited crater carve: at most four times the configured
     * {@link GarletraConfig} blockChangesPerTick blocks are changed.
     */
    private void digCrater(ServerLevel server, BlockPos center, int size) {
        // The budget equals four ticks' worth of the configured limit and is spent in x-then-z
        // order. If it runs out, the high-x side of the crater is left uncarved.
        int budget = GarletraConfig.CFG.blockChangesPerTick.get() * 4;

        for (int x = -size; x <= size && budget > 0; x++) {
            for (int z = -size; z <= size && budget > 0; z++) {
                // r is rolled again for every column, between 0.75 and 1.25 times size, which
                // makes the rim ragged. A column lying beyond its own r is skipped.
                double r = size * (0.75 + random.nextDouble() * 0.5); // uneven rim
                double horiz = Math.sqrt(x * x + z * z);
                if (horiz > r) continue;

                // Depth follows a sphere of radius r. For size 4, the centre column with r = 4
                // gets depth 4, so y runs from -4 up to 4/3 = 1 by integer division, giving a bowl
                // deeper than it is tall.
                int depth = (int) Math.round(Math.sqrt(Math.max(0.0, r * r - horiz * horiz)));

                for (int y = -depth; y <= depth / 3 && budget > 0; y++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Unloaded or protected positions are skipped without spending budget.
                    if (!server.isLoaded(pos) || !BlockGuard.canBreakHard(server, pos)) continue;

                    budget--;

                    // Choices are made in order. Above the impact point, 35% of blocks become air.
                    // Otherwise, within 1.2 of the rim, half are scorched (30% of those to magma,
                    // the rest to blackstone). Everything else becomes air.
                    if (y > 0 && random.nextFloat() < 0.35f) {
                        // Some blocks above the impact point get blasted away.
                        server.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (horiz > r - 1.2 && random.nextFloat() < 0.5f) {
                        // Rim scorch.
                        BlockState scorch = random.nextFloat() < 0.3f
                                ? Blocks.MAGMA_BLOCK.defaultBlockState()
                                : Blocks.BLACKSTONE.defaultBlockState();
                        server.setBlock(pos, scorch, Block.UPDATE_ALL);
                    } else {
                        server.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }

        // A few magma pockets in the crater floor.
        for (int i = 0; i < 4; i++) {
            // Pockets land within two blocks of the centre, one level down, and only on air over a
            // solid block. That allows at most four magma blocks, fewer when samples repeat or
            // miss.
            BlockPos pos = center.offset(random.nextInt(5) - 2, -1, random.nextInt(5) - 2);
            if (server.isLoaded(pos) && server.getBlockState(pos).isAir()
                    && server.getBlockState(pos.below()).isSolid()) {
                server.setBlock(pos, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Takes eight random samples in a 5 by 5 area at impact level or one above. Air over a solid
     * block becomes a lava source, and any other breakable position has a 30% chance to become
     * magma. A repeated sample checks the block as already changed.
     */
    private void splashLava(ServerLevel server, BlockPos center) {
        // One small lava pool; liquids spread on their own via normal ticks.
        for (int i = 0; i < 8; i++) {
            BlockPos pos = center.offset(random.nextInt(5) - 2, random.nextInt(2), random.nextInt(5) - 2);
            if (!server.isLoaded(pos)) continue;
            BlockState state = server.getBlockState(pos);
            if (state.isAir() && server.getBlockState(pos.below()).isSolid()) {
                server.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
            } else if (BlockGuard.canBreakHard(server, pos) && random.nextFloat() < 0.3f) {
                server.setBlock(pos, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    // ----------------------------------------------------------------- NBT

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // The ordinal is wrapped with floorMod like getVariant. A Size of zero or less is raised
        // to 0.2 by setSize.
        setVariant(Variant.values()[Math.floorMod(tag.getInt("Variant"), Variant.values().length)]);
        setSize(tag.getFloat("Size"));
        this.explosionPower = tag.getFloat("Power");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes the same three keys that readAdditionalSaveData reads. life and the sound counter
        // are not saved, so a reloaded meteor starts its 1200-tick limit again.
        tag.putInt("Variant", getVariant().ordinal());
        tag.putFloat("Size", getSize());
        tag.putFloat("Power", this.explosionPower);
    }
}
