// Stand-in for Minecraft's TextColor, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/** An RGB text colour, optionally one of the 16 named chat colours. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); }
    public static TextColor fromRgb(int rgb) { return m_131266_(rgb); }

    /** fromLegacyFormat */
    public static TextColor m_131270_(ChatFormatting f) {
        return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null;
    }

    /** parseColor: "#RRGGBB" or a colour name; null when unknown */
    public static TextColor m_131268_(String s) {
        if (s == null) return null;
        if (s.startsWith("#")) {
            try {
                return m_131266_(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.m_126657_(s);
        return f == null ? null : m_131270_(f);
    }

    /** serialize: the name, else "#RRGGBB" */
    public String m_131274_() { return name != null ? name : String.format(Locale.ROOT, "#%06X", value); }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    @Override public String toString() { return m_131274_(); }
}
