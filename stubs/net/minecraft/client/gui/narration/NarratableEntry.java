// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry, written from this mod's calls; not the real class.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    default boolean isActive() { return true; }
}
