// Stand-in for Minecraft's EntityRenderDispatcher (host engine, not served here): only what this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.EntityType;

/** Holds the camera and the renderer built for each entity type. */
public class EntityRenderDispatcher {
    public final Camera camera;
    /** Stand-in internal: the renderers built from the registered providers, by entity type. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }
}
