// Stand-in for Minecraft's TranslatableContents, written from this mod's calls; not the real class.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A translation key with arguments. Resolved through {@link Language} each time it is visited: the en_us text
 * (else the fallback, else the key) with %s / %1$s / %% filled from the args (components or plain objects).
 */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    /** getKey */
    public String m_237508_() { return key; }
    public String getKey() { return key; }

    /** getFallback */
    public String m_264577_() { return fallback; }

    /** getArgs */
    public Object[] m_237523_() { return args; }
    public Object[] getArgs() { return args; }

    private List<FormattedText> decompose() {
        // The template is looked up and split again on every visit. Minecraft caches the split
        // parts per language instance, and the resulting text is the same.
        Language lang = Language.m_128107_();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.m_6834_(key);
        try {
            return decomposeFormat(format);
        } catch (IllegalArgumentException e) {
            return List.of(FormattedText.m_130775_(format));
        }
    }

    private List<FormattedText> decomposeFormat(String format) {
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int pos = 0;
        int next = 0;
        while (m.find(pos)) {
            if (m.start() > pos) parts.add(FormattedText.m_130775_(format.substring(pos, m.start())));
            String conv = m.group(2);
            String whole = format.substring(m.start(), m.end());
            if ("%".equals(conv) && "%%".equals(whole)) {
                parts.add(FormattedText.m_130775_("%"));
            } else if ("s".equals(conv)) {
                String idx = m.group(1);
                int i = idx != null ? Integer.parseInt(idx) - 1 : next++;
                if (i < 0 || i >= args.length) throw new IllegalArgumentException("Index out of range: " + i);
                parts.add(arg(args[i]));
            } else {
                throw new IllegalArgumentException("Unsupported format: '" + whole + "'");
            }
            pos = m.end();
        }
        if (pos < format.length()) parts.add(FormattedText.m_130775_(format.substring(pos)));
        return parts;
    }

    private static FormattedText arg(Object o) {
        if (o instanceof Component c) return c;
        return FormattedText.m_130775_(o == null ? "null" : String.valueOf(o));
    }

    @Override
    public <T> Optional<T> m_213874_(FormattedText.ContentConsumer<T> c) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.m_5651_(c);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> m_213724_(FormattedText.StyledContentConsumer<T> c, Style s) {
        for (FormattedText part : decompose()) {
            Optional<T> r = part.m_7451_(c, s);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && java.util.Objects.equals(t.fallback, fallback)
                && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
