// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components.events;

/** Mouse and keyboard input; every default ignores the event (returns false). */
public interface GuiEventListener {
    default void mouseMoved(double x, double y) {}
    default void m_94757_(double x, double y) { mouseMoved(x, y); }

    default boolean m_6375_(double x, double y, int button) { return false; }  // mouseClicked
    default boolean m_6348_(double x, double y, int button) { return false; }  // mouseReleased
    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }  // mouseDragged
    default boolean m_6050_(double x, double y, double delta) { return false; }  // mouseScrolled
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }  // keyPressed
    default boolean m_7920_(int keyCode, int scanCode, int modifiers) { return false; }  // keyReleased
    default boolean m_5534_(char c, int modifiers) { return false; }  // charTyped
    default boolean m_5755_(double x, double y) { return false; }  // isMouseOver

    void m_93692_(boolean focused);  // setFocused
    boolean m_93696_();  // isFocused
}
