// Stand-in for Minecraft's Fluid (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A fluid kind; the stand-in has only still sources. */
public class Fluid {
    private final FluidState defaultState;
    private final Set<TagKey<Fluid>> tags;

    public Fluid(int amount, Set<TagKey<Fluid>> tags) {
        this.tags = tags;
        this.defaultState = new FluidState(this, amount);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
