// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from this mod's calls; not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * GUI drawing. Fills, blits and items draw nothing (fills are kept, see fills()); every piece of text drawn (strings, centred
 * strings, wrapped text, tooltips) is recorded in order, readable through drawnText() (the plain
 * strings) and drawn() (with position, colour and kind).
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

    public List<DrawnText> drawn() { return Collections.unmodifiableList(drawn); }

    public List<String> drawnText() {
        List<String> out = new ArrayList<>();
        for (DrawnText d : drawn) out.add(d.text());
        return out;
    }

    public void clearDrawn() { drawn.clear(); }

    public List<Fill> fills() { return Collections.unmodifiableList(fills); }

    private int record(Font font, String text, int x, int y, int color, String kind) {
        drawn.add(new DrawnText(text, x, y, color, kind));
        return x + (font == null ? text.length() * Font.CHAR_WIDTH : font.width(text));
    }

    // ---- size and pose ----

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int m_280182_() { return guiWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public int m_280206_() { return guiHeight(); }

    public PoseStack pose() { return pose; }
    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }

    public void flush() { bufferSource.endBatch(); }
    public void m_280262_() { flush(); }

    // ---- strings ----

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        return record(font, text, x, y, color, "string");
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        return drawString(font, text, (int) x, (int) y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return record(font, text.getString(), x, y, color, "string");
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return record(font, FormattedCharSequence.plainText(text), x, y, color, "string");
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        record(font, text, x - font.width(text) / 2, y, color, "centered");
    }

    public void m_280137_(Font font, String text, int x, int y, int color) { drawCenteredString(font, text, x, y, color); }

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

    /** Word-wrapped text: each line recorded on its own, 9 pixels apart. */
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            record(font, FormattedCharSequence.plainText(line), x, y, color, "wrapped");
            y += font.lineHeight;
        }
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        drawWordWrap(font, text, x, y, width, color);
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, Component text, int x, int y) {
        record(font, text.getString(), x, y, 0xFFFFFF, "tooltip");
    }

    public void m_280557_(Font font, Component text, int x, int y) { renderTooltip(font, text, x, y); }

    /** An item's tooltip: its hover name. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, stack.m_41786_(), x, y);
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) { renderTooltip(font, stack, x, y); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) record(font, line.getString(), x, y, 0xFFFFFF, "tooltip");
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) { renderComponentTooltip(font, lines, x, y); }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) record(font, FormattedCharSequence.plainText(line), x, y, 0xFFFFFF, "tooltip");
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        renderTooltip(font, lines, x, y);
    }

    // ---- shapes, textures and items: nothing is drawn ----

    public void fill(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, color); }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fillGradient(x1, y1, x2, y2, colorFrom, colorTo);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {}
    public void m_280637_(int x, int y, int width, int height, int color) { renderOutline(x, y, width, height, color); }

    public void hLine(int x1, int x2, int y, int color) {}
    public void m_280656_(int x1, int x2, int y, int color) {}
    public void vLine(int x, int y1, int y2, int color) {}
    public void m_280315_(int x, int y1, int y2, int color) {}

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int texWidth, int texHeight) {}
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int texWidth, int texHeight) {}
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {}

    public void renderItem(ItemStack stack, int x, int y) {}
    public void m_280480_(ItemStack stack, int x, int y) { renderItem(stack, x, y); }

    public void renderFakeItem(ItemStack stack, int x, int y) {}
    public void m_280203_(ItemStack stack, int x, int y) {}

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}
    public void m_280370_(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y); }

    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}
    public void m_280618_() {}

    public void setColor(float r, float g, float b, float a) {}
    public void m_280246_(float r, float g, float b, float a) {}
}
