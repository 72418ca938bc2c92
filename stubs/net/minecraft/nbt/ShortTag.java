// Stand-in for Minecraft's ShortTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A short NBT value. */
public class ShortTag extends NumericTag {
    private final short data;

    /**
     * valueOf always builds a new tag here, while the game reuses cached tags for values from -128
     * to 1024.
     */
    ShortTag(short data) { this.data = data; }

    /** valueOf */
    public static ShortTag m_129258_(short v) { return new ShortTag(v); }

    @Override public byte m_7060_() { return 2; }
    @Override public ShortTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeShort(data); }

    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return (int) data; }
    @Override public byte m_7063_() { return (byte) ((long) data & 0xFF); }
    @Override public double m_7061_() { return (double) data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return Short.valueOf(data); }

    @Override public String toString() { return data + "s"; }
}
