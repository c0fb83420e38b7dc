// Stand-in for Minecraft's RandomSource (host engine, not served here): only what this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Both factories wrap a plain java.util.Random here, where the game returns its own seeded
     * source types; the game's other RandomSource methods, such as forkPositional, are absent.
     */
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    /** From origin (inclusive) to bound (exclusive). */
    default int nextInt(int origin, int bound) {
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default double triangle(double centre, double spread) {
        return centre + spread * (nextDouble() - nextDouble());
    }

    /** Stand-in internal: the plain JDK random behind every RandomSource. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override public RandomSource fork() { return new JavaRandom(new Random(random.nextLong())); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
