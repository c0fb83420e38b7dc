// Stand-in for Minecraft's MobEffectCategory (host engine, not served here): only what this mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
