// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip, written from this mod's calls; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's hover text; shown (recorded) when the mouse is over the widget. */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    public static Tooltip m_257550_(Component message) { return create(message); }

    public Component message() { return message; }
}
