// Stand-in for Minecraft's CompoundTag, written from this mod's calls; not the real class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A string-keyed map of NBT values. Getters return 0 / "" / empty on a missing or mistyped key. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * The tags sit in an insertion-ordered map, so keys iterate, save and print in the order they
     * were put; the game's CompoundTag uses a HashMap, whose order differs.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }

    CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    // ---- put

    /** put(key, tag): returns the previous tag */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    public void putInt(String key, int v) { m_128405_(key, v); }
    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public void putLong(String key, long v) { m_128356_(key, v); }
    /** putFloat */
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, DoubleTag.m_128500_(v)); }
    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putBoolean */
    public void m_128379_(String key, boolean v) { tags.put(key, ByteTag.m_128273_(v)); }
    public void putBoolean(String key, boolean v) { m_128379_(key, v); }
    /** putUUID: stored as an int array of four */
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }
    /** putLongArray */
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    // ---- query

    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.size() == 4;
    }

    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    private NumericTag num(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** getByte */
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    /** getInt */
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    public int getInt(String key) { return m_128451_(key); }
    /** getLong */
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    public long getLong(String key) { return m_128454_(key); }
    /** getFloat */
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0.0F : n.m_7057_(); }
    /** getDouble */
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0.0 : n.m_7061_(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public boolean getBoolean(String key) { return m_128471_(key); }

    /** getString */
    public String m_128461_(String key) {
        Tag t = tags.get(key);
        return t instanceof StringTag ? t.m_7916_() : "";
    }

    /** getUUID */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** getLongArray */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag a ? a.getAsArray() : new long[0];
    }

    /** getCompound: the stored compound (live), else a new empty one (not stored) */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): the stored list if it holds that type (or is empty), else a new empty one */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }
    public void remove(String key) { m_128473_(key); }

    /** merge: copies other's entries in, merging nested compounds */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag v = e.getValue();
            if (v instanceof CompoundTag oc && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.m_128391_(oc);
            } else {
                tags.put(e.getKey(), v.m_6426_());
            }
        }
        return this;
    }

    // ---- Tag

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && c.tags.equals(tags)); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            String k = e.getKey();
            // Keys print in map order here, while the game's text form sorts the keys first.
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
