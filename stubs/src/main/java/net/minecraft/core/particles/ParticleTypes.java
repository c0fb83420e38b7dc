// Stand-in for Minecraft's ParticleTypes (host engine, not served here): only what this mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla particle types the mod names; they register themselves when this class loads. */
public final class ParticleTypes {
    /**
     * Each type here carries only its limiter flag, while Minecraft's particle types also carry
     * the codecs that encode their options.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false));
    public static final SimpleParticleType ANGRY_VILLAGER = register("angry_villager", new SimpleParticleType(false));
    public static final SimpleParticleType ASH = register("ash", new SimpleParticleType(false));
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = register("campfire_signal_smoke", new SimpleParticleType(true));
    public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType DAMAGE_INDICATOR = register("damage_indicator", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = register("explosion", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", new SimpleParticleType(true));
    public static final SimpleParticleType FLAME = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType HEART = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType ITEM_SLIME = register("item_slime", new SimpleParticleType(false));
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType LAVA = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType POOF = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType SCULK_CHARGE_POP = register("sculk_charge_pop", new SimpleParticleType(false));
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType SPLASH = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType SQUID_INK = register("squid_ink", new SimpleParticleType(false));

    private ParticleTypes() {}

    private static <T extends ParticleType<?>> T register(String name, T type) {
        BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
