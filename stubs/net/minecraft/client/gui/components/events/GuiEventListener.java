// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components.events;

/** Mouse and keyboard input; every default ignores the event (returns false). */
public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) { return false; }  // mouseClicked
    default boolean m_6050_(double x, double y, double delta) { return false; }  // mouseScrolled
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }  // keyPressed
    default boolean m_5534_(char c, int modifiers) { return false; }  // charTyped
    default boolean m_5755_(double x, double y) { return false; }  // isMouseOver

    void m_93692_(boolean focused);  // setFocused
    boolean m_93696_();  // isFocused
}
