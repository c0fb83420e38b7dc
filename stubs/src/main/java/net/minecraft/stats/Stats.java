// Stand-in for Minecraft's Stats (host engine, not served here): only what this mod calls.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
    public static final StatType<Item> ITEM_BROKEN = new StatType<>("minecraft:broken");

    private Stats() {}
}
