// Stand-in for Minecraft's DimensionTransition (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where an entity changing dimension arrives, how it moves and faces, and what runs after. */
public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                                  boolean missingRespawnBlock, PostDimensionTransition postDimensionTransition) {

    public static final PostDimensionTransition DO_NOTHING = entity -> {
    };

    public DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
                               PostDimensionTransition postDimensionTransition) {
        this(newLevel, pos, speed, yRot, xRot, false, postDimensionTransition);
    }

    @FunctionalInterface
    public interface PostDimensionTransition {
        void onTransition(Entity entity);
    }
}
