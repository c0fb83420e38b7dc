// Stand-in for Minecraft's DimensionType (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.dimension;

/** The few dimension-type values the stand-in uses: coordinate scale and whether there is a sky. */
public record DimensionType(double coordinateScale, boolean hasSkyLight, int minY, int height) {

    /** How far one block in {@code from} moves in {@code to}: 8 from the nether (scale 8) to the overworld. */
    public static double getTeleportationScale(DimensionType from, DimensionType to) {
        return from.coordinateScale() / to.coordinateScale();
    }
}
