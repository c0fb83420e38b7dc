package com.garletra.disastermod;

import com.garletra.disastermod.config.GarletraConfig;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.registry.ModBlocks;
import com.garletra.disastermod.registry.ModCreativeTabs;
import com.garletra.disastermod.registry.ModEntities;
import com.garletra.disastermod.registry.ModFeatures;
import com.garletra.disastermod.registry.ModItems;
import com.garletra.disastermod.registry.ModSounds;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point. Hands every register, the config, the network payloads and the
 * shapeshifter's spawn rule to the loader.
 */
@Mod("groszkowomod")
public final class GarletraMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("groszkowomod");

    public GarletraMod(IEventBus modBus, ModContainer container) {
        // Each register fills its holders when the mod bus fires its registry's event.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModFeatures.FEATURES.register(modBus);

        container.registerConfig(ModConfig.Type.COMMON, GarletraConfig.SPEC);

        modBus.addListener(ModNetwork::register);
        modBus.addListener(GarletraMod::registerSpawnPlacements);
    }

    /**
     * Natural spawns of shapeshifters go through checkSpawnRules, so they obey the population cap.
     */
    private static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(ModEntities.SHAPESHIFTER.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ShapeshifterEntity::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
