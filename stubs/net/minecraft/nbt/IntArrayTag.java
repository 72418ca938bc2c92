// Stand-in for Minecraft's IntArrayTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A int[] NBT value. */
public class IntArrayTag implements Tag {
    /**
     * The game's IntArrayTag is a List of IntTag elements, but this one is not and gives only the
     * array and its size.
     */
    private int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    /** getAsArray */
    public int[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override public byte m_7060_() { return 11; }
    @Override public IntArrayTag m_6426_() { return new IntArrayTag(data.clone()); }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(data[i]);
        }
        return sb.append(']').toString();
    }
}
