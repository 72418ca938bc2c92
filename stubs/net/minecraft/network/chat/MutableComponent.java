// Stand-in for Minecraft's MutableComponent, written from this mod's calls; not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A component whose style and siblings can be changed in place (each wither returns this). */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    /** create(contents) */
    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_);
    }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public Style m_7383_() { return style; }

    /** setStyle */
    public MutableComponent m_6270_(Style s) {
        this.style = s;
        return this;
    }

    /** append(component) */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(Component c) { return m_7220_(c); }

    /** append(text) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    /** withStyle(operator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }

    /** withStyle(style): the given style over the current one */
    public MutableComponent m_130948_(Style s) { return m_6270_(s.m_131146_(style)); }

    public MutableComponent withStyle(Style s) { return m_130948_(s); }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }

    public MutableComponent withStyle(ChatFormatting... fs) { return m_130944_(fs); }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }

    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c && c.contents.equals(contents)
                && c.style.equals(style) && c.siblings.equals(siblings));
    }

    @Override public int hashCode() { return Objects.hash(contents, style, siblings); }

    @Override
    public String toString() {
        // Minecraft's MutableComponent puts the style and the siblings inside one bracket, as
        // "[style=..., siblings=...]". This stub prints "[style=...]" only when the style is not
        // empty, then appends the bare sibling list after it.
        return contents + (style.m_131179_() ? "" : "[style=" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
