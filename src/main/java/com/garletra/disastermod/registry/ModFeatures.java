/*
 * Registers one world-gen feature type, the shapeshifter ruins, backed by RuinsFeature with the
 * empty NoneFeatureConfiguration codec, so configured features using it carry no settings. Where
 * it generates comes from data that refers to its registered id.
 */
package com.garletra.disastermod.registry;

import com.garletra.disastermod.world.feature.RuinsFeature;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom world-gen feature types. */
public final class ModFeatures {
    private ModFeatures() {}

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(BuiltInRegistries.FEATURE, "groszkowomod");

    /**
     * The id is shapeshifter_ruins in the mod namespace; data files must use that exact id.
     */
    public static final DeferredHolder<Feature<?>, Feature<NoneFeatureConfiguration>> SHAPESHIFTER_RUINS =
            FEATURES.register("shapeshifter_ruins", () -> new RuinsFeature(NoneFeatureConfiguration.CODEC));
}
