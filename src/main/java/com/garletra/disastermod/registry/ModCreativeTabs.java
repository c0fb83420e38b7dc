/*
 * Defines one creative tab titled from a translation key, with the chaos sword as its icon and
 * every entry of ModItems.ITEMS as its contents in registration order. TABS only takes effect once
 * it is registered on the mod event bus.
 */
package com.garletra.disastermod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative tab listing all mod items. */
public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "groszkowomod");

    /**
     * The icon and displayItems lambdas run later, after items exist, so reading ModItems holders
     * is safe. Any item added to ModItems.ITEMS shows up here without further changes.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WEAPONS = TABS.register("weapons",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.groszkowomod.weapons"))
                    .icon(() -> new ItemStack(ModItems.CHAOS_SWORD.get()))
                    .displayItems((params, output) -> ModItems.ITEMS.getEntries().forEach(e -> output.accept(e.get())))
                    .build());
}
