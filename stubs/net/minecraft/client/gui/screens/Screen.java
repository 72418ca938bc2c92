// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen, written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * A GUI screen. Minecraft.setScreen calls init(Minecraft, width, height), which sets the size
 * fields, clears the widgets and runs init; each frame Minecraft calls render. Both names exist
 * for what the mod overrides: the SRG method calls the official one by default (m_7856_ -> init,
 * m_88315_ -> render, m_7043_ -> isPauseScreen, m_86600_ -> tick), so an override under either
 * name takes effect; onClose() calls m_7379_(), which closes the screen. The size, font, title and
 * minecraft fields exist under both names and always hold the same value.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    protected final Component title;
    public int f_96543_;
    public int width;
    public int f_96544_;
    public int height;
    protected Minecraft f_96541_;
    protected Minecraft minecraft;
    protected Font f_96547_;
    protected Font font;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<NarratableEntry> narratables = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
        this.title = title;
    }

    // ---- lifecycle ----

    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.font;
        this.font = minecraft.font;
        this.f_96543_ = width;
        this.width = width;
        this.f_96544_ = height;
        this.height = height;
        clearWidgets();
        m_7856_();
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) { init(minecraft, width, height); }

    protected void m_7856_() { init(); }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        m_7856_();
    }

    protected void m_232761_() { rebuildWidgets(); }

    public void m_86600_() { tick(); }

    public void tick() {}

    public void m_7861_() { removed(); }  // removed

    public void removed() {}

    public void m_7379_() {
        if (f_96541_ != null) f_96541_.setScreen(null);
    }

    public void onClose() { m_7379_(); }

    public boolean m_7043_() { return isPauseScreen(); }

    public boolean isPauseScreen() { return true; }

    public boolean m_6913_() { return shouldCloseOnEsc(); }

    public boolean shouldCloseOnEsc() { return true; }

    // ---- drawing ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        render(g, mouseX, mouseY, partialTick);
    }

    /** Draws the widgets added with addRenderableWidget / addRenderableOnly. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) { renderBackground(g); }

    public void renderBackground(GuiGraphics g) {
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    // ---- widgets ----

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        return addRenderableWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        narratables.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) { return addWidget(widget); }

    protected void clearWidgets() {
        children.clear();
        narratables.clear();
        renderables.clear();
        m_7522_(null);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() { return children; }

    // ---- input ----

    /** Escape closes the screen (when allowed); other keys go to the focused widget. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
