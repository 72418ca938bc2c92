// Stand-in for Minecraft's ByteTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A byte NBT value. */
public class ByteTag extends NumericTag {
    private final byte data;

    /**
     * Every valueOf call builds a new tag here, while the game hands out shared cached instances,
     * so == comparisons differ.
     */
    ByteTag(byte data) { this.data = data; }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean b) { return b ? ONE : ZERO; }

    /** valueOf */
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }

    @Override public byte m_7060_() { return 1; }
    @Override public ByteTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeByte(data); }

    @Override public long m_7046_() { return (long) data; }
    @Override public int m_7047_() { return (int) data; }
    @Override public byte m_7063_() { return (byte) ((long) data & 0xFF); }
    @Override public double m_7061_() { return (double) data; }
    @Override public float m_7057_() { return (float) data; }
    @Override public Number m_8103_() { return Byte.valueOf(data); }

    @Override public String toString() { return data + "b"; }
}
