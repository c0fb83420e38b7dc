// Stand-in for Minecraft's Rarity (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** How rare an item is; only colours the item name in the game. */
public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
