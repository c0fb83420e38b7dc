/*
 * Keeps a live set of server-side shapeshifters per dimension and trims levels that run over the
 * configured cap. The join and leave handlers add and remove entities, count and hasRoom read the
 * set sizes, and the post-tick handler picks cull candidates from the same sets. When culling is
 * enabled it runs once per interval, discards at most one batch per level per pass, and spares any
 * shapeshifter within the safe range of a player, so a large overshoot shrinks over several
 * passes.
 */
package com.garletra.disastermod.entity.shapeshifter;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.config.GarletraConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Per-dimension live-population tracking for shapeshifters, kept up to date by the join/leave level events.
 * Used to check how many exist per level ({@link #hasRoom}) and to trim overshoot down to the configured cap
 * ({@link #onServerTick}), culling only shapeshifters that are not near any player.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class ShapeshifterPopulation {
    /**
     * Both the map and each per-dimension set are concurrent; setFor creates the sets lazily.
     */
    private static final Map<ResourceKey<Level>, Set<ShapeshifterEntity>> LIVE = new ConcurrentHashMap<>();
    private static final int CULL_INTERVAL_TICKS = 100;
    private static final int CULL_BATCH = 6;
    private static final double SAFE_DESPAWN_RANGE = 48.0;

    /**
     * Counts only enabled server ticks, since the handler returns before incrementing while
     * culling is disabled.
     */
    private static int tickCounter;

    private ShapeshifterPopulation() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client-side joins are skipped so counts reflect server entities only.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ShapeshifterEntity shapeshifter)) return;
        setFor(event.getLevel().dimension()).add(shapeshifter);
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ShapeshifterEntity shapeshifter)) return;
        Set<ShapeshifterEntity> set = LIVE.get(event.getLevel().dimension());
        // A dimension with no recorded join has no set, so there is nothing to remove.
        if (set != null) set.remove(shapeshifter);
    }

    private static Set<ShapeshifterEntity> setFor(ResourceKey<Level> dimension) {
        return LIVE.computeIfAbsent(dimension, k -> Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }

    public static int count(ServerLevel level) {
        Set<ShapeshifterEntity> set = LIVE.get(level.dimension());
        return set == null ? 0 : set.size();
    }

    /** Whether this level is still below the configured shapeshifter cap. */
    public static boolean hasRoom(ServerLevel level) {
        // Strict comparison: with a cap of 4, three live gives true and four gives false.
        return count(level) < GarletraConfig.CFG.maxShapeshiftersPerLevel.get();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!GarletraConfig.CFG.shapeshifterCullEnabled.get()) return;
        if (++tickCounter < CULL_INTERVAL_TICKS) return;
        tickCounter = 0;
        MinecraftServer server = event.getServer();
        int cap = GarletraConfig.CFG.maxShapeshiftersPerLevel.get();
        for (ServerLevel level : server.getAllLevels()) {
            Set<ShapeshifterEntity> set = LIVE.get(level.dimension());
            if (set == null) continue;
            // Example: cap 4 and 13 live gives excess 9; this pass removes at most 6, and the next
            // pass 100 ticks later the remaining 3, if they are alive and away from players.
            int excess = set.size() - cap;
            if (excess <= 0) continue;
            List<ServerPlayer> players = level.players();
            int removed = 0;
            // Iterates a snapshot copy, so the loop walks a fixed list even if the set changes
            // while it runs.
            for (ShapeshifterEntity shapeshifter : List.copyOf(set)) {
                if (removed >= CULL_BATCH || removed >= excess) break;
                // Dead entries still in the set are skipped and don't count toward removed.
                if (!shapeshifter.isAlive()) continue;
                if (isNearAnyPlayer(shapeshifter, players)) continue;
                shapeshifter.discard();
                removed++;
            }
            if (removed > 0) {
                GarletraMod.LOGGER.info("Trimmed {} excess shapeshifter(s) from {} ({} -> {}, cap {})",
                        removed, level.dimension().location(), set.size() + removed, set.size(), cap);
            }
        }
    }

    private static boolean isNearAnyPlayer(ShapeshifterEntity shapeshifter, List<ServerPlayer> players) {
        // Squared compare: 48 blocks is 2304.
        double rangeSq = SAFE_DESPAWN_RANGE * SAFE_DESPAWN_RANGE;
        for (ServerPlayer player : players) {
            if (shapeshifter.distanceToSqr(player) <= rangeSq) return true;
        }
        return false;
    }
}
