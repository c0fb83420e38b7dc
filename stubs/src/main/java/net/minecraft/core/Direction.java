// Stand-in for Minecraft's Direction (host engine, not served here): only what this mod calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getNormal() { return normal; }
    public Axis getAxis() { return axis; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** South 0, west 90, north 180, east 270. */
    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            // Vanilla derives the angle from the horizontal index masked with 3, which is -1 for
            // UP and DOWN and so gives 270; this stub gives 0 for both.
            default -> 0.0F;
        };
    }

    public static Direction fromYRot(double yRot) {
        Direction[] byRot = {SOUTH, WEST, NORTH, EAST};
        return byRot[Mth.floor(yRot / 90.0 + 0.5) & 3];
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(values().length)];
    }

    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.getName().equals(name)) return d;
        }
        return null;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public String getName() { return name().toLowerCase(Locale.ROOT); }

        @Override
        public String getSerializedName() { return getName(); }

        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        @Override
        public boolean test(Direction dir) {
            return dir != null && dir.getAxis() == this;
        }

        public static Axis byName(String name) {
            for (Axis a : values()) {
                if (a.getName().equals(name)) return a;
            }
            return null;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces[random.nextInt(faces.length)];
        }

        @Override
        public boolean test(Direction dir) {
            return dir != null && Arrays.asList(faces).contains(dir);
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }
    }
}
