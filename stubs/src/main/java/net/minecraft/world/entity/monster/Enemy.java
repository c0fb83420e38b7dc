// Stand-in for Minecraft's Enemy (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
