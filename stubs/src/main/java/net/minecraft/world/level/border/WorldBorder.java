// Stand-in for Minecraft's WorldBorder (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border around a centre; the default is the game's full world size. */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public double getSize() {
        return size;
    }

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getMinX() {
        return centerX - size / 2.0;
    }

    public double getMaxX() {
        return centerX + size / 2.0;
    }

    public double getMinZ() {
        return centerZ - size / 2.0;
    }

    public double getMaxZ() {
        return centerZ + size / 2.0;
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > getMinX() && pos.getX() < getMaxX() && pos.getZ() + 1 > getMinZ() && pos.getZ() < getMaxZ();
    }
}
