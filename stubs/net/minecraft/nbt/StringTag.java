// Stand-in for Minecraft's StringTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A string NBT value. */
public class StringTag implements Tag {
    private final String data;

    /**
     * valueOf turns null into an empty string here, while the game throws a NullPointerException.
     */
    private StringTag(String data) { this.data = data; }

    /** valueOf */
    public static StringTag m_129297_(String s) { return new StringTag(s == null ? "" : s); }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public StringTag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }

    @Override public String toString() { return quote(data); }

    /** quoteAndEscape */
    public static String quote(String s) {
        // This always uses double quotes, while the game may use single quotes when the text holds
        // quote characters.
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }
}
