// Stand-in for Minecraft's NearestLivingEntitySensor (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.sensing;

import java.util.Comparator;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.NearestVisibleLivingEntities;

/** Living entities within 16 blocks, nearest first, and those of them in sight. */
public class NearestLivingEntitySensor<T extends LivingEntity> extends Sensor<T> {
    @Override
    protected void doTick(ServerLevel level, T entity) {
        List<LivingEntity> nearby = new java.util.ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                entity.getBoundingBox().inflate(16.0), other -> other != entity && other.isAlive()));
        nearby.sort(Comparator.comparingDouble(entity::distanceToSqr));
        entity.getBrain().setMemory(MemoryModuleType.NEAREST_LIVING_ENTITIES, nearby);
        entity.getBrain().setMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES,
                new NearestVisibleLivingEntities(entity, nearby));
    }
}
