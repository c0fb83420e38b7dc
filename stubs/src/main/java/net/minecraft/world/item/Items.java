// Stand-in for Minecraft's Items (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

/** The vanilla items the mod names, registered into BuiltInRegistries.ITEM as minecraft:name when this class loads. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(food(5, 0.6F))));
    public static final Item BRICK = register("brick", new Item(new Item.Properties()));
    /**
     * Bucket, ender pearl, map, water bucket and wheat seeds are plain items in this stub, so
     * using them does nothing; in the game they take or place fluid, throw a pearl, make a map or
     * plant wheat.
     */
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(food(8, 0.8F))));
    public static final Item COOKED_COD = register("cooked_cod", new Item(new Item.Properties().food(food(5, 0.6F))));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item LEATHER_HELMET = register("leather_helmet", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LEATHER_BOOTS = register("leather_boots", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().fireResistant()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item(new Item.Properties()));
    public static final Item WHITE_WOOL = register("white_wool", new Item(new Item.Properties()));

    private Items() {
    }

    private static FoodProperties food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build();
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
        return item;
    }
}
