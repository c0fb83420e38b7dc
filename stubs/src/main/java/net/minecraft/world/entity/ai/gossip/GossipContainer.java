// Stand-in for Minecraft's GossipContainer (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** A villager's gossip values per player and type; reputation sums value times weight. */
public class GossipContainer {
    private final Map<UUID, EnumMap<GossipType, Integer>> gossips = new HashMap<>();

    /** Adds to the value, capped at the type's maximum. */
    public void add(UUID target, GossipType type, int value) {
        EnumMap<GossipType, Integer> values = gossips.computeIfAbsent(target, id -> new EnumMap<>(GossipType.class));
        int merged = Math.max(0, Math.min(type.max, values.getOrDefault(type, 0) + value));
        if (merged == 0) values.remove(type); else values.put(type, merged);
    }

    public int getReputation(UUID target, Predicate<GossipType> types) {
        EnumMap<GossipType, Integer> values = gossips.get(target);
        if (values == null) return 0;
        int sum = 0;
        for (Map.Entry<GossipType, Integer> entry : values.entrySet()) {
            if (types.test(entry.getKey())) sum += entry.getValue() * entry.getKey().weight;
        }
        return sum;
    }

    public void remove(UUID target, GossipType type) {
        EnumMap<GossipType, Integer> values = gossips.get(target);
        if (values != null) values.remove(type);
    }
}
