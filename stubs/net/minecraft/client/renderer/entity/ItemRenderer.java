// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Item drawing: an item with a custom renderer (its IClientItemExtensions') is drawn through it; nothing else is drawn. */
public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                             MultiBufferSource buffers, Level level, int seed) {
        BlockEntityWithoutLevelRenderer custom = stack.m_41619_() ? null : IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer();
        if (custom != null) custom.m_108829_(stack, context, poseStack, buffers, light, overlay);
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
        renderStatic(stack, context, light, overlay, poseStack, buffers, level, seed);
    }
}
