// Stand-in for Minecraft's net.minecraft.client.gui.Font, written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Text measuring: every character is 6 wide, lines are 9 high. Drawing draws nothing; world-space
 * text (name tags, panels) is recorded in worldText(), which each level frame starts empty.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    private final StringSplitter splitter = new StringSplitter(CHAR_WIDTH);
    private final List<String> worldText = new ArrayList<>();

    /** The world-space text drawn since the level frame began. */
    public List<String> worldText() { return worldText; }

    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }
    public int m_92895_(String text) { return width(text); }

    public int width(FormattedText text) { return text == null ? 0 : width(text.getString()); }
    public int m_92852_(FormattedText text) { return width(text); }

    /** The longest prefix of text that fits in width. */
    public String plainSubstrByWidth(String text, int width) {
        int n = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return text.substring(0, n);
    }

    public String m_92834_(String text, int width) { return plainSubstrByWidth(text, width); }

    /** Word-wrapped lines of text no wider than width. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : StringSplitter.wrap(text.getString(), width, CHAR_WIDTH)) {
            out.add(FormattedCharSequence.m_13714_(line, Style.f_131099_));
        }
        return out;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) { return split(text, width); }

    public StringSplitter m_92865_() { return splitter; }

    /** World-space text (name tags, panels): recorded, not drawn; returns the x after the text. */
    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        worldText.add(text);
        return (int) x + width(text);
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return drawInBatch(text, x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return drawInBatch(text.getString(), x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return drawInBatch(text, x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }
}
