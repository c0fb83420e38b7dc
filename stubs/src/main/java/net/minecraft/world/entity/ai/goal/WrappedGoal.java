// Stand-in for Minecraft's WrappedGoal (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority and running state inside a GoalSelector. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** A lower priority number wins: a running interruptable goal yields to a lower-numbered one. */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.getPriority() < priority;
    }

    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public boolean isInterruptable() { return goal.isInterruptable(); }
    @Override public boolean requiresUpdateEveryTick() { return goal.requiresUpdateEveryTick(); }
    @Override public void tick() { goal.tick(); }
    @Override public EnumSet<Flag> getFlags() { return goal.getFlags(); }

    @Override
    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    @Override
    public void stop() {
        if (!running) return;
        running = false;
        goal.stop();
    }

    public boolean isRunning() { return running; }
    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
}
