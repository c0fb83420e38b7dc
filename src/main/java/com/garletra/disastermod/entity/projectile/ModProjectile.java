package com.garletra.disastermod.entity.projectile;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Base for all of the mod's physical projectiles. Extends {@link Entity} directly
 * with its own motion model — gravity and drag are configured per subclass.
 *
 * <p>Subclasses only override the hooks they care about; everything else (hit
 * detection against blocks and entities, owner credit, save data) is handled here.
 */
public abstract class ModProjectile extends Entity {

    // --- owner --------------------------------------------------------------

    private UUID ownerUuid;
    /**
     * -1 means no owner. Neither this nor cachedOwner is saved, so after a reload the owner can
     * only be found by UUID.
     */
    private int            ownerNetworkId = -1;
    private LivingEntity   cachedOwner;

    // --- core state ---------------------------------------------------------

    protected float damage = 4.0f;
    protected int   life;

    /**
     * Ids of entities already hit. The set is never cleared and not saved, and its size drives the
     * pierce limit.
     */
    private final Set<Integer> alreadyHit = new HashSet<>();

    protected ModProjectile(EntityType<? extends ModProjectile> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    // --- tuning hooks -------------------------------------------------------

    /** Downward acceleration applied every tick (blocks/tick^2). */
    protected abstract double gravity();

    /** Velocity multiplier applied every tick (1.0 = no drag). */
    protected abstract double drag();

    /** Maximum lifetime in ticks; the projectile discards itself past this. */
    protected abstract int maxLife();

    /** How many entities the projectile can pass through before stopping. 0 = stop at the first. */
    protected int pierceCount() { return 0; }

    /** Sound the projectile makes while flying. Return null to stay silent. */
    protected SoundEvent flightSound() { return null; }

    /** Sound interval in ticks; lower = more frequent. */
    protected int flightSoundInterval() { return 8; }

    protected float flightSoundVolume() { return 0.7f; }

    // --- per-tick hooks -----------------------------------------------------

    /** Spawn trail particles. Server-side only. */
    protected void spawnTrail(ServerLevel level) {}

    /** Called when this projectile hits a block. Return {@code true} to discard. */
    protected abstract boolean onHitBlock(ServerLevel level, BlockHitResult hit);

    /** Called when this projectile hits an entity. Return {@code true} to discard. */
    protected abstract boolean onHitEntity(ServerLevel level, EntityHitResult hit);

    /** Called when the projectile expires (lifetime ran out). Default: silent discard. */
    protected void onExpire(ServerLevel level) {}

    /** Whether an entity is eligible for hit detection; the owner only after the first few ticks. */
    protected boolean canHit(Entity entity) {
        if (entity == this || !entity.isAlive() || entity.isSpectator()) return false;
        if (alreadyHit.contains(entity.getId())) return false;
        // The owner is skipped while life is 1 to 3, so a projectile spawned at the eye does not
        // hit its shooter.
        return life >= 4 || entity != getOwner();
    }

    // --- ticking ------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Incremented on both sides, before the expiry and hit checks.
        life++;

        if (level() instanceof ServerLevel server) {
            // Expiry fires on tick maxLife() + 1, before any hit test that tick.
            if (life > maxLife()) {
                onExpire(server);
                discard();
                return;
            }

            Vec3 velocity = getDeltaMovement();
            Vec3 start = position();
            Vec3 end = start.add(velocity);

            // Raytrace through blocks first so we can stop the projectile at the wall.
            BlockHitResult blockHit = level().clip(new ClipContext(
                    start, end,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this));

            Vec3 travelEnd = end;
            if (blockHit.getType() == HitResult.Type.BLOCK) {
                travelEnd = blockHit.getLocation();
            }

            // Sweep-test entities along the (possibly clipped) path.
            EntityHitResult entityHit = findEntityHit(start, travelEnd);
            // Entities are tested before the block, so a target between the projectile and a wall
            // is hit first. At most one entity is handled per tick.
            if (entityHit != null) {
                alreadyHit.add(entityHit.getEntity().getId());
                boolean destroy = onHitEntity(server, entityHit);
                // With pierceCount() 0, the first entity hit discards the projectile whatever
                // onHitEntity returns.
                if (destroy || alreadyHit.size() > pierceCount()) {
                    discard();
                    return;
                }
            }

            if (blockHit.getType() == HitResult.Type.BLOCK) {
                // Moves to the contact point before the hook runs, so the hook sees the impact
                // position.
                setPos(blockHit.getLocation().x, blockHit.getLocation().y, blockHit.getLocation().z);
                if (onHitBlock(server, blockHit)) {
                    discard();
                    return;
                }
                // Block hook may have rewritten the velocity (e.g. a grenade bouncing).
                velocity = getDeltaMovement();
                end = position().add(velocity);
            } else {
                setPos(end.x, end.y, end.z);
            }

            // Physics runs after the move, so this tick's movement used the old velocity.
            applyPhysics();
            updateRotation();
            spawnTrail(server);
            playFlightSound();
        } else {
            tickClient();
        }
    }

