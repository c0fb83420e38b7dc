// Stand-in for Minecraft's LevelHeightAccessor (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The build height range: getMinBuildHeight() inclusive up to getMaxBuildHeight() exclusive. */
public interface LevelHeightAccessor {
    int getHeight();

    int getMinBuildHeight();

    default int getMaxBuildHeight() {
        return getMinBuildHeight() + getHeight();
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
