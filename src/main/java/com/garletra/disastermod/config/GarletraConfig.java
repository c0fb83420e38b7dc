/*
 * Declares the mod's settings as a NeoForge config spec in four sections (general, mobs,
 * shapeshifters, types) and exposes both the built spec and one typed handle per setting. The
 * static initializer runs the private constructor through Builder.configure, so every handle
 * exists before any code reads it. Each define call registers a key with its comment and default
 * and returns the handle whose get() reads the loaded value. Because of this, push and pop must
 * stay balanced for keys to land in the right section.
 */
package com.garletra.disastermod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Global switches. {@link #griefing()} tells whether disasters may make
 * permanent changes to the world.
 */
public final class GarletraConfig {

  /**
   * SPEC is the object the config loader fills from the file, and CFG holds the handles that read
   * from it; both come from the same configure call, so they describe the same keys.
   */
  public static final ModConfigSpec SPEC;
  public static final GarletraConfig CFG;

  static
  {
    // configure passes the builder to the constructor and then builds the spec, which is why every
    // handle field is assigned inside the constructor.
    Pair<GarletraConfig, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(GarletraConfig::new);
    CFG = pair.getLeft();
    SPEC = pair.getRight();
  }

  // general
  public final ModConfigSpec.BooleanValue griefing;

  /**
   * DisasterManager.start applies this per dimension and refuses a new disaster once that
   * dimension's list already holds this many; the lower bound of 1 keeps an empty dimension able
   * to start one.
   */
  public final ModConfigSpec.IntValue maxConcurrentDisasters;

  public final ModConfigSpec.IntValue defaultRadius;

  /**
   * DisasterType.create clamps requested radii between the type's minimum and this value, and the
   * minimum wins when it is larger, so with maxRadius 8 a tornado still gets radius 20.
   */
  public final ModConfigSpec.IntValue maxRadius;

  /**
   * ActiveDisaster copies this into its budget at start and again at the top of every tick, so a
   * changed value takes effect on the next tick and unspent budget never carries over.
   */
  public final ModConfigSpec.IntValue blockChangesPerTick;

  // per disaster
  public final ModConfigSpec.BooleanValue tornadoEnabled;

  /**
   * DisasterType reads each of these switches through a supplier, so a disabled type makes
   * DisasterManager.start return null.
   */
  public final ModConfigSpec.BooleanValue earthquakeEnabled;

  public final ModConfigSpec.BooleanValue meteorEnabled;

  public final ModConfigSpec.BooleanValue floodEnabled;

  public final ModConfigSpec.BooleanValue blizzardEnabled;

  public final ModConfigSpec.BooleanValue volcanoEnabled;

  public final ModConfigSpec.BooleanValue wildfireEnabled;

  /**
   * When true, no mob in any dimension ever despawns.
   */
  public final ModConfigSpec.BooleanValue noDespawn;

  public final ModConfigSpec.BooleanValue noDespawnIncludesModded;

  /*
   * Caps the shapeshifter population per dimension without touching
   * despawning rules for anything else.
   */
  public final ModConfigSpec.IntValue maxShapeshiftersPerLevel;

  public final ModConfigSpec.BooleanValue shapeshifterCullEnabled;

  // damage scaling
  public final ModConfigSpec.DoubleValue disasterDamageMultiplier;

  /**
   * ActiveDisaster checks this when a disaster starts, and the message goes to players within the
   * radius plus 96 blocks, measured horizontally from the epicenter.
   */
  public final ModConfigSpec.BooleanValue announceDisasters;

  private GarletraConfig(ModConfigSpec.Builder b)
  {
    b.comment("Global switches for GarletraMod disasters.", "Disasters never start on their own: they only run when an operator uses /disaster start.").push("general");

    griefing = b.comment("Master griefing switch.", "true  = disasters really modify/destroy terrain (craters, torn blocks, lava, snow, flooding).", "false = disasters are purely visual: particles, sounds, screen shake, status effects,", "        entity knockback. No permanent block change is ever made.").define("griefing", true);

    maxConcurrentDisasters = b.comment("How many disasters may run at once, per dimension.").defineInRange("maxConcurrentDisasters", 4, 1, 32);

    defaultRadius = b.comment("Radius used by /disaster start when none is given.").defineInRange("defaultRadius", 40, 4, 512);

    maxRadius = b.comment("Hard cap on the radius argument.").defineInRange("maxRadius", 192, 8, 512);

    blockChangesPerTick = b.comment("Budget of block edits a single disaster may perform per tick.", "Lower this if you see tick lag on big radii.").defineInRange("blockChangesPerTick", 220, 8, 4000);

    // ActiveDisaster.damage multiplies every base amount by this, so base 6 with 1.5 yields 9, and
    // 0 removes disaster damage entirely.
    disasterDamageMultiplier = b.comment("Scales every point of damage dealt by disasters.").defineInRange("disasterDamageMultiplier", 1.0D, 0.0D, 10.0D);

    announceDisasters = b.comment("Broadcast a chat warning when a disaster begins.").define("announceDisasters", true);

    b.pop();

    b.comment("Mob persistence.").push("mobs");

    noDespawn = b.comment("When true, NO mob in any dimension ever despawns.", "This covers the whole vanilla despawn path: the distance despawn, the", "idle-timeout despawn, and mods that ask whether a mob may despawn.", "Mobs still die normally, and Peaceful difficulty still clears monsters -", "that is a difficulty rule, not a despawn.", "Warning: with this on, mob counts only ever grow. Keep an eye on entity", "counts if you leave a world running for a long time.").define("noDespawn", true);

    noDespawnIncludesModded = b.comment("Whether the rule above also applies to mobs added by other mods.", "Turn this off if another mod relies on its own mobs cleaning themselves up.").define("noDespawnIncludesModded", true);

    b.pop();

    b.comment("Shapeshifter population control.", "Shapeshifters are the one mob that can grow without limit even with despawning", "left on elsewhere: every generated ruin adds one or two permanent guardians, and", "with noDespawn active none of them ever go away. Left unchecked, exploring more of", "their planet eventually fills it with hundreds of them and the dimension starts to", "lag under the sheer number of active brains. This section caps that specifically,", "without touching despawn rules for anything else.").push("shapeshifters");

    maxShapeshiftersPerLevel = b.comment("Hard ceiling on how many living shapeshifters may exist at once in a single", "dimension. Once reached, ruins stop placing new guardians and natural spawning", "stops rolling them, until the count drops back down.").defineInRange("maxPerLevel", 40, 4, 2000);

    shapeshifterCullEnabled = b.comment("When true, a background sweep gradually removes shapeshifters that are over the", "cap above and far from every player, a few at a time. This is what brings an", "already-overpopulated world back down; turn it off to only stop future growth.").define("cullEnabled", true);

    b.pop();

    // Each key here matches the DisasterType id of its type, including meteor_shower for
    // meteorEnabled, and every type defaults to enabled.
    b.comment("Individual disaster types. Disabled types can neither be rolled nor started by command.").push("types");

    tornadoEnabled = b.define("tornado", true);

    earthquakeEnabled = b.define("earthquake", true);

    meteorEnabled = b.define("meteor_shower", true);

    floodEnabled = b.define("flood", true);

    blizzardEnabled = b.define("blizzard", true);

    volcanoEnabled = b.define("volcano", true);

    wildfireEnabled = b.define("wildfire", true);

    b.pop();
  }

  public static boolean griefing()
  {
    return CFG.griefing.get();
  }
}
