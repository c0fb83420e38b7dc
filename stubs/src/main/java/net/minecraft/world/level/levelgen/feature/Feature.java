// Stand-in for Minecraft's Feature (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A placeable world-gen feature; world generation is not simulated, so only direct place calls run it. */
public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    public Codec<FC> configuredCodec() {
        return configuredCodec;
    }

    public abstract boolean place(FeaturePlaceContext<FC> context);
}
