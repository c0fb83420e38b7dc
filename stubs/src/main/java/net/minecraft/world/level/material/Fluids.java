// Stand-in for Minecraft's Fluids (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    private Fluids() {
    }

    public static final Fluid EMPTY = register("empty", new Fluid(0, Set.of()));
    public static final Fluid WATER = register("water", new Fluid(8, Set.of(FluidTags.WATER)));
    /**
     * Lava carries no tags here; in Minecraft it is in the lava tag.
     */
    public static final Fluid LAVA = register("lava", new Fluid(8, Set.of()));

    private static Fluid register(String id, Fluid fluid) {
        BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
        return fluid;
    }

    static String name(Fluid fluid) {
        return String.valueOf(BuiltInRegistries.FLUID.getKey(fluid));
    }
}
