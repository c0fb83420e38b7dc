/*
 * Declares three custom tool tiers as shared constants for the mod's items.
 */
package com.garletra.disastermod.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.SimpleTier;

public final class ModTiers {
    /**
     * SimpleTier arguments: mining limit tag, durability, speed, attack bonus, enchantability,
     * repair ingredient.
     */
    public static final Tier UNSTABLE = new SimpleTier(BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1180, 8.5f, 3.5f, 22, () -> Ingredient.of(Items.DIAMOND));

    public static final Tier VOIDSTEEL = new SimpleTier(BlockTags.INCORRECT_FOR_IRON_TOOL,
            620, 11.0f, 1.5f, 26, () -> Ingredient.of(Items.ENDER_PEARL));

    /**
     * STORMFORGED has the most durability and attack bonus but the lowest speed.
     */
    public static final Tier STORMFORGED = new SimpleTier(BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
            2400, 6.0f, 5.0f, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

    private ModTiers() {}
}
