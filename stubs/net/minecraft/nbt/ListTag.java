// Stand-in for Minecraft's ListTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of NBT values, all of one type (the type of the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == TAG_END) return false;
        if (type == TAG_END) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override public Tag get(int i) { return list.get(i); }

    @Override
    public Tag set(int i, Tag tag) {
        Tag old = list.get(i);
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.set(i, tag);
        return old;
    }

    @Override
    public void add(int i, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override public int size() { return list.size(); }

    @Override public void clear() { list.clear(); type = TAG_END; }

    /** getElementType */
    public int m_7264_() { return type; }

    /** getCompound(i): the compound at i, else a new empty one */
    public CompoundTag m_128728_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getInt(i) */
    public int m_128763_(int i) {
        if (i >= 0 && i < list.size() && list.get(i) instanceof IntTag t) return t.m_7047_();
        return 0;
    }

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        byte t = list.isEmpty() ? TAG_END : type;
        out.writeByte(t);
        out.writeInt(list.size());
        for (Tag tag : list) tag.m_6434_(out);
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
