// Stand-in for Minecraft's Entity (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, rotation, motion, box, removal, synced data, NBT, fire/frost/air, portal cooldown and the
 * blocks it stands in. Movement with collision against solid blocks is {@link #move}; subclasses that
 * fall call it themselves (living entities in their travel step).
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float bbWidth, bbHeight, eyeHeight;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision, hasImpulse, hurtMarked;
    public boolean noPhysics, noCulling;
    private boolean noGravity, shiftKeyDown;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks, ticksFrozen, portalCooldown;
    private int airSupply = 300;
    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    private boolean customNameVisible;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bbWidth = type.getWidth();
        this.bbHeight = type.getHeight();
        this.eyeHeight = type.getDimensions().eyeHeight();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- identity ----------------------------------------------------------

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(@Nullable Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    // ---- position, rotation, motion ---------------------------------------

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos, float yRot, float xRot) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) { }
    public void setYBodyRot(float yBodyRot) { }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns to face {@code target} from the feet or the eyes. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        // Minecraft wraps both angles with Mth.wrapDegrees, and this stub does not. For example,
        // dx = -1 and dz = -0.01 give atan2 near -179.4 degrees, so yRot comes out near -269.4
        // here instead of Minecraft's 90.6.
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        setYHeadRot(yRot);
        xRotO = xRot;
        yRotO = yRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void resetFallDistance() { fallDistance = 0.0F; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isCrouching() { return shiftKeyDown; }
    /**
     * This is always false because the stub has no vehicles, whereas Minecraft reports whether the
     * entity rides one.
     */
    public boolean isPassenger() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    /**
     * Minecraft scales this limit by the box size and the view scale. Here it is a fixed 16384, so
     * anything within 128 blocks counts as in range.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 64.0 * 64.0 * 4.0; }

    /** Moves by {@code movement}, stopped by solid blocks (taken as full cubes), axis by axis. */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(x + movement.x, y + movement.y, z + movement.z);
            return;
        }
        // Minecraft's move also steps up ledges, uses real block shapes, collides with entities,
        // orders X and Z by the larger motion and triggers fall damage on landing. This stub
        // ignores the mover type, treats every motion-blocking block as a full cube, clips Y then
        // X then Z, and on landing only calls the landed hook.
        AABB box = getBoundingBox();
        double dy = collide(box, 1, movement.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, 0, movement.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, 2, movement.z);
        setPos(x + dx, y + dy, z + dz);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0;
        if (onGround) {
            float fell = fallDistance;
            fallDistance = 0.0F;
            landed(fell);
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
        setDeltaMovement(dx != movement.x ? 0 : deltaMovement.x, dy != movement.y ? 0 : deltaMovement.y,
                dz != movement.z ? 0 : deltaMovement.z);
    }

    /** Stand-in internal: called by {@link #move} on landing after falling {@code fallDistance} blocks. */
    protected void landed(float fallDistance) {
    }

    private double collide(AABB box, int axis, double d) {
        if (d == 0.0) return 0.0;
        AABB swept = box.expandTowards(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0);
        double eps = 1.0E-7;
        for (int bx = (int) Math.floor(swept.minX); bx <= (int) Math.floor(swept.maxX - eps); bx++) {
            for (int by = (int) Math.floor(swept.minY); by <= (int) Math.floor(swept.maxY - eps); by++) {
                for (int bz = (int) Math.floor(swept.minZ); bz <= (int) Math.floor(swept.maxZ - eps); bz++) {
                    if (!level.getBlockState(new BlockPos(bx, by, bz)).blocksMotion()) continue;
                    double[] bmin = {bx, by, bz};
                    double[] lo = {box.minX, box.minY, box.minZ};
                    double[] hi = {box.maxX, box.maxY, box.maxZ};
                    boolean overlapOthers = true;
                    for (int a = 0; a < 3; a++) {
                        if (a != axis && (hi[a] <= bmin[a] + eps || lo[a] >= bmin[a] + 1 - eps)) overlapOthers = false;
                    }
                    if (!overlapOthers) continue;
                    if (d > 0 && bmin[axis] >= hi[axis] - eps) {
                        d = Math.min(d, bmin[axis] - hi[axis]);
                    } else if (d < 0 && bmin[axis] + 1 <= lo[axis] + eps) {
                        d = Math.max(d, bmin[axis] + 1 - lo[axis]);
                    }
                }
            }
        }
        return d;
    }

    // ---- box and dimensions ------------------------------------------------

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { this.bb = box; }
    public float getBbWidth() { return bbWidth; }
    public float getBbHeight() { return bbHeight; }
    public float getEyeHeight() { return eyeHeight; }
    public double getEyeY() { return y + eyeHeight; }
    public Vec3 getEyePosition() { return new Vec3(x, y + eyeHeight, z); }

    protected AABB makeBoundingBox() {
        double half = bbWidth / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    /** Recomputes the box from the type's size times the scale (living entities' {@code getScale()}). */
    public void refreshDimensions() {
        // Minecraft picks the dimensions by the current pose and may shift the position to fit the
        // new size. This stub always takes the type's size times the scale and keeps the position
        // as it is.
        EntityDimensions dims = type.getDimensions().scale(this instanceof LivingEntity living ? living.getScale() : 1.0F);
        bbWidth = dims.width();
        bbHeight = dims.height();
        eyeHeight = dims.eyeHeight();
        bb = makeBoundingBox();
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- ticking -----------------------------------------------------------

    /** Portal cooldown, fire, water, then every block the box touches gets {@code entityInside}. */
    public void tick() {
        // Minecraft's base tick also hurts in lava, skips fire damage there and pushes with
        // fluids, and it runs the inside-block callbacks from move. This stub does none of that
        // and calls checkInsideBlocks once per tick.
        if (portalCooldown > 0) portalCooldown--;
        if (isInWater()) clearFire();
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        checkInsideBlocks();
    }

    protected void checkInsideBlocks() {
        if (level.isClientSide()) return;
        Level at = level;
        AABB box = getBoundingBox().deflate(1.0E-7);
        for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by <= (int) Math.floor(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ); bz++) {
                    if (isRemoved() || level != at) return;
                    BlockPos pos = new BlockPos(bx, by, bz);
                    at.getBlockState(pos).entityInside(at, pos, this);
                }
            }
        }
    }

    /** Whether any block the box touches holds water. */
    public boolean isInWater() {
        // Minecraft caches this each tick and counts water only where the box dips below the fluid
        // surface. This stub scans live and counts any water block the box touches.
        AABB box = getBoundingBox().deflate(0.001);
        for (int bx = (int) Math.floor(box.minX); bx <= (int) Math.floor(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by <= (int) Math.floor(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz <= (int) Math.floor(box.maxZ); bz++) {
                    if (level.getFluidState(new BlockPos(bx, by, bz)).is(FluidTags.WATER)) return true;
                }
            }
        }
        return false;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        BlockPos eye = new BlockPos((int) Math.floor(x), (int) Math.floor(getEyeY()), (int) Math.floor(z));
        return level.getFluidState(eye).is(fluid);
    }

    // ---- fire, frost, air, portal -----------------------------------------

    public boolean fireImmune() { return type.fireImmune(); }
    public void igniteForSeconds(float seconds) { igniteForTicks((int) Math.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { this.airSupply = air; }
    public int getMaxAirSupply() { return 300; }
    public boolean isOnPortalCooldown() { return portalCooldown > 0; }
    public void setPortalCooldown(int ticks) { this.portalCooldown = ticks; }
    public int getPortalCooldown() { return portalCooldown; }

    // ---- damage, interaction, drops ---------------------------------------

    public boolean isInvulnerableTo(DamageSource source) { return isRemoved(); }

    public boolean hurt(DamageSource source, float amount) {
        // Minecraft's isInvulnerableTo also spares invulnerable entities, fire-immune ones from
        // fire and some types from falls. Here it is true only once the entity is removed, so any
        // live entity gets marked hurt.
        if (!isInvulnerableTo(source)) hurtMarked = true;
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void sendSystemMessage(Component message) { }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- removal and dimension change -------------------------------------

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    /** The first removal drops the entity from its server level at once (EntityLeaveLevelEvent), as the host's callback does. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level instanceof ServerLevel server) server.dropRemoved(this);
    }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void unsetRemoved() { removalReason = null; }

    /** Moves to the transition's level: a copy made by the type's factory from this entity's NBT. */
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        ServerLevel destination = transition.newLevel();
        if (isRemoved()) return null;
        Entity copy = type.create(destination);
        if (copy == null) return null;
        copy.restoreFrom(this);
        copy.moveTo(transition.pos(), transition.yRot(), copy.getXRot());
        copy.setDeltaMovement(transition.speed());
        remove(RemovalReason.CHANGED_DIMENSION);
        destination.addFreshEntity(copy);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    /** Copies another entity's saved state (UUID included) into this one. */
    public void restoreFrom(Entity other) {
        load(other.saveWithoutId(new CompoundTag()));
        portalCooldown = other.portalCooldown;
    }

    // ---- NBT ---------------------------------------------------------------

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft saves Pos, Motion and Rotation as lists, Fire and Air as shorts and the custom
        // name as JSON. Because this stub uses separate keys instead, data in Minecraft's format
        // and data in this stub's format cannot be read by each other.
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        tag.putInt("PortalCooldown", portalCooldown);
        tag.putInt("TicksFrozen", ticksFrozen);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        setYRot(tag.getFloat("Yaw"));
        setXRot(tag.getFloat("Pitch"));
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        if (tag.contains("Air")) airSupply = tag.getInt("Air");
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        portalCooldown = tag.getInt("PortalCooldown");
        ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        // Only the plain text of a custom name survives here, and it is reloaded as an unstyled
        // literal, whereas Minecraft keeps the whole component.
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        customNameVisible = tag.getBoolean("CustomNameVisible");
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        String dim = level == null ? "~NULL~" : String.valueOf(level.dimension().location());
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), getName().getString(), id, dim, x, y, z);
    }
}
