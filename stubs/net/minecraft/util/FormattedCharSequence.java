// Stand-in for Minecraft's FormattedCharSequence, written from this mod's calls; not the real class.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A sequence of styled code points, fed to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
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

    /** The plain text of a sequence (what GuiGraphics records). */
    static String plainText(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
