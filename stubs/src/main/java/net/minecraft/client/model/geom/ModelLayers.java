// Stand-in for Minecraft's ModelLayers (host engine, not served here): only what this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Vanilla model layers the mod bakes. */
public class ModelLayers {
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player_slim"), "main");

    private ModelLayers() {}
}
