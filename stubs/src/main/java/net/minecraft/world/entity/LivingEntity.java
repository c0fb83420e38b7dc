// Stand-in for Minecraft's LivingEntity (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Health through attributes, hurt with the invulnerability window (armour ignored), death, effects,
 * equipment, item use over ticks, knockback, frost and air, and walking/falling with collision.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected Brain<?> brain = new Brain<>(List.of(), List.of());
    private float health;
    protected boolean dead;
    public int deathTime, hurtTime, hurtDuration;
    protected float lastHurt;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usingHand = InteractionHand.MAIN_HAND;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Entity lastHurtMob;
    @Nullable private DamageSource lastDamageSource;
    private long lastDamageStamp;
    @Nullable private BlockPos sleepingPos;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
        this.yBodyRot = this.yHeadRot = getYRot();
    }

    /**
     * No synced data is defined, so health and the other state stay plain fields, whereas
     * Minecraft syncs health and living flags to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Only three attributes are added; Minecraft's living defaults also include armour,
        // toughness, scale, gravity and others.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED);
    }

    public Brain<?> getBrain() { return brain; }

    // ---- attributes and health ---------------------------------------------

    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    /**
     * No LivingHealEvent is posted, unlike NeoForge, whose heal fires it and lets listeners change
     * or cancel the amount.
     */
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public boolean isBaby() { return false; }
    /**
     * The scale is fixed at 1, whereas Minecraft reads it from the scale attribute.
     */
    public float getScale() { return 1.0F; }
    public boolean canBreatheUnderwater() { return false; }

    // ---- rotation ----------------------------------------------------------

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    @Override
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        super.moveTo(x, y, z, yRot, xRot);
        yBodyRot = yBodyRotO = yHeadRot = yHeadRotO = yRot;
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    // ---- damage and death --------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft with NeoForge, no incoming-damage or pre-damage event fires, shields,
        // armour, resistance and absorption never reduce the amount, and no hurt sound is played.
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        if (isSleeping()) stopSleeping();
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (fresh) {
            hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && direct != this) knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        lastDamageSource = source;
        lastDamageStamp = level().getGameTime();
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Takes the health and posts LivingDamageEvent.Post. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount <= 0.0F) return;
        setHealth(getHealth() - amount);
        // Only the Post event is posted, with the raw amount given as both the original and the
        // new damage.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, amount));
    }

    /** Posts LivingDeathEvent (cancelable); the body is removed 20 ticks later (players stay). */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        // Only the dead flag and item use change here, with no loot, experience, kill credit or
        // death sound as in Minecraft.
        dead = true;
        stopUsingItem();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /**
     * No LivingKnockBackEvent is posted, unlike NeoForge, where listeners can change or cancel the
     * push.
     */
    public void knockback(double strength, double x, double z) {
        AttributeInstance resistance = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (resistance == null ? 0.0 : resistance.getValue());
        if (strength <= 0.0) return;
        hasImpulse = true;
        Vec3 old = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(old.x / 2.0 - push.x, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y,
                old.z / 2.0 - push.z);
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity entity) {
        lastHurtByMob = entity;
        lastHurtByMobTimestamp = tickCount;
    }

    @Nullable public Entity getLastHurtMob() { return lastHurtMob; }
    public void setLastHurtMob(Entity entity) { lastHurtMob = entity; }

    /** The last damage taken, forgotten 40 ticks after it. */
    @Nullable
    public DamageSource getLastDamageSource() {
        if (level().getGameTime() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected SoundEvent getDeathSound() { return null; }
    protected float getSoundVolume() { return 1.0F; }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }

    // ---- effects -----------------------------------------------------------

    public boolean addEffect(MobEffectInstance effect) {
        // Nothing checks whether the effect can apply, no effect events fire and no attribute
        // modifiers are added, all of which Minecraft and NeoForge do when an effect is added.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    /**
     * Removal posts no event and undoes no attribute modifiers, unlike Minecraft.
     */
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick(this, () -> { })) it.remove();
        }
    }

    // ---- equipment ---------------------------------------------------------

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** Feet, legs, chest, head. */
    public Iterable<ItemStack> getArmorSlots() {
        return ImmutableList.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
                getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }

    // ---- item use ----------------------------------------------------------

    public void startUsingItem(InteractionHand hand) {
        // No LivingEntityUseItemEvent.Start is posted, unlike NeoForge, where it can change the
        // duration or cancel the use.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usingHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usingHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** The user lets go: the item's releaseUsing gets the remaining ticks. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        ItemStack used = useItem;
        ItemStack result = used.finishUsingItem(level(), this);
        if (result != used) setItemInHand(usingHand, result);
        stopUsingItem();
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usingHand) != useItem) {
            stopUsingItem();
            return;
        }
        if (!useItem.isEmpty()) useItem.onUseTick(level(), this, getUseItemRemainingTicks());
        if (isUsingItem() && --useItemRemaining == 0) completeUsingItem();
    }

    // ---- sleeping ----------------------------------------------------------

    public boolean isSleeping() { return sleepingPos != null; }
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void startSleeping(BlockPos bed) { sleepingPos = bed.immutable(); setDeltaMovement(Vec3.ZERO); }
    public void stopSleeping() { sleepingPos = null; }

    // ---- ticking -----------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) updatingUsingItem();
        aiStep();
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
        if (isDeadOrDying() && !level().isClientSide()) tickDeath();
    }

    /** Server AI (mobs), then frost, air, effects and the travel step. */
    protected void aiStep() {
        if (!level().isClientSide() && !isDeadOrDying()) {
            serverAiStep();
            if (invulnerableTime > 0) invulnerableTime--;
            if (hurtTime > 0) hurtTime--;
            tickFrostAndAir();
            tickEffects();
        }
        travel();
    }

    protected void serverAiStep() {
    }

    private void tickFrostAndAir() {
        setTicksFrozen(Math.max(0, getTicksFrozen() - 2));
        if (tickCount % 40 == 0 && isFullyFrozen()) hurt(damageSources().freeze(), 1.0F);
        if (isEyeInFluid(FluidTags.WATER) && !canBreatheUnderwater()) {
            setAirSupply(getAirSupply() - 1);
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                hurt(damageSources().drown(), 2.0F);
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getMaxAirSupply(), getAirSupply() + 4));
        }
    }

    /** Moves by the motion with collision, then gravity and friction (water slows and floats). */
    protected void travel() {
        // Movement is much simpler than Minecraft's: there is no steering input or movement speed,
        // no block slipperiness (ground friction is fixed at 0.546) and no handling of lava,
        // climbing or flying.
        if (isSleeping()) return;
        Vec3 v = getDeltaMovement();
        v = new Vec3(Math.abs(v.x) < 0.003 ? 0 : v.x, Math.abs(v.y) < 0.003 ? 0 : v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        v = getDeltaMovement();
        boolean water = isInWater();
        double gravity = isNoGravity() ? 0.0 : (water ? 0.02 : 0.08);
        double friction = water ? 0.8 : (onGround() ? 0.546 : 0.91);
        setDeltaMovement(v.x * friction, (v.y - gravity) * (water ? 0.8 : 0.98), v.z * friction);
    }

    // ---- NBT ---------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health and death time are written, whereas Minecraft also saves active effects,
        // attributes, hurt time and more.
        tag.putFloat("Health", health);
        tag.putInt("DeathTime", deathTime);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        deathTime = tag.getInt("DeathTime");
    }
}
