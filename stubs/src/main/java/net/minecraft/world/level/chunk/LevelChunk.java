// Stand-in for Minecraft's LevelChunk (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** A 16x16 column; the stand-in's levels are always loaded, so it only names the column. */
public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() {
        return level;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
