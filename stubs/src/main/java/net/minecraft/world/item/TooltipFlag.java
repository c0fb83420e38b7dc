// Stand-in for Minecraft's TooltipFlag (host engine, not served here): only what this mod calls.
package net.minecraft.world.item;

/** Whether tooltips are shown in advanced mode. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
