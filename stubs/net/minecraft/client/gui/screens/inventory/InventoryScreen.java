// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen, written from this mod's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public class InventoryScreen extends Screen {
    public InventoryScreen() {
        super(Component.m_237115_("container.crafting"));
    }

    /** Draws an entity model into the GUI: nothing is drawn here. */
    public static void renderEntityInInventory(GuiGraphics g, int x, int y, int scale, Quaternionf pose,
                                               Quaternionf cameraOrientation, LivingEntity entity) {}

    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        renderEntityInInventory(g, x, y, scale, pose, cameraOrientation, entity);
    }
}
