// Stand-in for Minecraft's EntityTracker (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Follows an entity's current position, at its feet or its eyes. */
public class EntityTracker implements PositionTracker {
    private final Entity entity;
    private final boolean trackEyeHeight;

    public EntityTracker(Entity entity, boolean trackEyeHeight) {
        this.entity = entity;
        this.trackEyeHeight = trackEyeHeight;
    }

    @Override
    public Vec3 currentPosition() {
        return trackEyeHeight ? entity.position().add(0.0, entity.getEyeHeight(), 0.0) : entity.position();
    }

    @Override public BlockPos currentBlockPosition() { return entity.blockPosition(); }

    @Override
    public boolean isVisibleBy(LivingEntity viewer) {
        return entity instanceof LivingEntity living && living.isAlive() && viewer.hasLineOfSight(living);
    }

    public Entity getEntity() { return entity; }

    @Override
    public String toString() { return "EntityTracker for " + entity; }
}
