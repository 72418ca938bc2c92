// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(new BufferBuilder(256));

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
