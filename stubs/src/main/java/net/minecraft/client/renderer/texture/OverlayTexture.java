// Stand-in for Minecraft's OverlayTexture (host engine, not served here): only what this mod calls.
package net.minecraft.client.renderer.texture;

/** The hurt/white overlay; packed as (v << 16 | u), "none" is u = 0, v = 10. */
public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
