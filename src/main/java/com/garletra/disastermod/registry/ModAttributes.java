/*
 * Listens on the mod event bus and attaches the shapeshifter's attribute set, built by
 * ShapeshifterEntity.createAttributes, to its registered entity type.
 */
package com.garletra.disastermod.registry;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** Entity attribute registration (separate from the entity types themselves). */
@EventBusSubscriber(modid = "groszkowomod", bus = EventBusSubscriber.Bus.MOD)
public final class ModAttributes {
    private ModAttributes() {}

    @SubscribeEvent
    public static void onCreateAttributes(EntityAttributeCreationEvent event) {
        // .get() is safe here because this event fires after entity types are registered.
        event.put(ModEntities.SHAPESHIFTER.get(), ShapeshifterEntity.createAttributes().build());
    }
}
