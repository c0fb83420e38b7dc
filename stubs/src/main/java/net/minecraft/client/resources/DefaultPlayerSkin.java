// Stand-in for Minecraft's DefaultPlayerSkin (host engine, not served here): only what this mod calls.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

/** The skins used when a player's own skin is unknown, chosen by UUID (no skin server here). */
public class DefaultPlayerSkin {
    private static final PlayerSkin WIDE = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);
    private static final PlayerSkin SLIM = new PlayerSkin(
            ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png"), PlayerSkin.Model.SLIM);

    private DefaultPlayerSkin() {}

    public static ResourceLocation getDefaultTexture() {
        return WIDE.texture();
    }

    public static PlayerSkin get(UUID uuid) {
        return Math.floorMod(uuid.hashCode(), 2) == 0 ? WIDE : SLIM;
    }
}
