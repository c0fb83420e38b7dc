// Stand-in for Minecraft's Abilities (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity.player;

/** A player's game-mode abilities; {@code instabuild} is what creative mode sets. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
