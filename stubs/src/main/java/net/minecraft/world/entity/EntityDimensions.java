// Stand-in for Minecraft's EntityDimensions (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

/** Box width and height with the eye height. */
public record EntityDimensions(float width, float height, float eyeHeight) {
    public EntityDimensions scale(float factor) {
        return factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor);
    }
}
