// Stand-in for Forge's net.minecraftforge.client.gui.overlay.IGuiOverlay, written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** One HUD element, drawn each frame with the scaled screen size. */
@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
