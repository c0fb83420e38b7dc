// Stand-in for Minecraft's Sensor (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Fills brain memories from the world; the stand-in senses every tick. */
public abstract class Sensor<E extends LivingEntity> {
    public final void tick(ServerLevel level, E entity) {
        doTick(level, entity);
    }

    protected abstract void doTick(ServerLevel level, E entity);
}
