// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * GUI drawing. Fills, blits and items draw nothing (fills are kept, see fills()); every piece of text drawn (strings, centred
 * strings, wrapped text, tooltips) is recorded in order, readable through drawnText() (the plain
 * strings).
 */
public class GuiGraphics {
    /** One recorded piece of text. kind is "string", "centered", "wrapped" or "tooltip". */
    public record DrawnText(String text, int x, int y, int color, String kind) {}

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<DrawnText> drawn = new ArrayList<>();
    /** One filled rectangle (bars, panels): recorded, not drawn. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    private final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, minecraft.renderBuffers().bufferSource());
    }

    // ---- recorded text ----

    public List<String> drawnText() {
        List<String> out = new ArrayList<>();
        for (DrawnText d : drawn) out.add(d.text());
        return out;
    }

    public List<Fill> fills() { return Collections.unmodifiableList(fills); }

    private int record(Font font, String text, int x, int y, int color, String kind) {
        drawn.add(new DrawnText(text, x, y, color, kind));
        // A null font is measured at 6 per character here, where Minecraft would fail on the null
        // font.
        return x + (font == null ? text.length() * Font.CHAR_WIDTH : font.width(text));
    }

    // ---- size and pose ----

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int m_280182_() { return guiWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public int m_280206_() { return guiHeight(); }

    public PoseStack m_280168_() { return pose; }

    // ---- strings ----

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        return record(font, text, x, y, color, "string");
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return record(font, text.getString(), x, y, color, "string");
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return record(font, FormattedCharSequence.plainText(text), x, y, color, "string");
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        record(font, s, x - font.width(s) / 2, y, color, "centered");
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text, x, y, color); }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        String s = FormattedCharSequence.plainText(text);
        record(font, s, x - font.width(s) / 2, y, color, "centered");
    }

    public void m_280364_(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, text, x, y, color);
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, Component text, int x, int y) {
        // Recorded at the given point in fixed white; Minecraft shifts a tooltip off the cursor
        // and keeps it on screen.
        record(font, text.getString(), x, y, 0xFFFFFF, "tooltip");
    }

    public void m_280557_(Font font, Component text, int x, int y) { renderTooltip(font, text, x, y); }

    /** An item's tooltip: its hover name. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        // Only the hover name is used, where Minecraft's item tooltip lists every tooltip line of
        // the stack.
        renderTooltip(font, stack.m_41786_(), x, y);
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) { renderTooltip(font, stack, x, y); }

    // ---- shapes, textures and items: nothing is drawn ----

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    /**
     * Unlike fill, gradients and outlines are neither drawn nor kept in fills().
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void renderItem(ItemStack stack, int x, int y) {}
    public void m_280480_(ItemStack stack, int x, int y) { renderItem(stack, x, y); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y); }
}
