// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.PageButton, written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The book's page-turn arrow button (23x13); draws only its arrow texture, i.e. nothing here. */
public class PageButton extends Button {
    private final boolean isForward;
    private final boolean playTurnSound;

    public PageButton(int x, int y, boolean isForward, Button.OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, Component.m_237119_(), onPress);
        this.isForward = isForward;
        this.playTurnSound = playTurnSound;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
}
