// Stand-in for Minecraft's CrossbowItem (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** Only used by the mod to recognise the weapon type. */
public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }
}
