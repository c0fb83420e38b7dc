package com.garletra.disastermod.entity.projectile;

import com.garletra.disastermod.registry.ModDamageTypes;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModItems;
import com.garletra.disastermod.registry.ModSounds;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown proximity mine. It settles when it lands on top of a block and arms
 * after a short delay. Once armed it watches for anything coming near: a normal
 * walker triggers it within the full radius, a <b>sneaking</b> one only much
 * closer. On trigger it beeps, fuses, and explodes for the embedded damage.
 *
 * If it expires without triggering and a player owns it, it drops back as an item.
 */
public class ProximityMineEntity extends ModProjectile {
    /** Ticks before the mine arms (armed = beeping + live). */
    private static final int ARM_DELAY = 40;
    /** Trigger radius for a normal (non-sneaking) walker. */
    private static final double TRIGGER_RADIUS = 3.5;
    /** Trigger radius for a sneaking entity — much tighter. */
    private static final double SNEAK_TRIGGER_RADIUS = 1.6;
    /** Blast radius on detonation. */
    private static final double BLAST_RADIUS = 6.0;
    /** Ticks between trigger and detonation (the beep countdown). */
    private static final int TRIGGER_DELAY = 12;

    private boolean armed;
    private boolean settled;
    /**
     * -1 means no fuse is running. A positive value counts down to detonation, and 0 is reached
     * only in the tick that detonates. It is saved, so a reload mid-fuse resumes the countdown.
     */
    private int countdown = -1;

    public ProximityMineEntity(EntityType<? extends ProximityMineEntity> type, Level level) {
        super(type, level);
    }

    public ProximityMineEntity(Level level, LivingEntity thrower) {
        this(ModEntities.PROXIMITY_MINE.get(), level);
        setOwner(thrower);
        Vec3 hand = thrower.getEyePosition().add(thrower.getLookAngle().scale(0.5));
        setPos(hand.x, hand.y - 0.2, hand.z);
    }

    /**
     * A settled mine gets no gravity and a zero drag factor, so it stays where onHitBlock snapped
     * it. Until then it falls and slows like any thrown projectile.
     */
    @Override protected double gravity() { return settled ? 0.0 : 0.06; }
    @Override protected double drag() { return settled ? 0.0 : 0.96; }
    /**
     * 20 * 60 * 10 = 12,000 ticks.
     */
    @Override protected int maxLife() { return 20 * 60 * 10; } // ten minutes

    @Override
    public void tick() {
        super.tick();
        // All mine logic runs on the server only. The check also stops work if super.tick() has
        // already removed the mine.
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;

        // The mine arms after a delay.
        if (!armed && life() >= ARM_DELAY) {
            // Arming is one-way, so the arm sound plays only once.
            armed = true;
            server.playSound(null, getX(), getY(), getZ(), ModSounds.MINE_ARM.get(),
                    SoundSource.PLAYERS, 0.8f, 1.0f);
        }
        // An unarmed mine never scans or fuses. Nothing can set it off during the first 40 ticks
        // (two seconds) after the throw.
        if (!armed) return;

        // While a fuse runs, no new trigger scan happens, so more entities can't restart or
        // lengthen it. Starting from 12, the 12th decrement reaches 0 and detonates. Beeps fall on
        // even life() ticks only.
        if (countdown > 0) {
            countdown--;
            if (life() % 2 == 0) {
                server.playSound(null, getX(), getY(), getZ(), ModSounds.MINE_BEEP.get(),
                        SoundSource.PLAYERS, 0.9f, 1.6f);
                server.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.2, getZ(),
                        3, 0.1, 0.05, 0.1, 0.01);
            }
            if (countdown == 0) detonate(server);
            // detonate() discards the mine, so nothing else may run this tick.
            return;
        }

