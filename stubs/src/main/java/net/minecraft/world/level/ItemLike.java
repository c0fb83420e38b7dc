// Stand-in for Minecraft's ItemLike (host engine, not served here): only what this mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
