// Stand-in for Minecraft's ParticleOptions (host engine, not served here): only what this mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
