// Stand-in for Minecraft's ComponentContents, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.Optional;

/** The own text of a component (before its siblings): literal, translatable or empty. */
public interface ComponentContents {
    /** EMPTY */
    ComponentContents f_237124_ = new ComponentContents() {
        @Override public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> c) { return Optional.empty(); }
        @Override public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> c, Style s) { return Optional.empty(); }
        @Override public String toString() { return "empty"; }
    };

    /** visit */
    <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> consumer);

    /** visit(styled) */
    <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> consumer, Style style);
}
