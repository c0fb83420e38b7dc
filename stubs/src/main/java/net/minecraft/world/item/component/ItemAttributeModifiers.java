// Stand-in for Minecraft's ItemAttributeModifiers (host engine, not served here): only what this mod calls.
package net.minecraft.world.item.component;

/**
 * The main-hand attribute modifiers a weapon declares, reduced to the two the weapons set: the attack
 * damage added to the wielder's ATTACK_DAMAGE and the attack speed added to ATTACK_SPEED.
 */
public record ItemAttributeModifiers(double attackDamage, double attackSpeed) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0.0, 0.0);
}
