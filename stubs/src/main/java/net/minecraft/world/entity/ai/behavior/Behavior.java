// Stand-in for Minecraft's Behavior (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/**
 * A brain task. It starts when its memory conditions and extra start conditions hold, then runs for a
 * random time between its minimum and maximum duration while canStillUse holds.
 */
public abstract class Behavior<E extends LivingEntity> {
    protected final Map<MemoryModuleType<?>, MemoryStatus> entryCondition;
    private Status status = Status.STOPPED;
    private long endTimestamp;
    private final int minDuration;
    private final int maxDuration;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, 60);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.entryCondition = entryCondition;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public Status getStatus() { return status; }

    public final boolean tryStart(ServerLevel level, E owner, long gameTime) {
        if (!hasRequiredMemories(owner) || !checkExtraStartConditions(level, owner)) return false;
        status = Status.RUNNING;
        int duration = minDuration + level.getRandom().nextInt(maxDuration + 1 - minDuration);
        endTimestamp = gameTime + duration;
        start(level, owner, gameTime);
        return true;
    }

    public final void tickOrStop(ServerLevel level, E owner, long gameTime) {
        if (!timedOut(gameTime) && canStillUse(level, owner, gameTime)) {
            tick(level, owner, gameTime);
        } else {
            doStop(level, owner, gameTime);
        }
    }

    public final void doStop(ServerLevel level, E owner, long gameTime) {
        status = Status.STOPPED;
        stop(level, owner, gameTime);
    }

    protected void start(ServerLevel level, E owner, long gameTime) { }
    protected void tick(ServerLevel level, E owner, long gameTime) { }
    protected void stop(ServerLevel level, E owner, long gameTime) { }
    protected boolean canStillUse(ServerLevel level, E owner, long gameTime) { return false; }
    protected boolean timedOut(long gameTime) { return gameTime > endTimestamp; }
    protected boolean checkExtraStartConditions(ServerLevel level, E owner) { return true; }

    protected boolean hasRequiredMemories(E owner) {
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> entry : entryCondition.entrySet()) {
            if (!owner.getBrain().checkMemory(entry.getKey(), entry.getValue())) return false;
        }
        return true;
    }

    @Override
    public String toString() { return getClass().getSimpleName(); }

    public enum Status { STOPPED, RUNNING }
}
