// Stand-in for Minecraft's PartPose (host engine, not served here): only what this mod calls.
package net.minecraft.client.model.geom;

/** A part's offset and rotation. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = new PartPose(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F);
    }
}
