// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexBuffer, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** Keeps how many vertices were uploaded; binding and drawing do nothing. */
public class VertexBuffer implements AutoCloseable {
    private final Usage usage;
    private int vertexCount;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void bind() {}

    public void m_85921_() { bind(); }

    public static void unbind() {}

    public static void m_85931_() { unbind(); }

    public void upload(BufferBuilder.RenderedBuffer buffer) {
        if (closed) return;
        vertexCount = buffer == null ? 0 : buffer.vertexCount();
        if (buffer != null) buffer.release();
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) { upload(buffer); }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {}

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        drawWithShader(modelView, projection, shader);
    }

    @Override
    public void close() { closed = true; }

    public enum Usage { STATIC }
}
