// Stand-in for Minecraft's LightLayer (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
