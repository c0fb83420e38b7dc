// Stand-in for Minecraft's InteractionHand (host engine, not served here): only what this mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
