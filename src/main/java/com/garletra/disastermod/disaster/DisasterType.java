/*
 * Lists the seven disasters, each bundling a constructor reference, a supplier for its config
 * switch, a minimum radius and a suggested radius. The lowercase constant name serves as the
 * command id, the lookup key and the translation suffix. create clamps the radius before building
 * the instance.
 */
package com.garletra.disastermod.disaster;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.disaster.impl.BlizzardDisaster;
import com.garletra.disastermod.disaster.impl.EarthquakeDisaster;
import com.garletra.disastermod.disaster.impl.FloodDisaster;
import com.garletra.disastermod.disaster.impl.MeteorShowerDisaster;
import com.garletra.disastermod.disaster.impl.TornadoDisaster;
import com.garletra.disastermod.disaster.impl.VolcanoDisaster;
import com.garletra.disastermod.disaster.impl.WildfireDisaster;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The disasters that /disaster can start. Each one has its own implementation,
 * a config switch, a minimum radius and a suggested radius.
 */
public enum DisasterType {

  /**
   * The arguments are factory, switch, minimum radius and suggested radius, so an earthquake
   * cannot be smaller than 12 and suggests 64.
   */
  EARTHQUAKE(EarthquakeDisaster::new, () -> GarletraConfig.CFG.earthquakeEnabled.get(), 12, 64),
  FLOOD(FloodDisaster::new, () -> GarletraConfig.CFG.floodEnabled.get(), 8, 48),
  BLIZZARD(BlizzardDisaster::new, () -> GarletraConfig.CFG.blizzardEnabled.get(), 16, 96),
  WILDFIRE(WildfireDisaster::new, () -> GarletraConfig.CFG.wildfireEnabled.get(), 10, 64),
  TORNADO(TornadoDisaster::new, () -> GarletraConfig.CFG.tornadoEnabled.get(), 20, 80),
  METEOR_SHOWER(MeteorShowerDisaster::new, () -> GarletraConfig.CFG.meteorEnabled.get(), 16, 72),
  VOLCANO(VolcanoDisaster::new, () -> GarletraConfig.CFG.volcanoEnabled.get(), 16, 56);

  private final Factory factory;

  /**
   * The switch is held as a supplier, so each isEnabled call reads the current config value rather
   * than one captured when the enum is initialized.
   */
  private final Supplier<Boolean> enabled;

  private final int minRadius;

  private final int suggestedRadius;

  DisasterType(Factory factory, Supplier<Boolean> enabled, int minRadius, int suggestedRadius)
  {
    this.factory = factory;
    this.enabled = enabled;
    this.minRadius = minRadius;
    this.suggestedRadius = suggestedRadius;
  }

  /**
   * lang id and command-argument name, e.g. {@code meteor_shower}
   */
  public String id()
  {
    // METEOR_SHOWER becomes meteor_shower, and Locale.ROOT keeps the result independent of the
    // server's default locale.
    return name().toLowerCase(Locale.ROOT);
  }

  public String translationKey()
  {
    return "disaster.groszkowomod." + id();
  }

  public boolean isEnabled()
  {
    return enabled.get();
  }

  public int minRadius()
  {
    return minRadius;
  }

  public int suggestedRadius()
  {
    return suggestedRadius;
  }

  public ActiveDisaster create(ServerLevel level, BlockPos epicenter, int radius)
  {
    // The radius is capped at maxRadius and then raised to minRadius. With maxRadius 192, a flood
    // asked for 300 gets 192 and one asked for 3 gets 8, and the minimum wins if maxRadius is
    // below it.
    int clamped = Math.max(minRadius, Math.min(radius, GarletraConfig.CFG.maxRadius.get()));

    return factory.create(level, epicenter, clamped);
  }

  public static DisasterType byId(String id)
  {
    // The match on id is exact and case-sensitive, so "Flood" returns null like any unknown name.
    for (DisasterType t : values())
      if (t.id().equals(id))
        return t;

    return null;
  }

  public interface Factory {

    ActiveDisaster create(ServerLevel level, BlockPos epicenter, int radius);
  }
}