        LivingEntity trigger = findTrigger(server);
        if (trigger != null) {
            // The fuse starts here but is not decremented in this tick.
            countdown = TRIGGER_DELAY;
            server.playSound(null, getX(), getY(), getZ(), ModSounds.MINE_BEEP.get(),
                    SoundSource.PLAYERS, 1.2f, 1.0f);
            return;
        }
        // Slow idle blink.
        if (life() % 20 == 0) {
            server.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.15, getZ(),
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** First non-owner living entity inside the trigger radius, honoring sneaking. */
    private LivingEntity findTrigger(ServerLevel server) {
        LivingEntity owner = getOwner();
        // The query box is a cube reaching 3.5 blocks each way. The distance check below trims it
        // to a sphere measured from the entity's feet position.
        AABB box = new AABB(position(), position()).inflate(TRIGGER_RADIUS);
        List<LivingEntity> near = server.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && e != owner);
        for (LivingEntity e : near) {
            double r = e.isCrouching() ? SNEAK_TRIGGER_RADIUS : TRIGGER_RADIUS;
            // This returns the first match in list order, not the nearest. Callers only care
            // whether it is non-null.
            if (e.position().distanceTo(position()) <= r) return e;
        }
        return null;
    }

    // A hit on the top face settles the mine: kill the velocity and snap it just
    // above the surface. Hits on other faces only damp its motion.
    @Override
    protected boolean onHitBlock(ServerLevel server, BlockHitResult hit) {
        if (hit.getDirection() == Direction.UP) {
            settled = true;
            setDeltaMovement(Vec3.ZERO);
            // The mine is snapped 0.02 above the face it landed on.
            setPos(getX(), hit.getLocation().y + 0.02, getZ());
        } else {
            // Damp the motion so it drops down to a floor.
            setDeltaMovement(getDeltaMovement().multiply(0.2, 0.6, 0.2));
        }
        // Returning false keeps the mine in the world after any block hit.
        return false;
    }

    // Hitting an entity never starts the detonation countdown — only an entity
    // within range does that (findTrigger). Just bounce.
    @Override
    protected boolean onHitEntity(ServerLevel server, EntityHitResult hit) {
        setDeltaMovement(getDeltaMovement().scale(-0.2));
        return false;
    }

    private void detonate(ServerLevel server) {
        Vec3 at = position();
        LivingEntity owner = getOwner();
        server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        server.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE,
                SoundSource.PLAYERS, 3.5f, 1.0f);
        AABB box = new AABB(at, at).inflate(BLAST_RADIUS);
        // There is no owner filter here, so the blast can hurt its owner too.
        for (LivingEntity e : server.getEntitiesOfClass(LivingEntity.class, box, ent -> ent.isAlive())) {
            double dist = e.position().distanceTo(at);
            // Damage falls off linearly to zero at the blast radius. Example: at 3 blocks with
            // damage 10, falloff is 0.5 and 5 damage is dealt.
            double falloff = 1.0 - Math.min(1.0, dist / BLAST_RADIUS);
            float dealt = (float) (damage * falloff);
            // Below half a point, the entity gets neither damage nor knockback. This includes cube
            // corners beyond 6 blocks, where falloff is 0.
            if (dealt < 0.5f) continue;
            e.hurt(ModDamageTypes.source(server, ModDamageTypes.METEOR, this, owner), dealt);
            Vec3 push = e.position().subtract(at).normalize();
            e.push(push.x * 1.1 * falloff, 0.75 * falloff, push.z * 1.1 * falloff);
            // Flags the entity so the push's velocity change is sent to clients.
            e.hurtMarked = true;
        }
        discard();
    }

    @Override
    protected void onExpire(ServerLevel server) {
        // Expired without detonating: a player's mine drops back as an item.
        server.playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_FRAME_REMOVE_ITEM,
                SoundSource.PLAYERS, 0.6f, 0.8f);
        // Only a Player owner gets the item back. Without an owner, or with a non-player owner,
        // only the sound plays.
        if (getOwner() instanceof Player) {
            spawnAtLocation(new ItemStack(ModItems.PROXIMITY_MINE.get()));
        }
    }

    public boolean isArmed() { return armed; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        armed = tag.getBoolean("Armed");
        settled = tag.getBoolean("Settled");
        // A tag without the key loads as idle (-1), not as a fuse at 0.
        countdown = tag.contains("Countdown") ? tag.getInt("Countdown") : -1;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Armed", armed);
        tag.putBoolean("Settled", settled);
        tag.putInt("Countdown", countdown);
    }
}
