// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

/** Drawing does nothing here; the buffer is released. */
public class BufferUploader {
    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) {
        if (buffer != null) buffer.release();
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { drawWithShader(buffer); }
}
