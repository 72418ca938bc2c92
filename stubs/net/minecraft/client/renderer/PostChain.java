// Stand-in for Minecraft's net.minecraft.client.renderer.PostChain, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import java.io.IOException;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** A post-processing chain named by its JSON; shaders do nothing, it only tracks its size. */
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final ResourceLocation location;
    private int screenWidth, screenHeight;
    private boolean closed;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation location)
            throws IOException {
        this.screenTarget = target;
        this.location = location;
        this.screenWidth = target.f_83915_;
        this.screenHeight = target.f_83916_;
    }

    public void resize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void m_110025_(int width, int height) { resize(width, height); }

    public void process(float partialTick) {}

    public void m_110023_(float partialTick) { process(partialTick); }

    @Override
    public void close() { closed = true; }
}
