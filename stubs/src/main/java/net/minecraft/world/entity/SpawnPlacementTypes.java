// Stand-in for Minecraft's SpawnPlacementTypes (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /** On top of a solid block, with room for the body. */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).isSolid()
            && !level.getBlockState(pos).isSolid() && !level.getBlockState(pos.above()).isSolid();
}
