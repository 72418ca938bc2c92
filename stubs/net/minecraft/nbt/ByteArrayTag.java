// Stand-in for Minecraft's ByteArrayTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** A byte[] NBT value. */
public class ByteArrayTag implements Tag {
    private byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    @Override public byte m_7060_() { return 7; }
    @Override public ByteArrayTag m_6426_() { return new ByteArrayTag(data.clone()); }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Elements print without a B suffix, as [B;1,2], unlike Minecraft, which writes [B;1B,2B].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(data[i]);
        }
        return sb.append(']').toString();
    }
}
