/*
 * Queues every entity type on one deferred register: two disaster entities built inline, seven
 * projectiles built by the shared projectile helper, and the shapeshifter monster. Each supplier
 * runs only when the register fires on the mod bus, so nothing is built at class load. The string
 * passed to build matches the registered name in every case. ShapeshifterEntity's attributes are
 * supplied separately through ModAttributes.
 */
package com.garletra.disastermod.registry;

import com.garletra.disastermod.entity.MeteorEntity;
import com.garletra.disastermod.entity.TornadoEntity;
import com.garletra.disastermod.entity.projectile.GrenadeEntity;
import com.garletra.disastermod.entity.projectile.MeteorShardEntity;
import com.garletra.disastermod.entity.projectile.ProximityMineEntity;
import com.garletra.disastermod.entity.projectile.RailgunSlugEntity;
import com.garletra.disastermod.entity.projectile.RocketEntity;
import com.garletra.disastermod.entity.projectile.SiegeBoltEntity;
import com.garletra.disastermod.entity.projectile.TempestArrowEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity type registration. */
public final class ModEntities {
    private ModEntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "groszkowomod");

    /**
     * Tornado hitbox is 4 wide by 24 tall. noSave means it is not written to disk, so it is gone
     * after a chunk reload or restart. updateInterval 1 sends its position every tick so the large
     * moving shape stays smooth on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TornadoEntity>> TORNADO = ENTITIES.register("tornado",
            () -> EntityType.Builder.<TornadoEntity>of(TornadoEntity::new, MobCategory.MISC)
                    .sized(4.0f, 24.0f)
                    .noSummon() // not summonable via /summon
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(16) // visible within 256 blocks
                    .updateInterval(1)
                    .build("tornado"));

    /**
     * Meteor uses the same no-summon, no-save, fire-immune setup as the tornado with a 1.4 cube
     * hitbox. Range 12 chunks is 192 blocks, and position updates go out every 2 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MeteorEntity>> METEOR = ENTITIES.register("meteor",
            () -> EntityType.Builder.<MeteorEntity>of(MeteorEntity::new, MobCategory.MISC)
                    .sized(1.4f, 1.4f)
                    .noSummon() // not summonable via /summon
                    .noSave()
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build("meteor"));

    /**
     * Projectile sizes are width then height; all but the mine use a square profile.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TempestArrowEntity>> TEMPEST_ARROW =
            ENTITIES.register("tempest_arrow", () -> projectile(TempestArrowEntity::new, 0.45f, 0.45f, "tempest_arrow"));

    public static final DeferredHolder<EntityType<?>, EntityType<SiegeBoltEntity>> SIEGE_BOLT =
            ENTITIES.register("siege_bolt", () -> projectile(SiegeBoltEntity::new, 0.4f, 0.4f, "siege_bolt"));

    public static final DeferredHolder<EntityType<?>, EntityType<RocketEntity>> ROCKET =
            ENTITIES.register("rocket", () -> projectile(RocketEntity::new, 0.55f, 0.55f, "rocket"));

    public static final DeferredHolder<EntityType<?>, EntityType<GrenadeEntity>> GRENADE =
            ENTITIES.register("grenade", () -> projectile(GrenadeEntity::new, 0.4f, 0.4f, "grenade"));

    public static final DeferredHolder<EntityType<?>, EntityType<RailgunSlugEntity>> RAILGUN_SLUG =
            ENTITIES.register("railgun_slug", () -> projectile(RailgunSlugEntity::new, 0.3f, 0.3f, "railgun_slug"));

    public static final DeferredHolder<EntityType<?>, EntityType<MeteorShardEntity>> METEOR_SHARD =
            ENTITIES.register("meteor_shard", () -> projectile(MeteorShardEntity::new, 0.5f, 0.5f, "meteor_shard"));

    /**
     * The only flat projectile: 0.5 wide but 0.3 tall, so it sits low to the ground.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProximityMineEntity>> PROXIMITY_MINE =
            ENTITIES.register("proximity_mine", () -> projectile(ProximityMineEntity::new, 0.5f, 0.3f, "proximity_mine"));

    /**
     * MONSTER category counts it toward the hostile mob cap. Unlike the disaster entities it is
     * saved and can be summoned, with a 0.7 by 2.0 hitbox and a 10-chunk (160-block) tracking
     * range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShapeshifterEntity>> SHAPESHIFTER =
            ENTITIES.register("shapeshifter", () -> EntityType.Builder.<ShapeshifterEntity>of(
                            ShapeshifterEntity::new, MobCategory.MONSTER)
                    .sized(0.7f, 2.0f)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("shapeshifter"));

    /** Shared builder for the mod's fire-immune projectiles. */
    private static <T extends Entity> EntityType<T> projectile(EntityType.EntityFactory<T> factory, float w, float h, String name) {
        // MISC category and fire immunity apply to every projectile. Tracking range 8 is 128
        // blocks, positions go out every tick, and velocity updates let clients carry motion
        // forward between packets.
        return EntityType.Builder.<T>of(factory, MobCategory.MISC)
                .sized(w, h)
                .fireImmune()
                .clientTrackingRange(8)
                .updateInterval(1)
                .setShouldReceiveVelocityUpdates(true)
                .build(name);
    }
}
