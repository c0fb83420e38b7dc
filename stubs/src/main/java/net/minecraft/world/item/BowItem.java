// Stand-in for Minecraft's BowItem (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** Only used by the mod to recognise the weapon type. */
public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }
}
