// Stand-in for Minecraft's net.minecraft.client.gui.components.ContainerObjectSelectionList, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

/** A list whose entries hold their own widgets; clicks on an entry go on to its widgets. */
public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        extends AbstractSelectionList<E> {

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        super(minecraft, width, height, y0, y1, itemHeight);
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractSelectionList.Entry<E>
            implements ContainerEventHandler {
        private GuiEventListener focused;

        public abstract List<? extends NarratableEntry> m_142437_();  // narratables

        @Override
        public abstract List<? extends GuiEventListener> m_6702_();  // children

        @Override
        public GuiEventListener m_7222_() { return focused; }

        @Override
        public void m_7522_(GuiEventListener child) {
            if (focused != null && focused != child) focused.m_93692_(false);
            if (child != null) child.m_93692_(true);
            this.focused = child;
        }

        @Override
        public boolean m_6375_(double x, double y, int button) {
            return ContainerEventHandler.super.m_6375_(x, y, button);
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
            return ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean m_6050_(double x, double y, double delta) {
            return ContainerEventHandler.super.m_6050_(x, y, delta);
        }

        @Override
        public boolean m_5534_(char c, int modifiers) {
            return ContainerEventHandler.super.m_5534_(c, modifiers);
        }
    }
}
