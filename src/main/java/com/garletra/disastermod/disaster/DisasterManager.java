/*
 * Keeps every running disaster in a static map from dimension key to list, adds new ones in start,
 * advances them after each server-level tick and drops those that finish or throw. A dimension's
 * list is created lazily by start. It is removed once it empties, or when stopAll aborts its
 * disasters, which happens on level unload and on server stop.
 */
package com.garletra.disastermod.disaster;

import com.garletra.disastermod.GarletraMod;
import com.garletra.disastermod.config.GarletraConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Owns every running disaster and drives them from the world-tick loop so they
 * never run on the client.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class DisasterManager {

  private static final Map<ResourceKey<Level>, List<ActiveDisaster>> ACTIVE = new HashMap<>();

  private DisasterManager()
  {}

  public static List<ActiveDisaster> active(ServerLevel level)
  {
    List<ActiveDisaster> list = ACTIVE.get(level.dimension());

    // The view is read-only but live, so it reflects later additions and removals.
    return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
  }

  public static int activeCount(ServerLevel level)
  {
    List<ActiveDisaster> list = ACTIVE.get(level.dimension());

    return list == null ? 0 : list.size();
  }

  /**
   * Launch a disaster.
   *
   * @return the new disaster, or {@code null} if the dimension is already at
   *         its concurrent-disaster cap or the type is disabled.
   */
  public static ActiveDisaster start(ServerLevel level, DisasterType type, BlockPos epicenter, int radius)
  {
    // This check runs before computeIfAbsent, so a disabled type never creates an empty list
    // entry.
    if (!type.isEnabled())
      return null;

    List<ActiveDisaster> list = ACTIVE.computeIfAbsent(level.dimension(), k -> new ArrayList<>());

    int cap = GarletraConfig.CFG.maxConcurrentDisasters.get();

    // The cap is read on each call, so lowering it only blocks new starts and leaves running
    // disasters alone.
    if (list.size() >= cap)
      return null;

    ActiveDisaster disaster = type.create(level, epicenter, radius);

    // The disaster is added before start(), so it already counts toward the cap while onStart and
    // the warning run.
    list.add(disaster);

    disaster.start();

    GarletraMod.LOGGER.info("Started {} at {} r={} in {}", type.id(), epicenter, disaster.radius(), level.dimension().location());

    return disaster;
  }

  /**
   * Abort every disaster in the dimension.
   *
   * @return how many were stopped
   */
  public static int stopAll(ServerLevel level)
  {
    // Removing the whole entry first detaches the list, so the map holds nothing for this
    // dimension whatever abort does.
    List<ActiveDisaster> list = ACTIVE.remove(level.dimension());

    if (list == null)
      return 0;

    // Each abort has its own try, so one failure does not skip the rest.
    for (ActiveDisaster d : list)
      try
      {
        d.abort();
      }
      catch (Exception e)
      {
        GarletraMod.LOGGER.error("Failed to abort disaster {}", d.type().id(), e);
      }

    return list.size();
  }

  @SubscribeEvent
  public static void onLevelTick(LevelTickEvent.Post event)
  {
    if (event.getLevel().isClientSide())
      return;

    if (!(event.getLevel() instanceof ServerLevel level))
      return;

    List<ActiveDisaster> list = ACTIVE.get(level.dimension());

    if (list == null || list.isEmpty())
      return;

    // An explicit iterator lets finished or failed disasters be removed mid-loop without a
    // ConcurrentModificationException.
    Iterator<ActiveDisaster> it = list.iterator();

    while (it.hasNext())
    {
      ActiveDisaster disaster = it.next();

      try
      {
        disaster.tick();
      }
      catch (Exception e)
      {
        // One broken disaster must never take the whole server down.
        GarletraMod.LOGGER.error("Disaster {} threw during tick, removing it", disaster.type().id(), e);

        // abort gets its own guard, so a second failure cannot prevent the removal below.
        try
        {
          disaster.abort();
        }
        catch (Exception ignored)
        {
          // nothing left to do
        }

        it.remove();

        continue;
      }

      // tick switches a disaster to DONE and runs onFinished once its age reaches totalDuration,
      // so the disaster leaves the list in that same tick.
      if (disaster.isFinished())
        it.remove();
    }

    if (list.isEmpty())
      ACTIVE.remove(level.dimension());
  }

  @SubscribeEvent
  public static void onLevelUnload(LevelEvent.Unload event)
  {
    if (event.getLevel() instanceof ServerLevel level)
      stopAll(level);
  }

  @SubscribeEvent
  public static void onServerStopping(ServerStoppingEvent event)
  {
    for (ServerLevel level : event.getServer().getAllLevels())
      stopAll(level);

    // Clearing after the loop leaves the static map empty, since a static field outlives a single
    // server run in the same JVM.
    ACTIVE.clear();
  }
}
