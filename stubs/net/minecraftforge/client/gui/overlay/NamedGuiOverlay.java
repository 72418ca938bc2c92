// Stand-in for Forge's net.minecraftforge.client.gui.overlay.NamedGuiOverlay, written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** An overlay with its id; vanilla entries carry a null overlay (the game draws those itself). */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
