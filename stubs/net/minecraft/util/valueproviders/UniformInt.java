// Stand-in for Minecraft's UniformInt, written from this mod's calls; not the real class.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** An int uniformly drawn from [min, max]. */
public class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** of(min, max) */
    public static UniformInt m_146622_(int min, int max) {
        if (max < min) throw new IllegalArgumentException("Max must be at least min, min_inclusive: " + min + ", max_inclusive: " + max);
        return new UniformInt(min, max);
    }

    @Override public int m_214085_(RandomSource random) { return random.m_216339_(min, max); }

    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
