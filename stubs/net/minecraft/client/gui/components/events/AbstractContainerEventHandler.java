// Stand-in for Minecraft's net.minecraft.client.gui.components.events.AbstractContainerEventHandler, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components.events;

/** Keeps the focused child and the own focus flag for a ContainerEventHandler. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean isFocused;

    @Override
    public GuiEventListener m_7222_() { return focused; }

    @Override
    public void m_7522_(GuiEventListener child) {
        if (focused != null && focused != child) focused.m_93692_(false);
        if (child != null) child.m_93692_(true);
        this.focused = child;
    }

    @Override
    public void m_93692_(boolean focused) { this.isFocused = focused; }

    @Override
    public boolean m_93696_() { return isFocused; }
}
