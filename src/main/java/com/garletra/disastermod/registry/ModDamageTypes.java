/*
 * Holds resource keys for seven damage types and turns a key into a DamageSource by looking it up
 * in the level's damage type registry. The keys only name entries. If no damage type with that id
 * is loaded, getHolderOrThrow throws at the moment a source is built, not when the class loads.
 */
package com.garletra.disastermod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Keys for the mod's damage types and DamageSource helpers. */
public final class ModDamageTypes {
    private ModDamageTypes() {}

    public static final ResourceKey<DamageType> EARTHQUAKE = key("earthquake");
    public static final ResourceKey<DamageType> TORNADO = key("tornado");
    public static final ResourceKey<DamageType> METEOR = key("meteor");
    public static final ResourceKey<DamageType> BLIZZARD = key("blizzard");
    public static final ResourceKey<DamageType> VOLCANO = key("volcano");
    public static final ResourceKey<DamageType> WILDFIRE = key("wildfire");
    public static final ResourceKey<DamageType> FLOOD = key("flood");

    /**
     * Every key shares the mod namespace, with name as the path; for example, "tornado" gives the
     * tornado damage type id.
     */
    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("groszkowomod", name));
    }

    /**
     * Source with no entity attached, for damage that nobody is credited with.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> type) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type));
    }

    /**
     * direct is the entity that actually struck and cause is the one credited for it;
     * VoidDaggerItem passes the attacker as both.
     */
    public static DamageSource source(Level level, ResourceKey<DamageType> type, Entity direct, Entity cause) {
        return new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(type), direct, cause);
    }
}
