// Stand-in for Minecraft's FloatTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A float NBT value. */
public class FloatTag extends NumericTag {
    private final float data;

    FloatTag(float data) { this.data = data; }

    /** valueOf */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }

    @Override public byte m_7060_() { return 5; }
    @Override public FloatTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }

    @Override public long m_7046_() { return (long) Math.floor(data); }
    @Override public int m_7047_() { return (int) Math.floor(data); }
    @Override public byte m_7063_() { return (byte) (((int) Math.floor(data)) & 0xFF); }
    @Override public double m_7061_() { return (double) data; }
    @Override public float m_7057_() { return (float) data; }
    /**
     * Equality uses this boxed value, so NaN equals NaN and 0.0 differs from -0.0, unlike the
     * game's == comparison.
     */
    @Override public Number m_8103_() { return Float.valueOf(data); }

    @Override public String toString() { return data + "f"; }
}
