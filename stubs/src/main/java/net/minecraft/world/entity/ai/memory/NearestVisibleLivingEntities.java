// Stand-in for Minecraft's NearestVisibleLivingEntities (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.memory;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

/** The owner's nearby living entities (nearest first) that it can see. */
public class NearestVisibleLivingEntities {
    private static final NearestVisibleLivingEntities EMPTY = new NearestVisibleLivingEntities();
    private final List<LivingEntity> nearbyEntities;

    private NearestVisibleLivingEntities() {
        this.nearbyEntities = List.of();
    }

    public NearestVisibleLivingEntities(LivingEntity owner, List<LivingEntity> entities) {
        // Filters eagerly by line of sight alone; Minecraft's tests each entity lazily with a
        // cached targetability check, not plain sight.
        this.nearbyEntities = entities.stream().filter(owner::hasLineOfSight).toList();
    }

    public static NearestVisibleLivingEntities empty() { return EMPTY; }

    public Optional<LivingEntity> findClosest(Predicate<LivingEntity> predicate) {
        return nearbyEntities.stream().filter(predicate).findFirst();
    }

    public Iterable<LivingEntity> findAll(Predicate<LivingEntity> predicate) {
        return nearbyEntities.stream().filter(predicate).toList();
    }

    public boolean contains(LivingEntity entity) { return nearbyEntities.contains(entity); }
    public boolean contains(Predicate<LivingEntity> predicate) { return nearbyEntities.stream().anyMatch(predicate); }
}
