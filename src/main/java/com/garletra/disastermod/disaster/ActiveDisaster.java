package com.garletra.disastermod.disaster;

import com.garletra.disastermod.config.GarletraConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Everything a living disaster needs lives here: the block-edit budget that
 * keeps big radii from freezing the tick loop, phase scheduling, and the
 * helpers that the disaster implementations lean on. Subclasses only have to
 * answer two questions - which {@link DisasterType} they are and what they do
 * each tick.
 */
public abstract class ActiveDisaster {

  protected final ServerLevel level;

  protected final BlockPos epicenter;

  protected final int radius;

  protected final RandomSource random;

  protected final UUID id = UUID.randomUUID();

  /**
   * Phase lengths in ticks. A length of 0 skips that phase, and its progress reads 1.
   */
  private final int warningTicks;

  private final int buildupTicks;

  private final int peakTicks;

  private final int fadeTicks;

  /**
   * Ticks since the first tick() call. It only ever increases, so phases never go backwards.
   */
  private int age;

  private DisasterPhase phase = DisasterPhase.WARNING;

  private int blockBudget;

  protected ActiveDisaster(ServerLevel level, BlockPos epicenter, int radius, int warningTicks, int buildupTicks, int peakTicks, int fadeTicks)
  {
    this.level = level;
    this.epicenter = epicenter.immutable();
    this.radius = radius;
    this.random = level.getRandom();
    this.warningTicks = warningTicks;
    this.buildupTicks = buildupTicks;
    this.peakTicks = peakTicks;
    this.fadeTicks = fadeTicks;
  }

  // hooks
  public abstract DisasterType type();

  /**
   * Called once when the disaster is started, before the warning is announced.
   */
  protected void onStart()
  {}

  /**
   * Called whenever the lifecycle moves to a new phase.
   */
  protected void onPhaseChanged(DisasterPhase from, DisasterPhase to)
  {}

  /**
   * Runs every tick while the disaster is alive.
   *
   * @param progress 0-1 within the current phase
   */
  protected abstract void tickPhase(DisasterPhase phase, float progress);

  /**
   * Called once when the disaster winds down and should leave terrain tidy.
   */
  protected void onFinished()
  {}

  // lifecycle
  public final void start()
  {
    // Filled here too, so edits made in onStart are budgeted like any tick.
    this.blockBudget = GarletraConfig.CFG.blockChangesPerTick.get();
    onStart();
    announce();
  }

  public final void tick()
  {
    if (phase == DisasterPhase.DONE)
      return;

    // The budget is refilled rather than accumulated, so unspent edits never carry over to the
    // next tick.
    this.blockBudget = GarletraConfig.CFG.blockChangesPerTick.get();

    // The phase is worked out from age before age is incremented. Example with lengths
    // 40/60/200/100: age 120 leaves 20 after WARNING and BUILDUP, so PEAK with progress 20/200 =
    // 0.1. Age 400 gives DONE.
    DisasterPhase newPhase = phaseAt(age);

    if (newPhase != phase)
    {
      DisasterPhase old = phase;

      phase = newPhase;

      // On reaching DONE, onFinished runs instead of onPhaseChanged, and tickPhase is not called
      // for that tick.
      if (phase == DisasterPhase.DONE)
      {
        onFinished();
        return;
      }

      // Not fired for the initial WARNING, only on transitions. With warningTicks 0 the very first
      // tick reports WARNING to BUILDUP.
      onPhaseChanged(old, phase);
    }

    tickPhase(phase, phaseProgress(age));

    age++;
  }

  /**
   * Stop immediately, keeping whatever effects already happened.
   */
  public final void abort()
  {
    // Guard keeps onFinished to a single call, even if tick already finished the disaster.
    if (phase != DisasterPhase.DONE)
    {
      phase = DisasterPhase.DONE;
      onFinished();
    }
  }

  private DisasterPhase phaseAt(int t)
  {
    int rest = t;

    if (rest < warningTicks)
      return DisasterPhase.WARNING;

    rest -= warningTicks;

    if (rest < buildupTicks)
      return DisasterPhase.BUILDUP;

    rest -= buildupTicks;

    if (rest < peakTicks)
      return DisasterPhase.PEAK;

    rest -= peakTicks;

    if (rest < fadeTicks)
      return DisasterPhase.FADE;

    return DisasterPhase.DONE;
  }

  private float phaseProgress(int t)
  {
    int start;
    int len;

    switch (phaseAt(t))
    {
    case WARNING:
      start = 0;
      len = warningTicks;
      break;

    case BUILDUP:
      start = warningTicks;
      len = buildupTicks;
      break;

    case PEAK:
      start = warningTicks + buildupTicks;
      len = peakTicks;
      break;

    case FADE:
      start = warningTicks + buildupTicks + peakTicks;
      len = fadeTicks;
      break;

    default:
      return 1f;
    }

    // Avoids dividing by zero for an empty phase.
    if (len <= 0)
      return 1f;

    return Mth.clamp((t - start) / (float) len, 0f, 1f);
  }

  /**
   * Smooth 0-1 intensity curve: ramps up during build-up, holds at peak,
   * and eases back during fade. Useful for scaling effect strength.
   */
  protected float intensity()
  {
    return switch (phase) {
      case WARNING -> 0f;

      // Build-up tops out at 0.85, so the step to 1 comes on entering PEAK.
      case BUILDUP -> phaseProgress(age) * 0.85f;

      case PEAK -> 1f;

      case FADE -> 1f - phaseProgress(age);

      case DONE -> 0f;
    };
  }

