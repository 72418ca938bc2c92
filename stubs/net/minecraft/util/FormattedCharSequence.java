// Stand-in for Minecraft's FormattedCharSequence, written from this mod's calls; not the real class.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** A sequence of styled code points, fed to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static FormattedCharSequence forward(String text, Style style) { return m_13714_(text, style); }

    /** composite(list) */
    static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence p : parts) if (!p.accept(sink)) return false;
            return true;
        };
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) { return m_13722_(parts); }

    /** The plain text (not in the game's interface; GuiGraphics records it). */
    default String getString() { return plainText(this); }

    /** The plain text of a sequence (what GuiGraphics records). */
    static String plainText(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
