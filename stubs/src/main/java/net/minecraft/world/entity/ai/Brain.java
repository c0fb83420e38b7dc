// Stand-in for Minecraft's Brain (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.sensing.Sensor;
import net.minecraft.world.entity.schedule.Activity;

/**
 * Memories, sensors and behaviours by activity. Each tick the sensors fill their memories, stopped
 * behaviours of the core activity and of the current activity try to start (lowest priority number first),
 * and every running behaviour ticks or stops.
 */
public class Brain<E extends LivingEntity> {
    /**
     * Memories never expire in this stub; the game's Brain also keeps values with a time to live
     * and forgets them once it runs out on each tick.
     */
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();
    private final List<Sensor<? super E>> sensors;
    private final List<Entry<E>> behaviours = new ArrayList<>();
    private final Set<Activity> coreActivities = new HashSet<>(Set.of(Activity.CORE));
    private Activity activeActivity = Activity.IDLE;

    private record Entry<E extends LivingEntity>(int priority, Activity activity, Behavior<? super E> behavior) {
    }

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes, Collection<? extends Sensor<? super E>> sensors) {
        for (MemoryModuleType<?> type : memoryTypes) memories.put(type, Optional.empty());
        this.sensors = new ArrayList<>(sensors);
    }

    // ---- memories ----------------------------------------------------------

    public boolean hasMemoryValue(MemoryModuleType<?> type) {
        Optional<?> value = memories.get(type);
        return value != null && value.isPresent();
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<?> value = memories.get(type);
        if (value == null) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return (Optional<U>) value;
    }

    /** Ignored for memory types this brain does not have. */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        setMemory(type, Optional.ofNullable(value));
    }

    public <U> void setMemory(MemoryModuleType<U> type, Optional<? extends U> value) {
        if (memories.containsKey(type)) memories.put(type, value);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        setMemory(type, Optional.empty());
    }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> value = memories.get(type);
        if (value == null) return false;
        return status == MemoryStatus.REGISTERED
                || status == MemoryStatus.VALUE_PRESENT && value.isPresent()
                || status == MemoryStatus.VALUE_ABSENT && value.isEmpty();
    }

    // ---- activities and behaviours ----------------------------------------

    /** Adds behaviours to an activity with priorities {@code priorityStart}, +1, +2... */
    public void addActivity(Activity activity, int priorityStart, ImmutableList<? extends Behavior<? super E>> tasks) {
        int priority = priorityStart;
        for (Behavior<? super E> task : tasks) behaviours.add(new Entry<>(priority++, activity, task));
        behaviours.sort(Comparator.comparingInt(Entry::priority));
    }

    public void setCoreActivities(Set<Activity> activities) {
        coreActivities.clear();
        coreActivities.addAll(activities);
    }

    /**
     * Switches unconditionally in this stub; the game's Brain first checks the activity's memory
     * requirements and keeps its current activity when they are not met.
     */
    public void setActiveActivityIfPossible(Activity activity) { activeActivity = activity; }
    public Optional<Activity> getActiveNonCoreActivity() { return Optional.of(activeActivity); }
    public boolean isActive(Activity activity) { return activeActivity == activity || coreActivities.contains(activity); }

    public List<Behavior<? super E>> getRunningBehaviors() {
        return behaviours.stream().map(Entry::behavior).filter(b -> b.getStatus() == Behavior.Status.RUNNING).toList();
    }

    @SuppressWarnings("unchecked")
    public void tick(ServerLevel level, E entity) {
        for (Sensor<? super E> sensor : sensors) sensor.tick(level, entity);
        long gameTime = level.getGameTime();
        for (Entry<E> entry : List.copyOf(behaviours)) {
            if (isActive(entry.activity()) && entry.behavior().getStatus() == Behavior.Status.STOPPED) {
                ((Behavior<E>) entry.behavior()).tryStart(level, entity, gameTime);
            }
        }
        for (Entry<E> entry : List.copyOf(behaviours)) {
            if (entry.behavior().getStatus() == Behavior.Status.RUNNING) {
                ((Behavior<E>) entry.behavior()).tickOrStop(level, entity, gameTime);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void stopAll(ServerLevel level, E entity) {
        for (Entry<E> entry : behaviours) {
            if (entry.behavior().getStatus() == Behavior.Status.RUNNING) {
                ((Behavior<E>) (Behavior<?>) entry.behavior()).doStop(level, entity, level.getGameTime());
            }
        }
    }
}
