// Stand-in for Minecraft's DamageType (host engine, not served here): only what this mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage: its death message id and the food exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
}
