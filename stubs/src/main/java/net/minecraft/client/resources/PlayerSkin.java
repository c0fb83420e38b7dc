// Stand-in for Minecraft's PlayerSkin (host engine, not served here): only what this mod calls.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/** A player's skin texture and arm model. */
public record PlayerSkin(ResourceLocation texture, Model model) {
    public enum Model {
        SLIM,
        WIDE
    }
}
