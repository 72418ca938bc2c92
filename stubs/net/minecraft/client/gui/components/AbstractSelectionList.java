// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSelectionList, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/**
 * A vertical scrolling list of entries between y0 and y1, each itemHeight high, centred rows of
 * getRowWidth. Rendering calls each visible entry's render; clicks go to the entry under the mouse.
 */
public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>>
        extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    protected final Minecraft f_93386_;
    protected final int f_93387_;  // itemHeight
    public int f_93388_;  // width
    public int f_93389_;  // height
    public int f_93390_;  // y0 (top)
    public int f_93391_;  // y1 (bottom)
    public int f_93392_;  // x1 (right)
    public int f_93393_;  // x0 (left)
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.f_93389_ = height;
        this.f_93390_ = y0;
        this.f_93391_ = y1;
        this.f_93387_ = itemHeight;
        this.f_93393_ = 0;
        this.f_93392_ = width;
    }

    @Override
    public List<E> m_6702_() { return children; }

    protected int m_7085_(E entry) {  // addEntry
        children.add(entry);
        entry.list = this;
        return children.size() - 1;
    }

    public int m_5759_() { return 220; }  // getRowWidth

    protected int m_5756_() { return f_93388_ / 2 + 124; }  // getScrollbarPosition

    public int m_5747_() { return f_93393_ + f_93388_ / 2 - m_5759_() / 2 + 2; }  // getRowLeft

    /**
     * No header height is added here or in m_5775_, where Minecraft adds it to both.
     */
    protected int m_7610_(int index) { return f_93390_ + 4 - (int) scrollAmount + index * f_93387_; }  // getRowTop

    protected int m_5775_() { return children.size() * f_93387_ + 4; }  // getMaxPosition

    public int m_93518_() { return Math.max(0, m_5775_() - (f_93391_ - f_93390_ - 4)); }  // getMaxScroll

    public double m_93517_() { return scrollAmount; }  // getScrollAmount

    public void m_93410_(double amount) { scrollAmount = Math.max(0.0, Math.min(amount, m_93518_())); }  // setScrollAmount

    protected E getEntryAtPosition(double x, double y) {
        int half = m_5759_() / 2;
        int mid = f_93393_ + f_93388_ / 2;
        int rel = (int) Math.floor(y - f_93390_) - 4 + (int) scrollAmount;
        int index = rel / f_93387_;
        return x >= mid - half && x <= mid + half && rel >= 0 && index < children.size() && y >= f_93390_ && y <= f_93391_
                ? children.get(index) : null;
    }

    @Override
    public boolean m_5755_(double x, double y) {
        return y >= f_93390_ && y <= f_93391_ && x >= f_93393_ && x <= f_93392_;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the entries in view are drawn; Minecraft also draws the list background and
        // scrollbar.
        int left = m_5747_();
        int width = m_5759_();
        E hovered = m_5755_(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            int bottom = top + f_93387_;
            if (bottom < f_93390_ || top > f_93391_) continue;
            E e = children.get(i);
            e.m_6311_(g, i, top, left, width, f_93387_ - 4, mouseX, mouseY, e == hovered, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // No scrollbar dragging is handled, and a click that misses every entry returns false.
        if (!m_5755_(x, y)) return false;
        E e = getEntryAtPosition(x, y);
        if (e != null && e.m_6375_(x, y, button)) {
            m_7522_(e);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        m_93410_(scrollAmount - delta * f_93387_ / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        AbstractSelectionList<E> list;

        public abstract void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick);  // render

        @Override
        public void m_93692_(boolean focused) {}

        @Override
        public boolean m_93696_() { return false; }
    }
}
