// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: setValue / typing (while focused) / Backspace change the value, cut to the
 * maximum length, and each change is passed to the responder.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.value = v;
        if (responder != null) responder.accept(v);
    }

    public void m_94144_(String text) { setValue(text); }

    public String getValue() { return value; }
    public String m_94155_() { return getValue(); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void m_94199_(int maxLength) { setMaxLength(maxLength); }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void m_94151_(Consumer<String> responder) { setResponder(responder); }

    public void setTextColor(int color) { this.textColor = color; }
    public void m_94202_(int color) { setTextColor(color); }

    public void insertText(String text) {
        // Appends only at the end and drops text that would pass maxLength whole; Minecraft
        // inserts at the cursor and keeps the part that fits.
        if (value.length() + text.length() <= maxLength) setValue(value + text);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !isActive() || c < ' ' || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !isActive()) return false;
        // Always deletes the last character, as there is no cursor.
        if (keyCode == 259 && !value.isEmpty()) {  // backspace
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, textColor, true);
    }
}
