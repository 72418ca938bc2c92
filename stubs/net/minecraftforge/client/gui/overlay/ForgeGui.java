// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui, written from this mod's calls; not the real class.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The in-game HUD that overlays are handed; it only carries the game instance here. */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }
}