    /**
     * Client-side per-tick. By default just dead-reckons along the last
     * synced velocity.
     */
    protected void tickClient() {
        Vec3 velocity = getDeltaMovement();
        // There are no collision tests on the client; the copy just follows its velocity.
        setPos(getX() + velocity.x, getY() + velocity.y, getZ() + velocity.z);
        applyPhysics();
        updateRotation();
    }

    protected void applyPhysics() {
        // Drag applies before gravity, giving a terminal fall speed of gravity / (1 - drag). For
        // the grenade that is 0.075 / 0.015 = 5 blocks per tick.
        Vec3 velocity = getDeltaMovement().scale(drag());
        velocity = new Vec3(velocity.x, velocity.y - gravity(), velocity.z);
        setDeltaMovement(velocity);
    }

    /** Keeps the entity model pointing along the travel vector. */
    protected void updateRotation() {
        Vec3 v = getDeltaMovement();
        double vh = v.horizontalDistance();
        setYRot((float) (Math.atan2(v.x, v.z) * (180.0 / Math.PI)));
        setXRot((float) (Math.atan2(v.y, vh) * (180.0 / Math.PI)));
        // Copying into the previous rotation makes the model snap to the new heading instead of
        // interpolating.
        yRotO = getYRot();
        xRotO = getXRot();
    }

    private EntityHitResult findEntityHit(Vec3 start, Vec3 end) {
        // Broad phase: the swept box plus 0.35 is wider than the 0.28 margin used per candidate
        // below, so every box the segment can clip is among the candidates.
        AABB sweep = getBoundingBox()
                .expandTowards(end.subtract(start))
                .inflate(0.35);
        List<Entity> candidates = level().getEntities(this, sweep, this::canHit);

        Entity closest = null;
        Vec3 closestPos = null;
        double closestDistSq = Double.MAX_VALUE;

        for (Entity e : candidates) {
            AABB aabb = e.getBoundingBox().inflate(0.28);
            Optional<Vec3> clip = aabb.clip(start, end);
            if (clip.isEmpty()) continue;
            // The nearest entry point along the segment wins.
            double d = start.distanceToSqr(clip.get());
            if (d < closestDistSq) {
                closestDistSq = d;
                closest = e;
                closestPos = clip.get();
            }
        }
        return closest == null ? null : new EntityHitResult(closest, closestPos);
    }

    private void playFlightSound() {
        SoundEvent sound = flightSound();
        if (sound == null) return;
        // flightSoundInterval() must be positive, because zero throws on the modulo.
        if (life % flightSoundInterval() != 0) return;
        level().playSound(null, getX(), getY(), getZ(),
                sound,
                SoundSource.PLAYERS,
                flightSoundVolume(),
                0.9f + random.nextFloat() * 0.2f);
    }

    // --- owner helpers ------------------------------------------------------

    public void setOwner(LivingEntity e) {
        this.cachedOwner = e;
        this.ownerUuid = e == null ? null : e.getUUID();
        this.ownerNetworkId = e == null ? -1 : e.getId();
    }

    public LivingEntity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        // The UUID lookup runs only on the server and finds loaded entities only.
        if (ownerUuid != null && level() instanceof ServerLevel sl) {
            Entity e = sl.getEntity(ownerUuid);
            if (e instanceof LivingEntity le) {
                cachedOwner = le;
                return le;
            }
        }
        // The network id is set only by setOwner and is never saved or synced.
        if (ownerNetworkId >= 0) {
            Entity e = level().getEntity(ownerNetworkId);
            if (e instanceof LivingEntity le) {
                cachedOwner = le;
                return le;
            }
        }
        return null;
    }

    public void setDamage(float value) { this.damage = value; }
    public float getDamage() { return damage; }

    public int life() { return life; }

    /** Convenience: launches this projectile along the entity's look vector. */
    public void shootFrom(LivingEntity shooter, float power, float inaccuracy) {
        Vec3 look = shooter.getLookAngle();
        Vec3 jitter = new Vec3(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy);
        // Jitter has a standard deviation of 0.0075 × inaccuracy per axis. Renormalising keeps the
        // speed at exactly power.
        Vec3 dir = look.normalize().add(jitter).normalize().scale(power);
        setDeltaMovement(dir);
        updateRotation();
    }

    // --- Entity boilerplate -------------------------------------------------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synched fields.
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing tags keep the field defaults.
        if (tag.contains("Life"))   life    = tag.getInt("Life");
        if (tag.contains("Damage")) damage = tag.getFloat("Damage");
        if (tag.hasUUID("Owner"))   ownerUuid = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Life", life);
        tag.putFloat("Damage", damage);
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
    }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // distance is already squared, so this gives a 128-block render range.
        return distance < 128 * 128;
    }
}
