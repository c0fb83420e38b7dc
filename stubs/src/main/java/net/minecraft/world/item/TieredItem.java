// Stand-in for Minecraft's TieredItem (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** An item made of a tier; its durability is the tier's number of uses. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
