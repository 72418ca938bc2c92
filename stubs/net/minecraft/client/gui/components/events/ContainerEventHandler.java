// Stand-in for Minecraft's net.minecraft.client.gui.components.events.ContainerEventHandler, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components.events;

import java.util.List;

/** Hands input on to its children: the first child that takes a click gets the focus. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();  // children

    GuiEventListener m_7222_();  // getFocused

    void m_7522_(GuiEventListener focused);  // setFocused(child)

    @Override
    default boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(x, y, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6050_(double x, double y, double delta) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6050_(x, y, delta)) return true;
        }
        return false;
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_5534_(char c, int modifiers) {
        GuiEventListener f = m_7222_();
        return f != null && f.m_5534_(c, modifiers);
    }
}
