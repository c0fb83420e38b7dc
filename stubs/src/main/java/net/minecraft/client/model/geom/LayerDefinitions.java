// Stand-in for Minecraft's LayerDefinitions (host engine, not served here): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The vanilla layer definitions the client always has (those the mod bakes). */
public class LayerDefinitions {
    private LayerDefinitions() {}

    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(true), 64, 64));
        return roots;
    }
}