  public boolean isFinished()
  {
    return phase == DisasterPhase.DONE;
  }

  public DisasterPhase phase()
  {
    return phase;
  }

  public int age()
  {
    return age;
  }

  public int totalDuration()
  {
    return warningTicks + buildupTicks + peakTicks + fadeTicks;
  }

  public UUID id()
  {
    return id;
  }

  public BlockPos epicenter()
  {
    return epicenter;
  }

  public int radius()
  {
    return radius;
  }

  public ServerLevel level()
  {
    return level;
  }

  // block-edit budget
  /**
   * Spend one unit of terrain-edit budget. Returns false once this tick's
   * budget is exhausted, which callers should treat as "stop and resume next
   * tick". This keeps a large disaster from editing too many blocks in a
   * single tick and stalling the server.
   */
  protected boolean spendBudget()
  {
    // Once this reaches 0 it stays there until the next tick() or start() refills it.
    if (blockBudget <= 0)
      return false;

    blockBudget--;

    return true;
  }

  protected int remainingBudget()
  {
    return blockBudget;
  }

  // targeting helpers
  /**
   * Players whose horizontal position is within {@code radius + extra} of the
   * epicenter.
   */
  protected List<ServerPlayer> playersInRange(double extra)
  {
    // Horizontal distance only; a player far above or below still counts. Measured from the centre
    // of the epicenter block.
    double r = radius + extra;
    double rSq = r * r;

    List<ServerPlayer> out = new ArrayList<>();

    for (ServerPlayer p : level.players())
    {
      double dx = p.getX() - (epicenter.getX() + 0.5);
      double dz = p.getZ() - (epicenter.getZ() + 0.5);

      if (dx * dx + dz * dz <= rSq)
        out.add(p);
    }

    return out;
  }

  protected List<Entity> entitiesInBox(AABB box)
  {
    return level.getEntities((Entity) null, box, e -> true);
  }

  /**
   * Box spanning the disaster's full footprint, with the given extra height
   * above/below the epicenter.
   */
  protected AABB areaBox(double heightUp, double heightDown)
  {
    // A square, not a disc: its corners reach about 1.41 times the radius from the epicenter.
    return new AABB(epicenter.getX() - radius, epicenter.getY() - heightDown, epicenter.getZ() - radius, epicenter.getX() + radius, epicenter.getY() + heightUp, epicenter.getZ() + radius);
  }

  // sound helpers
  protected void playSound(Holder<SoundEvent> sound, float volume, float pitch)
  {
    playSound(sound.value(), volume, pitch);
  }

  protected void playSoundAt(double x, double y, double z, Holder<SoundEvent> sound, float volume, float pitch)
  {
    playSoundAt(x, y, z, sound.value(), volume, pitch);
  }

  protected void playSound(SoundEvent sound, float volume, float pitch)
  {
    playSoundAt(epicenter.getX() + 0.5, epicenter.getY() + 0.5, epicenter.getZ() + 0.5, sound, volume, pitch);
  }

  protected void playSoundAt(double x, double y, double z, SoundEvent sound, float volume, float pitch)
  {
    level.playSound(null, x, y, z, sound, SoundSource.WEATHER, volume, pitch);
  }

  protected BlockPos randomPosInArea()
  {
    double angle = random.nextDouble() * Math.PI * 2.0D;

    // sqrt keeps the distribution uniform across the disc instead of
    // clustering near the center.
    double dist = Math.sqrt(random.nextDouble()) * radius;

    // The result keeps the epicenter's Y; callers that need ground level pass x and z to
    // surfaceAt.
    int x = epicenter.getX() + (int) Math.round(Math.cos(angle) * dist);
    int z = epicenter.getZ() + (int) Math.round(Math.sin(angle) * dist);

    return new BlockPos(x, epicenter.getY(), z);
  }

  /**
   * Column-correct surface position for (x, z).
   */
  protected BlockPos surfaceAt(int x, int z)
  {
    // MOTION_BLOCKING counts fluids, so over water or lava this is the first position above the
    // liquid's surface.
    int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

    return new BlockPos(x, y, z);
  }

  protected Vec3 center()
  {
    return new Vec3(epicenter.getX() + 0.5D, epicenter.getY(), epicenter.getZ() + 0.5D);
  }

  /**
   * Damage scaled by the global multiplier.
   */
  protected float damage(double base)
  {
    // The multiplier is 0 to 10; 0 turns all disaster damage off. Example: base 4 at 1.5 gives 6.
    return (float) (base * GarletraConfig.CFG.disasterDamageMultiplier.get());
  }

  private void announce()
  {
    if (!GarletraConfig.CFG.announceDisasters.get())
      return;

    Component msg = Component.translatable("disaster.groszkowomod.warning", Component.translatable(type().translationKey()), epicenter.getX(), epicenter.getZ());

    // The extra 96 blocks also warn players who are approaching from outside the radius.
    for (ServerPlayer p : playersInRange(96.0D))
      p.sendSystemMessage(msg);
  }

  // world access
  protected boolean isLoaded(BlockPos pos)
  {
    return level.isLoaded(pos);
  }

  protected boolean inWorldHeight(int y)
  {
    return y >= level.getMinBuildHeight() && y < level.getMaxBuildHeight();
  }
}
