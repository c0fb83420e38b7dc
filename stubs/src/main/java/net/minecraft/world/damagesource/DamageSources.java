// Stand-in for Minecraft's DamageSources (host engine, not served here): only what this mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Damage source factories over a server's damage type registry. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    /** Also registers, as plain code, the vanilla damage types handed out here that the registry lacks. */
    public DamageSources(RegistryAccess access) {
        // Minecraft only looks the damage type registry up and registers nothing, since the types
        // come from data. This stub instead adds the registry through access and registers each
        // listed vanilla type that is missing, with just a message id and a food exhaustion.
        this.damageTypes = access.add(Registries.DAMAGE_TYPE);
        vanilla(DamageTypes.IN_FIRE, "inFire", 0.1F);
        vanilla(DamageTypes.ON_FIRE, "onFire", 0.0F);
        vanilla(DamageTypes.LAVA, "lava", 0.1F);
        vanilla(DamageTypes.HOT_FLOOR, "hotFloor", 0.1F);
        vanilla(DamageTypes.IN_WALL, "inWall", 0.0F);
        vanilla(DamageTypes.DROWN, "drown", 0.0F);
        vanilla(DamageTypes.STARVE, "starve", 0.0F);
        vanilla(DamageTypes.FALL, "fall", 0.0F);
        vanilla(DamageTypes.FELL_OUT_OF_WORLD, "outOfWorld", 0.0F);
        vanilla(DamageTypes.GENERIC, "generic", 0.0F);
        vanilla(DamageTypes.GENERIC_KILL, "genericKill", 0.0F);
        vanilla(DamageTypes.MAGIC, "magic", 0.0F);
        vanilla(DamageTypes.INDIRECT_MAGIC, "indirectMagic", 0.0F);
        vanilla(DamageTypes.WITHER, "wither", 0.0F);
        vanilla(DamageTypes.FREEZE, "freeze", 0.0F);
        vanilla(DamageTypes.LIGHTNING_BOLT, "lightningBolt", 0.1F);
        vanilla(DamageTypes.EXPLOSION, "explosion", 0.1F);
        vanilla(DamageTypes.PLAYER_EXPLOSION, "explosion.player", 0.1F);
        vanilla(DamageTypes.PLAYER_ATTACK, "player", 0.1F);
        vanilla(DamageTypes.MOB_ATTACK, "mob", 0.1F);
        vanilla(DamageTypes.MOB_PROJECTILE, "mob", 0.1F);
        vanilla(DamageTypes.ARROW, "arrow", 0.1F);
        vanilla(DamageTypes.THROWN, "thrown", 0.1F);
        vanilla(DamageTypes.FALLING_BLOCK, "fallingBlock", 0.1F);
    }

    private void vanilla(ResourceKey<DamageType> key, String msgId, float exhaustion) {
        if (!damageTypes.containsKey(key.location())) damageTypes.register(key.location(), new DamageType(msgId, exhaustion));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.getHolderOrThrow(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), direct, causing);
    }

    /**
     * Minecraft builds these entity-free sources once and returns the same instance on every call.
     * This stub returns a new DamageSource each time, so identity comparisons between two calls
     * never match here.
     */
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource hotFloor() { return source(DamageTypes.HOT_FLOOR); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource fallingBlock(Entity block) { return source(DamageTypes.FALLING_BLOCK, block); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity owner) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource thrown(Entity thrown, @Nullable Entity owner) { return source(DamageTypes.THROWN, thrown, owner); }

    /** A player explosion when both a direct and a causing entity are known, as the game does. */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource explosion(Vec3 position) {
        return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.EXPLOSION), position);
    }
}
