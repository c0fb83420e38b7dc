/*
 * Registers the mod's sound events: each constant calls the shared register helper with an id
 * path, and the helper queues a supplier on SOUNDS that builds a variable-range event under
 * groszkowomod:<path>. Nothing is created until SOUNDS handles the sound registry event, and the
 * holders resolve only after that.
 */
package com.garletra.disastermod.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    private ModSounds() {
    }

    /**
     * Declared before the holders so it is already set when their initializers call register;
     * moving it down leaves it null during class initialization.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "groszkowomod");

    /**
     * The string is both the registry name and the path of the event's ResourceLocation, for
     * example groszkowomod:rocket_launch.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKET_LAUNCH = register("rocket_launch");
    public static final DeferredHolder<SoundEvent, SoundEvent> ROCKET_FLIGHT = register("rocket_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRENADE_THROW = register("grenade_throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRENADE_BOUNCE = register("grenade_bounce");
    public static final DeferredHolder<SoundEvent, SoundEvent> RAILGUN_CHARGE = register("railgun_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> RAILGUN_FIRE = register("railgun_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLAMETHROWER_LOOP = register("flamethrower_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOW_SHOT = register("bow_shot");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOLT_FLIGHT = register("bolt_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> CROSSBOW_SHOT = register("crossbow_shot");
    public static final DeferredHolder<SoundEvent, SoundEvent> METEOR_CAST = register("meteor_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHARD_FLIGHT = register("shard_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> CHAOS_HIT = register("chaos_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> VOID_BACKSTAB = register("void_backstab");
    public static final DeferredHolder<SoundEvent, SoundEvent> THUNDER_HAMMER = register("thunder_hammer");
    public static final DeferredHolder<SoundEvent, SoundEvent> STORM_AXE = register("storm_axe");
    public static final DeferredHolder<SoundEvent, SoundEvent> MINE_ARM = register("mine_arm");
    public static final DeferredHolder<SoundEvent, SoundEvent> MINE_BEEP = register("mine_beep");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // The namespace here must equal the one given to SOUNDS so the event's own id matches its
        // registry key; variable range means hearing distance grows with the volume it is played
        // at.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("groszkowomod", name)));
    }
}
