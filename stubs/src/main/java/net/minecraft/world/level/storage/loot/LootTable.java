// Stand-in for Minecraft's LootTable (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.storage.loot;

/** Only named through ResourceKey&lt;LootTable&gt;; the stand-in never rolls loot. */
public class LootTable {
}
