// Stand-in for Minecraft's HurtBySensor (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/** The last damage taken (kept 40 ticks) and the living entity that dealt it. */
public class HurtBySensor extends Sensor<LivingEntity> {
    @Override
    protected void doTick(ServerLevel level, LivingEntity entity) {
        DamageSource source = entity.getLastDamageSource();
        if (source == null) {
            entity.getBrain().eraseMemory(MemoryModuleType.HURT_BY);
        } else {
            entity.getBrain().setMemory(MemoryModuleType.HURT_BY, source);
            if (source.getEntity() instanceof LivingEntity attacker) {
                entity.getBrain().setMemory(MemoryModuleType.HURT_BY_ENTITY, attacker);
            }
        }
        entity.getBrain().getMemory(MemoryModuleType.HURT_BY_ENTITY).ifPresent(attacker -> {
            if (!attacker.isAlive() || attacker.level() != entity.level()) {
                entity.getBrain().eraseMemory(MemoryModuleType.HURT_BY_ENTITY);
            }
        });
    }
}
