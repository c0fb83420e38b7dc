// Stand-in for Minecraft's BedPart (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
