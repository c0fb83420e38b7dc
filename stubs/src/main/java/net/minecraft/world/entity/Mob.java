// Stand-in for Minecraft's Mob (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

/** Goal and target selectors, straight-line navigation, look control, target, persistence, despawning. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector;
    protected final GoalSelector targetSelector;
    protected PathNavigation navigation;
    protected final LookControl lookControl;
    protected int xpReward;
    protected int noActionTime;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = new GoalSelector();
        this.targetSelector = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.navigation = createNavigation(level);
        if (!level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public GoalSelector getGoalSelector() { return goalSelector; }
    public GoalSelector getTargetSelector() { return targetSelector; }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean value) { this.canPickUpLoot = value; }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean requiresCustomPersistence() { return false; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        @Nullable SpawnGroupData spawnGroupData) {
        // The spawn data is returned unchanged, whereas Minecraft also rolls left-handedness and a
        // follow-range bonus here.
        return spawnGroupData;
    }

    @Nullable protected SoundEvent getAmbientSound() { return null; }

    /** Hits with ATTACK_DAMAGE as a mob attack, knocking back by ATTACK_KNOCKBACK. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) {
            AttributeInstance kb = getAttribute(Attributes.ATTACK_KNOCKBACK);
            double knockback = kb == null ? 0.0 : kb.getValue();
            if (knockback > 0.0 && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5, Math.sin(yaw), -Math.cos(yaw));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    /**
     * Non-persistent mobs post MobDespawnEvent; ALLOW removes, DENY keeps, DEFAULT applies the distance
     * rule (gone beyond the despawn distance from every player, or now and then past 32 blocks when idle).
     */
    public void checkDespawn() {
        // There is no peaceful-difficulty check, which in Minecraft discards hostile mobs before
        // any distance rule applies.
        if (isPersistenceRequired() || requiresCustomPersistence()) {
            noActionTime = 0;
            return;
        }
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player player : level().players()) {
            double d = player.distanceToSqr(this);
            if (!player.isSpectator() && d < best) {
                best = d;
                nearest = player;
            }
        }
        MobDespawnEvent event = NeoForge.EVENT_BUS.post(new MobDespawnEvent(this, (ServerLevelAccessor) level()));
        if (event.getResult() == MobDespawnEvent.Result.ALLOW) {
            discard();
        } else if (event.getResult() == MobDespawnEvent.Result.DENY) {
            noActionTime = 0;
        } else if (nearest != null) {
            int far = getType().getCategory().getDespawnDistance();
            int near = getType().getCategory().getNoDespawnDistance();
            if (best > (double) far * far && removeWhenFarAway(best)) {
                discard();
            } else if (noActionTime > 600 && random.nextInt(800) == 0 && best > (double) near * near
                    && removeWhenFarAway(best)) {
                discard();
            } else if (best < (double) near * near) {
                noActionTime = 0;
            }
        }
    }

    @Override
    public void tick() {
        if (!level().isClientSide() && !isRemoved() && level() instanceof ServerLevelAccessor) {
            // Here the mob runs its own despawn check at the start of each tick, whereas in
            // Minecraft the server level's entity loop calls checkDespawn.
            checkDespawn();
            if (isRemoved()) return;
        }
        super.tick();
    }

    /** Target goals, goals, the subclass step, then navigation and look control. */
    @Override
    protected void serverAiStep() {
        noActionTime++;
        targetSelector.tick();
        goalSelector.tick();
        customServerAiStep();
        // No move control, jump control or sensing runs here, unlike in Minecraft's mob step.
        navigation.tick();
        lookControl.tick();
    }

    protected void customServerAiStep() {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Equipment, drop chances and handedness are not saved, though Minecraft's mob data
        // includes them.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
    }
}
