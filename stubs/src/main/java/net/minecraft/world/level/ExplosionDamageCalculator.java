// Stand-in for Minecraft's ExplosionDamageCalculator (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

/** Named by Level.explode's signature; the stand-in's explosions use their own fixed rules. */
public class ExplosionDamageCalculator {
}
