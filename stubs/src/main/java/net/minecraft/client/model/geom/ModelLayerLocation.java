// Stand-in for Minecraft's ModelLayerLocation (host engine, not served here): only what this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The name of a model layer: a model id and a layer name. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
