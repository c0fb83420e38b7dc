package com.garletra.disastermod.entity;

import com.garletra.disastermod.config.GarletraConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

/**
 * Denies mob despawning through {@link MobDespawnEvent} when the noDespawn
 * config toggle is on. Mobs from other mods are only covered when
 * noDespawnIncludesModded is also on.
 */
@EventBusSubscriber(modid = "groszkowomod")
public final class MobPersistenceHandler {

    private MobPersistenceHandler() {}

    @SubscribeEvent
    public static void onAllowDespawn(MobDespawnEvent event) {
        if (!GarletraConfig.CFG.noDespawn.get()) return;

        Mob mob = event.getEntity();

        // With modded mobs excluded, only entity types in the minecraft or groszkowomod namespace
        // are denied. Others keep the default despawn result.
        if (!GarletraConfig.CFG.noDespawnIncludesModded.get() && !isVanillaOrOurs(mob)) return;
        event.setResult(MobDespawnEvent.Result.DENY);
    }

    private static boolean isVanillaOrOurs(Mob mob) {
        // The namespace is taken from the entity type's registry key.
        String namespace = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getNamespace();
        return "minecraft".equals(namespace) || "groszkowomod".equals(namespace);
    }
}
