// Stand-in for Minecraft's WorldGenLevel (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

/** The level a feature places into; in the stand-in that is the ServerLevel itself. */
public interface WorldGenLevel extends ServerLevelAccessor {
}
