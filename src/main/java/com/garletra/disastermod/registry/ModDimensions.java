/*
 * Builds two keys from one shared id: one for the dimension (a Level) and one for its dimension
 * type. Both keys point to the same path in different registries. They resolve only if entries
 * with that id exist in those registries.
 */
package com.garletra.disastermod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** Keys for the shapeshifter planet dimension and its dimension type. */
public final class ModDimensions {
    private ModDimensions() {}

    public static final ResourceLocation SHAPESHIFTER_PLANET_ID =
            ResourceLocation.fromNamespaceAndPath("groszkowomod", "shapeshifter_planet");

    /**
     * Key used to fetch the dimension's level from the server.
     */
    public static final ResourceKey<Level> SHAPESHIFTER_PLANET = ResourceKey.create(
            Registries.DIMENSION, SHAPESHIFTER_PLANET_ID);

    /**
     * Key for the type entry that sets the dimension's rules.
     */
    public static final ResourceKey<DimensionType> SHAPESHIFTER_PLANET_TYPE = ResourceKey.create(
            Registries.DIMENSION_TYPE, SHAPESHIFTER_PLANET_ID);
}
