// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block model drawing; draws nothing. */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {}

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        renderSingleBlock(state, poseStack, buffers, light, overlay);
    }
}
