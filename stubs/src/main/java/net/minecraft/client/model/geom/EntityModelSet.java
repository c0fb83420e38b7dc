// Stand-in for Minecraft's EntityModelSet (host engine, not served here): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The client's layer definitions; baking a layer that was never registered fails, as in the game. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = roots;
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }

    /** Stand-in internal: the registered layers. */
    public Map<ModelLayerLocation, LayerDefinition> roots() {
        return roots;
    }
}
