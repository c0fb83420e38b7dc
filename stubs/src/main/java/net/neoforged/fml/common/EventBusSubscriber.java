// Stand-in for FancyModLoader's EventBusSubscriber (host engine, not served here): only what this mod calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/**
 * A class whose static {@code @SubscribeEvent} methods the loader registers: mod-bus events
 * ({@link net.neoforged.fml.event.IModBusEvent}) on the mod bus, every other on NeoForge.EVENT_BUS.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The bus the subscriber names; the stand-in's loader routes each method by its event type either way. */
    Bus bus() default Bus.GAME;

    enum Bus { GAME, MOD }
}
