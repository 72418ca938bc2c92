// Stand-in for Minecraft's Tag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. Type ids as in the game (1 byte ... 10 compound, 11 int array, 12 long array). */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString: the raw text for a string tag, else the SNBT form. */
    default String m_7916_() { return toString(); }

    /** write (payload only, binary) */
    void m_6434_(DataOutput out) throws IOException;
}
