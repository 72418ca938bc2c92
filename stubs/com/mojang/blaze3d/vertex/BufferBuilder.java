// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

/**
 * Collects vertices between begin and end. Nothing is uploaded anywhere; it only counts the
 * finished vertices so the buffer it hands back knows its size.
 */
public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    /**
     * capacity is ignored here; Minecraft's BufferBuilder allocates a byte buffer of that size and
     * grows it as needed.
     */
    public BufferBuilder(int capacity) {}

    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { begin(mode, format); }

    public RenderedBuffer end() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    public RenderedBuffer m_231175_() { return end(); }

    /** Like end, but null when no vertex was added. */
    public RenderedBuffer endOrDiscardIfEmpty() {
        RenderedBuffer b = end();
        return b.isEmpty() ? null : b;
    }

    public RenderedBuffer m_231168_() { return endOrDiscardIfEmpty(); }

    /**
     * Vertex data is dropped and only endVertex is counted, whereas Minecraft's builder writes
     * each element into its buffer.
     */
    @Override public BufferBuilder vertex(double x, double y, double z) { return this; }
    @Override public BufferBuilder color(int r, int g, int b, int a) { return this; }
    @Override public BufferBuilder color(float r, float g, float b, float a) { return this; }
    @Override public BufferBuilder uv(float u, float v) { return this; }
    @Override public BufferBuilder overlayCoords(int u, int v) { return this; }
    @Override public BufferBuilder uv2(int u, int v) { return this; }
    @Override public BufferBuilder normal(float x, float y, float z) { return this; }
    @Override public void endVertex() { vertices++; }

    @Override
    public BufferBuilder vertex(org.joml.Matrix4f m, float x, float y, float z) { return this; }

    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertexCount;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        public boolean isEmpty() { return vertexCount == 0; }

        public int vertexCount() { return vertexCount; }

        public void release() {}
    }
}
