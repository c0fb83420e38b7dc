// Stand-in for Minecraft's UseAnim (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** The arm pose while an item is in use (nothing is drawn here). */
public enum UseAnim {
    NONE, EAT, BOW, SPEAR
}
