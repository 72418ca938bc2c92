// Stand-in for Minecraft's FormattedText, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.Optional;

/** Text that can be walked piece by piece, with or without styles. */
public interface FormattedText {
    /** visit(consumer): stops at the first non-empty result */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit(consumer, style) */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    /** getString: the plain text */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        m_5651_(s -> {
            sb.append(s);
            return Optional.empty();
        });
        return sb.toString();
    }

    /** of(text) */
    static FormattedText m_130775_(String text) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return c.m_130809_(text); }
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return c.m_7164_(s, text); }
            @Override public String toString() { return text; }
        };
    }

    interface ContentConsumer<T> {
        /** accept */
        Optional<T> m_130809_(String text);
    }

    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
