// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput, written from this mod's calls; not the real class.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives narration text; nothing is spoken here. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);

    default void m_169146_(NarratedElementType type, Component text) { add(type, text); }

    enum NarratedElementType { TITLE, POSITION, HINT, USAGE }
}
