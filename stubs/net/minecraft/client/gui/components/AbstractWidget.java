// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * A rectangle with a message that can be hovered, clicked (left button, when active and visible)
 * and focused. The mod writes the active flag under both its names (active, f_93623_); the widget
 * is active only while both are true, so each name works on its own.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    public boolean active = true;
    public boolean f_93623_ = true;   // active
    public boolean f_93624_ = true;   // visible
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    private boolean focused;
    protected boolean isHovered;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        renderWidget(g, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null) {
            g.renderTooltip(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
        }
    }

    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** Draws the widget itself (the default draws its message centred). */
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                isActive() ? 0xFFFFFF : 0xA0A0A0);
    }

    public void onClick(double mouseX, double mouseY) {}
    public void m_5716_(double mouseX, double mouseY) { onClick(mouseX, mouseY); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!isActive() || button != 0 || !clicked(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean isActive() { return active && f_93623_ && f_93624_; }
    public boolean m_142518_() { return isActive(); }

    public Component m_6035_() { return message; }

    public void setMessage(Component message) { this.message = message; }
    public void m_93666_(Component message) { setMessage(message); }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    public void m_257544_(Tooltip tooltip) { setTooltip(tooltip); }

    public int getX() { return x; }
    public int m_252754_() { return x; }
    public int getY() { return y; }
    public int m_252907_() { return y; }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void m_264152_(int x, int y) { setPosition(x, y); }

    public int m_5711_() { return width; }
    public int m_93694_() { return height; }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }
}
