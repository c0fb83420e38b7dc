// Stand-in for Minecraft's MoverType (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER
}
