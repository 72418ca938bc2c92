// Stand-in for Minecraft's FormattedText, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Text that can be walked piece by piece, with or without styles. */
public interface FormattedText {
    /** EMPTY */
    FormattedText f_130760_ = new FormattedText() {
        @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return Optional.empty(); }
        @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
    };

    /** visit(consumer): stops at the first non-empty result */
    <T> Optional<T> m_5651_(ContentConsumer<T> consumer);

    /** visit(consumer, style) */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    default <T> Optional<T> visit(ContentConsumer<T> consumer) { return m_5651_(consumer); }

    default <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) { return m_7451_(consumer, style); }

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

    static FormattedText of(String text) { return m_130775_(text); }

    /** of(text, style) */
    static FormattedText m_130762_(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> m_5651_(ContentConsumer<T> c) { return c.m_130809_(text); }
            @Override public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) { return c.m_7164_(style.m_131146_(s), text); }
            @Override public String toString() { return text; }
        };
    }

    static FormattedText of(String text, Style style) { return m_130762_(text, style); }

    /** composite(parts) */
    static FormattedText m_130773_(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> m_5651_(ContentConsumer<T> c) {
                for (FormattedText p : parts) {
                    Optional<T> r = p.m_5651_(c);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> m_7451_(StyledContentConsumer<T> c, Style s) {
                for (FormattedText p : parts) {
                    Optional<T> r = p.m_7451_(c, s);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }
        };
    }

    static FormattedText composite(List<? extends FormattedText> parts) { return m_130773_(parts); }

    interface ContentConsumer<T> {
        /** accept */
        Optional<T> m_130809_(String text);
    }

    interface StyledContentConsumer<T> {
        /** accept */
        Optional<T> m_7164_(Style style, String text);
    }
}
