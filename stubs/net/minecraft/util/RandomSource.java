// Stand-in for Minecraft's RandomSource, written from this mod's calls; not the real class.
package net.minecraft.util;

import java.util.Random;

/**
 * A random source over java.util.Random. New sources take their seeds from one world seed: the
 * system property {@code standin.seed} when set (a world created from a fixed seed), else the clock.
 */
public interface RandomSource {
    /** create() */
    static RandomSource m_216327_() { return new JavaRandom(new Random(Seeds.next())); }
    static RandomSource create() { return m_216327_(); }

    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }
    static RandomSource create(long seed) { return m_216335_(seed); }

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** nextGaussian */
    double m_188583_();

    /** nextIntBetweenInclusive */
    default int m_216339_(int min, int max) { return m_188503_(max - min + 1) + min; }

    default int nextInt(int bound) { return m_188503_(bound); }
    default long nextLong() { return m_188505_(); }
    default float nextFloat() { return m_188501_(); }
    default double nextDouble() { return m_188500_(); }

    /** The plain implementation. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        public JavaRandom(Random random) { this.random = random; }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }

    /** The world seed the sources created without a seed draw from. */
    final class Seeds {
        private static final Random SEEDS = new Random(Long.getLong("standin.seed", System.nanoTime()));

        static synchronized long next() { return SEEDS.nextLong(); }
    }
}
