// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry, written from this mod's calls; not the real class.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    default NarrationPriority m_142684_() { return NarrationPriority.NONE; }  // narrationPriority

    default void m_142291_(NarrationElementOutput output) {}  // updateNarration

    default boolean isActive() { return true; }

    enum NarrationPriority { NONE, HOVERED, FOCUSED }
}
