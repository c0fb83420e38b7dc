// Stand-in for Minecraft's GoalSelector (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Runs goals by priority and flags each tick: stops goals that cannot continue, starts usable goals whose
 * flags are free or held by a higher-numbered interruptable goal (which is stopped), then ticks the running.
 */
public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        availableGoals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void removeGoal(Goal goal) {
        availableGoals.stream().filter(w -> w.getGoal() == goal).forEach(WrappedGoal::stop);
        availableGoals.removeIf(w -> w.getGoal() == goal);
        lockedFlags.values().removeIf(w -> w.getGoal() == goal);
    }

    public void tick() {
        for (WrappedGoal goal : List.copyOf(availableGoals)) {
            if (goal.isRunning() && !goal.canContinueToUse()) goal.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal goal : List.copyOf(availableGoals)) {
            if (goal.isRunning() || !flagsAvailable(goal) || !goal.canUse()) continue;
            for (Goal.Flag flag : goal.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, goal);
            }
            goal.start();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal goal : List.copyOf(availableGoals)) {
            if (goal.isRunning()) goal.tick();
        }
    }

    private boolean flagsAvailable(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    public List<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }
}
