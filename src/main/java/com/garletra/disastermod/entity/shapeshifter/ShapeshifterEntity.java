/*
 * Runs a hostile mob whose stage, growth, worn player name and reveal flag live in synced entity
 * data, so clients can read scale and disguise state while the server changes them. Server-side
 * tick counts down the reveal timer and the grudge, ages juveniles into adults or elders, and lets
 * commanding stages rally idle kin every 40 ticks. Target changes made through setTarget recruit a
 * few nearby idle shapeshifters, and adoptTarget sets a flag so recruited mobs do not broadcast in
 * turn. Damage reveals the disguise and records a grudge, a killing blow on a player takes that
 * player's name, and death drops it. finalizeSpawn rolls the starting stage, and the save and load
 * methods keep every state field across reloads.
 */
package com.garletra.disastermod.entity.shapeshifter;

import com.garletra.disastermod.registry.ModEntities;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreakDoorGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

/**
 * <b>The Shapeshifter</b> — a night-hunter that grows over time and can wear
 * the name of a player it has just slain.
 *
 * <p>Behaviours implemented here:
 * <ul>
 *   <li><b>Growth</b> — a juvenile matures into an adult, or sometimes an elder.</li>
 *   <li><b>Appearance change</b> — {@link #takeAppearanceOf(Player)} takes on
 *       the name of a player it killed.</li>
 *   <li><b>Disguise recovery</b> — taking damage reveals it for a while.</li>
 *   <li><b>Kin recruiting</b> — nearby idle shapeshifters join its target.</li>
 *   <li><b>Grudge</b> — it remembers the player who hurt it.</li>
 * </ul>
 */
public class ShapeshifterEntity extends Monster {

    // ── Synced state ─────────────────────────────────────────────────────────
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(ShapeshifterEntity.class, EntityDataSerializers.INT);
    /** 0..1 growth progress for juveniles, 1.0 for adult/elder. Drives visual scale. */
    private static final EntityDataAccessor<Float> DATA_GROWTH =
            SynchedEntityData.defineId(ShapeshifterEntity.class, EntityDataSerializers.FLOAT);
    /** The stolen player name currently worn (empty = none). */
    private static final EntityDataAccessor<String> DATA_DISGUISE_NAME =
            SynchedEntityData.defineId(ShapeshifterEntity.class, EntityDataSerializers.STRING);
    /**
     * UUID of the player whose name is worn, empty when none; takeAppearanceOf sets it together
     * with the name and die clears both.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_DISGUISE_UUID =
            SynchedEntityData.defineId(ShapeshifterEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** True while the disguise is broken. */
    private static final EntityDataAccessor<Boolean> DATA_REVEALED =
            SynchedEntityData.defineId(ShapeshifterEntity.class, EntityDataSerializers.BOOLEAN);

    // ── Tuning ──────────────────────────────────────────────────────────────
    /** Ticks for a juvenile to reach the next stage (~12 minutes). */
    private static final int GROWTH_TICKS = 14_400;
    /** Radius to recruit other shapeshifters when a target is decided. */
    private static final double RECRUIT_RADIUS = 12.0;
    /** Radius to rally kin onto the current target. */
    private static final double RALLY_RADIUS = 18.0;
    /**
     * Upper bound on kin pulled in by one rallyKin pass; the post-increment check lets counts 0 to
     * 3 through and breaks at 4.
     */
    private static final int MAX_RALLY = 4;
    /**
     * Minimum game ticks between recruit broadcasts in setTarget; starting lastRecruitTick at
     * minus this value lets a broadcast at game time 0 pass, since 0 - (-60) = 60 is not below 60.
     */
    private static final int RECRUIT_COOLDOWN = 60;

    // ── State ────────────────────────────────────────────────────────────────
    @Nullable private UUID grudgeTarget;
    /**
     * Counts down once per server tick; once it reaches 0, grudgeTarget() reports null even though
     * the UUID is still stored.
     */
    private int grudgeTicks;
    /**
     * Ticks left until the reveal flag is cleared; 0 means no countdown is running.
     */
    private int revealTimer;
    /**
     * Age of a juvenile in ticks; growth is this divided by GROWTH_TICKS, so 7200 ticks gives 0.5.
     */
    private int growthTicks;
    /** Suppresses re-entrant recruit calls while we are being summoned. */
    private boolean beingRecruited;
    /** Game-time of the last recruit broadcast, so a stream of new targets
     *  can't trigger a recruit cascade. */
    private long lastRecruitTick = -RECRUIT_COOLDOWN;

