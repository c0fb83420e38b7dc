// Stand-in for Minecraft's AABB (host engine, not served here): only what this mod calls.
package net.minecraft.world.phys;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** An axis-aligned box; corners are sorted on creation. */
public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The unit cube of a block. */
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static AABB ofSize(Vec3 centre, double xSize, double ySize, double zSize) {
        return new AABB(centre.x - xSize / 2, centre.y - ySize / 2, centre.z - zSize / 2,
                centre.x + xSize / 2, centre.y + ySize / 2, centre.z + zSize / 2);
    }

    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
    public double getSize() { return (getXsize() + getYsize() + getZsize()) / 3.0; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
    public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }

    public AABB inflate(double v) { return inflate(v, v, v); }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB deflate(double v) { return inflate(-v); }
    public AABB deflate(double dx, double dy, double dz) { return inflate(-dx, -dy, -dz); }

    /** Stretched toward the vector's direction on each axis. */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }

    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }

    public boolean intersects(AABB o) {
        return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ);
    }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean intersects(Vec3 a, Vec3 b) {
        return intersects(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
                Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    /** Where the segment from-to first enters this box; empty if it misses or starts inside. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        if (clipFace(from, to, t, null) == null) return Optional.empty();
        return Optional.of(from.lerp(to, t[0]));
    }

    /** The first entry of the segment into any of the boxes (relative to pos), as a hit on that block. */
    @Nullable
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] t = {1.0};
        Direction face = null;
        for (AABB box : boxes) {
            face = box.move(pos).clipFace(from, to, t, face);
        }
        return face == null ? null : new BlockHitResult(from.lerp(to, t[0]), face, pos, false);
    }

    /** Checks the faces the segment moves toward; keeps the earliest entry in t[0]; returns its face. */
    @Nullable
    private Direction clipFace(Vec3 from, Vec3 to, double[] t, @Nullable Direction face) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        if (dx > EPSILON) face = face(t, face, minX, from.x, dx, from.y, dy, minY, maxY, from.z, dz, minZ, maxZ, Direction.WEST);
        if (dx < -EPSILON) face = face(t, face, maxX, from.x, dx, from.y, dy, minY, maxY, from.z, dz, minZ, maxZ, Direction.EAST);
        if (dy > EPSILON) face = face(t, face, minY, from.y, dy, from.x, dx, minX, maxX, from.z, dz, minZ, maxZ, Direction.DOWN);
        if (dy < -EPSILON) face = face(t, face, maxY, from.y, dy, from.x, dx, minX, maxX, from.z, dz, minZ, maxZ, Direction.UP);
        if (dz > EPSILON) face = face(t, face, minZ, from.z, dz, from.x, dx, minX, maxX, from.y, dy, minY, maxY, Direction.NORTH);
        if (dz < -EPSILON) face = face(t, face, maxZ, from.z, dz, from.x, dx, minX, maxX, from.y, dy, minY, maxY, Direction.SOUTH);
        return face;
    }

    @Nullable
    private static Direction face(double[] t, @Nullable Direction current, double plane, double start, double delta,
            double a0, double da, double aMin, double aMax, double b0, double db, double bMin, double bMax, Direction dir) {
        double time = (plane - start) / delta;
        if (time <= 0.0 || time >= t[0]) return current;
        double a = a0 + time * da;
        double b = b0 + time * db;
        if (a < aMin - EPSILON || a > aMax + EPSILON || b < bMin - EPSILON || b > bMax + EPSILON) return current;
        t[0] = time;
        return dir;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, unlike Minecraft, which uses Double.compare, so here 0.0 equals -0.0
        // and a NaN corner never equals itself.
        return this == o || o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[] {minX, minY, minZ, maxX, maxY, maxZ});
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
