// Stand-in for Minecraft's RenderType (host engine, not served here): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing a texture; nothing is drawn here. */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType entityTranslucentCull(ResourceLocation texture) {
        return new RenderType("entity_translucent_cull", texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
