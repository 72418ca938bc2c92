// Stand-in for Minecraft's DoubleTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A double NBT value. */
public class DoubleTag extends NumericTag {
    private final double data;

    DoubleTag(double data) { this.data = data; }

    /** valueOf */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }

    @Override public byte m_7060_() { return 6; }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override public long m_7046_() { return (long) Math.floor(data); }
    @Override public int m_7047_() { return (int) Math.floor(data); }
    @Override public byte m_7063_() { return (byte) (((int) Math.floor(data)) & 0xFF); }
    @Override public double m_7061_() { return (double) data; }
    @Override public float m_7057_() { return (float) data; }
    /**
     * Equality uses this boxed value, so NaN equals NaN and 0.0 differs from -0.0, unlike the
     * game's == comparison.
     */
    @Override public Number m_8103_() { return Double.valueOf(data); }

    @Override public String toString() { return data + "d"; }
}
