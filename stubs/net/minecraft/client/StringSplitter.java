// Stand-in for Minecraft's net.minecraft.client.StringSplitter, written from this mod's calls; not the real class.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Splits text into lines no wider than a width, measured as the stand-in Font does (6 per char). */
public class StringSplitter {
    private final int charWidth;

    public StringSplitter(int charWidth) {
        this.charWidth = charWidth;
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth, charWidth)) out.add(Component.m_237113_(line));
        return out;
    }

    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        return splitLines(Component.m_237113_(text), maxWidth, style);
    }

    public List<FormattedText> m_92432_(String text, int maxWidth, Style style) {
        return splitLines(text, maxWidth, style);
    }

    /** Word wrap: breaks at spaces where possible, else inside the word; explicit newlines are kept. */
    public static List<String> wrap(String text, int maxWidth, int charWidth) {
        List<String> lines = new ArrayList<>();
        int perLine = Math.max(1, maxWidth / Math.max(1, charWidth));
        for (String para : text.split("\n", -1)) {
            String rest = para;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    lines.add(rest.substring(0, perLine));
                    rest = rest.substring(perLine);
                } else {
                    lines.add(rest.substring(0, cut));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(rest);
        }
        return lines;
    }
}