    public ShapeshifterEntity(EntityType<? extends ShapeshifterEntity> type, Level level) {
        super(type, level);
        this.setCanPickUpLoot(false);
        // Experience dropped on death, the same for every stage.
        this.xpReward = 12;
    }

    // ── Attributes ────────────────────────────────────────────────────────────
    public static AttributeSupplier.Builder createAttributes() {
        // Base attributes use ADULT stats; setVariant then overwrites health, damage and speed
        // with the stage's own values.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, ShapeshifterVariant.ADULT.maxHealth())
                .add(Attributes.ATTACK_DAMAGE, ShapeshifterVariant.ADULT.attackDamage())
                .add(Attributes.MOVEMENT_SPEED, ShapeshifterVariant.ADULT.movementSpeed())
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2)
                .add(Attributes.ATTACK_KNOCKBACK, 0.5);
    }

    // ── Data ─────────────────────────────────────────────────────────────────
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // A fresh entity starts as a juvenile at growth 0 with no disguise until finalizeSpawn,
        // create or loading changes it.
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT, ShapeshifterVariant.JUVENILE.ordinal());
        builder.define(DATA_GROWTH, 0.0F);
        builder.define(DATA_DISGUISE_NAME, "");
        builder.define(DATA_DISGUISE_UUID, Optional.empty());
        builder.define(DATA_REVEALED, false);
    }

    // ── Goals ────────────────────────────────────────────────────────────────
    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same controls, so floating and escaping
        // come before attacking or wandering.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Chews through an adjacent block when boxed in.
        this.goalSelector.addGoal(1, new ShapeshifterEscapeGoal(this));
        // The predicate ignores the difficulty argument, so every stage except JUVENILE may break
        // doors on any difficulty.
        this.goalSelector.addGoal(2, new BreakDoorGoal(this, d -> getVariant() != ShapeshifterVariant.JUVENILE));
        this.goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0, false));
        // Light-averse.
        this.goalSelector.addGoal(4, new ShapeshifterAvoidLightGoal(this));
        this.goalSelector.addGoal(5, new OpenDoorGoal(this, true));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Passing ShapeshifterEntity as an ignored class means damage from another shapeshifter
        // does not make it retaliate.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, ShapeshifterEntity.class));
        this.targetSelector.addGoal(2, new ShapeshifterGrudgeGoal(this));
        // The true flag requires line of sight before a player is picked as the nearest target.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Ground creature that opens and passes doors (see also {@link ShapeshifterEscapeGoal}). */
    @Override
    protected PathNavigation createNavigation(Level level) {
        // setAvoidSun(false) keeps paths from steering toward shade; light avoidance is left to
        // the avoid-light goal.
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.setCanOpenDoors(true);
        nav.setCanPassDoors(true);
        nav.setAvoidSun(false);
        return nav;
    }

    // ── Variant / growth ─────────────────────────────────────────────────────
    public ShapeshifterVariant getVariant() {
        // The synced value holds the enum ordinal, and byIndex turns it back into a stage.
        return ShapeshifterVariant.byIndex(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(ShapeshifterVariant variant) {
        // refreshDimensions follows the attribute change so the bounding box matches the new
        // stage's scale.
        this.entityData.set(DATA_VARIANT, variant.ordinal());
        applyVariantAttributes(variant);
        this.refreshDimensions();
    }

    /**
     * Setting health to the new maximum means any stage change fully heals the mob, which is why
     * loading restores saved health afterwards.
     */
    private void applyVariantAttributes(ShapeshifterVariant variant) {
        if (this.getAttribute(Attributes.MAX_HEALTH) != null) {
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(variant.maxHealth());
            this.setHealth((float) variant.maxHealth());
        }
        if (this.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(variant.attackDamage());
        }
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(variant.movementSpeed());
        }
    }

    public float getGrowth() {
        return this.entityData.get(DATA_GROWTH);
    }

    public void setGrowth(float growth) {
        // Clamps to [0, 1], so 1.3 is stored as 1.0 and -0.2 as 0.0.
        this.entityData.set(DATA_GROWTH, Math.max(0.0F, Math.min(1.0F, growth)));
        this.refreshDimensions();
    }

    /** Visual/dimension scale derived from variant + growth. */
    public float renderScale() {
        // Juveniles interpolate linearly between their own base scale and the adult's, so at
        // growth 0.5 the scale sits halfway between them; other stages ignore growth.
        ShapeshifterVariant v = getVariant();
        if (v == ShapeshifterVariant.JUVENILE) {
            // Grow from 0.55 to the adult base scale as the juvenile matures.
            return v.baseScale() + getGrowth() * (ShapeshifterVariant.ADULT.baseScale() - v.baseScale());
        }
        return v.baseScale();
    }

    @Override
    public float getScale() {
        // Routing the entity scale through renderScale makes refreshDimensions size the hitbox
        // from stage and growth.
        return renderScale();
    }

    // ── Disguise ─────────────────────────────────────────────────────────────
    public boolean isDisguised() {
        // Both conditions are needed, because a revealed mob keeps its stolen name and only the
        // flag hides it.
        return !this.entityData.get(DATA_DISGUISE_NAME).isEmpty()
                && !this.entityData.get(DATA_REVEALED);
    }

    public String getDisguiseName() {
        return this.entityData.get(DATA_DISGUISE_NAME);
    }

    public Optional<UUID> getDisguiseUuid() {
        return this.entityData.get(DATA_DISGUISE_UUID);
    }

    public boolean isRevealed() {
        return this.entityData.get(DATA_REVEALED);
    }

    /**
     * "Morphs" into a player it just killed, taking on their name and UUID.
     */
    public void takeAppearanceOf(Player player) {
        // Stages that cannot disguise ignore the kill entirely; otherwise the name, the UUID and a
        // cleared reveal flag are set together.
        if (!getVariant().canDisguise()) return;
        this.entityData.set(DATA_DISGUISE_NAME, player.getGameProfile().getName());
        this.entityData.set(DATA_DISGUISE_UUID, Optional.of(player.getUUID()));
        this.entityData.set(DATA_REVEALED, false);
        // The custom name carries the player's name, but it is not forced to always show above the
        // mob.
        this.setCustomName(player.getName());
        this.setCustomNameVisible(false);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SCULK_SOUL,
                    this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(),
                    40, 0.4, 0.6, 0.4, 0.05);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.SCULK_SHRIEKER_SHRIEK,
                    SoundSource.HOSTILE, 1.2F, 0.7F);
        }
    }

    /** Breaks the disguise until the variant's recovery time has passed. */
    private void revealDisguise() {
        // Without a stolen name there is nothing to reveal. Every hit restarts the timer at the
        // full recovery time, while wasHidden limits particles and sound to the moment the guise
        // actually breaks.
        if (this.entityData.get(DATA_DISGUISE_NAME).isEmpty()) return;
        boolean wasHidden = !this.entityData.get(DATA_REVEALED);
        this.entityData.set(DATA_REVEALED, true);
        // The guise comes back once this timer runs out.
        this.revealTimer = getVariant().disguiseRecoveryTicks();
        if (wasHidden && this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SCULK_CHARGE_POP,
                    this.getX(), this.getY() + this.getBbHeight() * 0.7, this.getZ(),
                    25, 0.3, 0.4, 0.3, 0.1);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.SCULK_BLOCK_CHARGE,
                    SoundSource.HOSTILE, 1.0F, 0.6F);
        }
    }

    // ── Grudge ───────────────────────────────────────────────────────────────
    public void rememberGrudge(Player player) {
        // A new hit replaces any older grudge and restarts the full 3600-tick countdown.
        this.grudgeTarget = player.getUUID();
        this.grudgeTicks = 3600; // ~3 minutes of unwavering focus
    }

    @Nullable
    public UUID grudgeTarget() {
        return grudgeTicks > 0 ? grudgeTarget : null;
    }

    public void clearGrudge() {
        this.grudgeTarget = null;
        this.grudgeTicks = 0;
    }

    // ── Per-tick behaviour ───────────────────────────────────────────────────
    @Override
    public void tick() {
        // All countdowns and growth run only on the server; clients receive the results through
        // synced data.
        super.tick();
        if (this.level().isClientSide()) return;

        // Disguise recovery
        if (revealTimer > 0 && --revealTimer == 0) {
            this.entityData.set(DATA_REVEALED, false);
        }
        // Grudge decay
        if (grudgeTicks > 0) grudgeTicks--;

        // Juvenile growth
        tickGrowth();

        // If we have a target, call nearby shapeshifters that have none.
        if (getVariant().canCommand() && tickCount % 40 == 0) {
            rallyKin();
        }
    }

    /**
     * Non-juveniles return at once, so after the stage roll this never runs again.
     */
    private void tickGrowth() {
        if (getVariant() != ShapeshifterVariant.JUVENILE) return;
        growthTicks++;
        float g = Math.min(1.0F, growthTicks / (float) GROWTH_TICKS);
        // Syncing only changes above 0.01 cuts updates to about one every 144 ticks, and each one
        // also refreshes dimensions.
        if (Math.abs(g - getGrowth()) > 0.01F) {
            setGrowth(g);
        }
        // At 14400 ticks g reaches 1.0 and the stage is rolled once.
        if (g >= 1.0F) {
            // Fully grown — 12% chance to become an elder, otherwise an adult.
            ShapeshifterVariant next = (random.nextFloat() < 0.12F) ? ShapeshifterVariant.ELDER : ShapeshifterVariant.ADULT;
            setVariant(next);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.SCULK_SOUL,
                        this.getX(), this.getY() + 0.5, this.getZ(), 30, 0.4, 0.5, 0.4, 0.03);
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.WARDEN_AGITATED,
                        SoundSource.HOSTILE, 1.0F, 1.4F);
            }
        }
    }

    /** Rally nearby idle shapeshifters onto this mob's current target. */
    private void rallyKin() {
        // Only idle, living kin within 18 blocks of the bounding box are called, and adoptTarget
        // keeps them from starting their own recruit broadcasts.
        LivingEntity target = this.getTarget();
        if (target == null) return;
        List<ShapeshifterEntity> kin = this.level().getEntitiesOfClass(ShapeshifterEntity.class,
                this.getBoundingBox().inflate(RALLY_RADIUS),
                other -> other != this && other.isAlive() && other.getTarget() == null);
        int called = 0;
        for (ShapeshifterEntity other : kin) {
            if (called++ >= MAX_RALLY) break;
            other.adoptTarget(target);
        }
    }

    /** Adopt a target without broadcasting a recruit of our own. */
    private void adoptTarget(LivingEntity target) {
        // The finally block resets the flag even if setTarget throws, so later target changes can
        // still broadcast.
        beingRecruited = true;
        try {
            this.setTarget(target);
        } finally {
            beingRecruited = false;
        }
    }

    @Override
    public void setTarget(@Nullable LivingEntity target) {
        // The previous target is read before the super call, so previous == target detects a
        // repeated assignment of the same entity.
        LivingEntity previous = this.getTarget();
        super.setTarget(target);
        // Recruited mobs, clearing the target, a repeat of the same target and client-side calls
        // all skip broadcasting.
        if (beingRecruited || target == null || previous == target || this.level().isClientSide()) {
            return;
        }
        // Gate the recruit broadcast by a cooldown so a stream of target changes
        // doesn't keep pulling in kin.
        long now = this.level().getGameTime();
        if (now - lastRecruitTick < RECRUIT_COOLDOWN) return;
        lastRecruitTick = now;
        // Recruit nearby shapeshifters onto the same target.
        List<ShapeshifterEntity> kin = this.level().getEntitiesOfClass(ShapeshifterEntity.class,
                new AABB(this.blockPosition()).inflate(RECRUIT_RADIUS),
                other -> other != this && other.isAlive() && other.getTarget() == null);
        int recruited = 0;
        for (ShapeshifterEntity other : kin) {
            // Stops after two kin adopt, counts 0 and 1, independent of MAX_RALLY.
            if (recruited++ >= 2) break;
            other.adoptTarget(target);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage that lands on the server reveals the guise; getEntity is the attacker, so
        // the shooter of an arrow earns the grudge too.
        boolean hit = super.hurt(source, amount);
        if (hit && !this.level().isClientSide()) {
            revealDisguise(); // taking damage lifts the disguise
            if (source.getEntity() instanceof Player player) {
                rememberGrudge(player);
            }
            return true;
        }
        return hit;
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Health at or below 0 after the blow means this hit killed the player, so only killing
        // blows take the appearance.
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof Player player && player.getHealth() <= 0.0F) {
            takeAppearanceOf(player);
        }
        return hit;
    }

    @Override
    public void die(DamageSource source) {
        // Drop the stolen identity before death handling.
        this.entityData.set(DATA_DISGUISE_NAME, "");
        this.entityData.set(DATA_DISGUISE_UUID, Optional.empty());
        this.setCustomName(null);
        super.die(source);
    }

    /** Not immune to fire. */
    public boolean fireImmune() {
        // Returns false for every stage.
        return false;
    }

    /**
     * The product is truncated to an int, so 100 ticks becomes 160 and 5 becomes 8.
     */
    @Override
    public void igniteForTicks(int ticks) {
        // Burns 60% longer than usual.
        super.igniteForTicks((int) (ticks * 1.6F));
    }

    // ── Spawning hooks ──────────────────────────────────────────────────────
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData data) {
        // The parent's spawn data is passed through unchanged; only stage and growth are set here.
        SpawnGroupData out = super.finalizeSpawn(level, difficulty, reason, data);
        // Roll the stage: 45% juvenile, 49% adult, 6% elder.
        float r = level.getRandom().nextFloat();
        ShapeshifterVariant v;
        // One float decides the stage: under 0.45 gives juvenile, under 0.94 adult, and the rest
        // elder.
        if (r < 0.45F) v = ShapeshifterVariant.JUVENILE;
        else if (r < 0.94F) v = ShapeshifterVariant.ADULT;
        else v = ShapeshifterVariant.ELDER;
        setVariant(v);
        if (v == ShapeshifterVariant.JUVENILE) {
            // Random partial growth so a freshly-spawned juvenile is varied in size.
            growthTicks = level.getRandom().nextInt(GROWTH_TICKS / 2);
            setGrowth(growthTicks / (float) GROWTH_TICKS);
        } else {
            setGrowth(1.0F);
        }
        return out;
    }

    // ── Sound ────────────────────────────────────────────────────────────────
    @Override
    protected SoundEvent getAmbientSound() {
        // While disguised it breathes like a player and speaks at 0.3 volume instead of 0.9.
        return isDisguised() ? SoundEvents.PLAYER_BREATH : SoundEvents.WARDEN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SCULK_BLOCK_CHARGE;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WARDEN_DEATH;
    }

    @Override
    protected float getSoundVolume() {
        return isDisguised() ? 0.3F : 0.9F;
    }

    /** Whether {@link ShapeshifterEscapeGoal} may chew through blocks. */
    public boolean canChewThrough() { return true; }

    // ── Spawning ────────────────────────────────────────────────────────────
    public static boolean checkSpawnRules(EntityType<ShapeshifterEntity> type, ServerLevelAccessor level,
                                          MobSpawnType reason, BlockPos pos, RandomSource random) {
        // The population cap is checked only when a ServerLevel is given; after that, the vanilla
        // monster light rules decide.
        if (level instanceof ServerLevel serverLevel && !ShapeshifterPopulation.hasRoom(serverLevel)) {
            return false;
        }
        return Monster.checkAnyLightMonsterSpawnRules(type, level, reason, pos, random);
    }

    // ── Serialization ────────────────────────────────────────────────────────
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The grudge is written whenever its UUID is set, even if its ticks have run down to 0.
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant().ordinal());
        tag.putFloat("Growth", getGrowth());
        tag.putInt("GrowthTicks", growthTicks);
        tag.putString("DisguiseName", this.entityData.get(DATA_DISGUISE_NAME));
        this.entityData.get(DATA_DISGUISE_UUID).ifPresent(uuid -> tag.putUUID("DisguiseUUID", uuid));
        tag.putBoolean("Revealed", this.entityData.get(DATA_REVEALED));
        tag.putInt("RevealTimer", revealTimer);
        if (grudgeTarget != null) {
            tag.putUUID("Grudge", grudgeTarget);
            tag.putInt("GrudgeTicks", grudgeTicks);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // setVariant runs before the health and growth reads, because it heals and resizes; the
        // later values then override it.
        if (tag.contains("Variant")) setVariant(ShapeshifterVariant.byIndex(tag.getInt("Variant")));
        // setVariant heals to the stage's maximum, so the saved health is put back after it.
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        if (tag.contains("Growth")) setGrowth(tag.getFloat("Growth"));
        // A missing key reads as 0, so an older save restarts juvenile growth from zero ticks.
        growthTicks = tag.getInt("GrowthTicks");
        if (tag.contains("DisguiseName")) this.entityData.set(DATA_DISGUISE_NAME, tag.getString("DisguiseName"));
        // Without a saved UUID the field keeps its default empty value.
        if (tag.hasUUID("DisguiseUUID")) this.entityData.set(DATA_DISGUISE_UUID, Optional.of(tag.getUUID("DisguiseUUID")));
        this.entityData.set(DATA_REVEALED, tag.getBoolean("Revealed"));
        revealTimer = tag.getInt("RevealTimer");
        if (tag.hasUUID("Grudge")) {
            grudgeTarget = tag.getUUID("Grudge");
            grudgeTicks = tag.getInt("GrudgeTicks");
        }
    }

    /** Convenience for spawn eggs / summoning — spawn a specific stage. */
    public static ShapeshifterEntity create(Level level, ShapeshifterVariant variant) {
        // Skips the spawn roll; growthTicks stays 0, which matches the growth of 0 given to
        // juveniles.
        ShapeshifterEntity e = new ShapeshifterEntity(ModEntities.SHAPESHIFTER.get(), level);
        e.setVariant(variant);
        e.setGrowth(variant == ShapeshifterVariant.JUVENILE ? 0.0F : 1.0F);
        return e;
    }
}
