// Stand-in for NeoForge's RegisterSpawnPlacementsEvent (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event: sets the natural spawn rule of an entity type (stored in SpawnPlacements). */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.register(type, placementType, heightmap, predicate);
    }

    /** How a rule combines with one already there; the stand-in has none before, so each one is stored as given. */
    public enum Operation {
        REPLACE,
        OR,
        AND
    }
}
