// Stand-in for Minecraft's TridentItem (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** Only used by the mod to recognise the weapon type. */
public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
