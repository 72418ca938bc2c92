// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Receives vertices; nothing is drawn here, so every step only returns this for chaining. */
public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    default VertexConsumer m_5483_(double x, double y, double z) { return vertex(x, y, z); }

    VertexConsumer color(int r, int g, int b, int a);

    default VertexConsumer m_6122_(int r, int g, int b, int a) { return color(r, g, b, a); }

    default VertexConsumer color(float r, float g, float b, float a) {
        return color((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) { return color(r, g, b, a); }

    VertexConsumer uv(float u, float v);

    default VertexConsumer m_7421_(float u, float v) { return uv(u, v); }

    VertexConsumer overlayCoords(int u, int v);

    default VertexConsumer overlayCoords(int packed) { return overlayCoords(packed & 0xFFFF, packed >> 16 & 0xFFFF); }

    default VertexConsumer m_86008_(int packed) { return overlayCoords(packed); }

    VertexConsumer uv2(int u, int v);

    default VertexConsumer uv2(int packed) { return uv2(packed & 0xFFFF, packed >> 16 & 0xFFFF); }

    default VertexConsumer m_85969_(int packed) { return uv2(packed); }

    VertexConsumer normal(float x, float y, float z);

    default VertexConsumer normal(Matrix3f m, float x, float y, float z) {
        Vector3f n = m.transform(new Vector3f(x, y, z));
        return normal(n.x(), n.y(), n.z());
    }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return normal(m, x, y, z); }

    void endVertex();

    default void m_5752_() { endVertex(); }

    default VertexConsumer vertex(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return vertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return vertex(m, x, y, z); }

    /** One whole vertex at once. */
    default void vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                        int overlay, int light, float nx, float ny, float nz) {
        vertex(x, y, z);
        color(r, g, b, a);
        uv(u, v);
        overlayCoords(overlay);
        uv2(light);
        normal(nx, ny, nz);
        endVertex();
    }

    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
        vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz);
    }

    /** A consumer that drops everything (what the stand-in's buffers hand out). */
    VertexConsumer NONE = new VertexConsumer() {
        @Override public VertexConsumer vertex(double x, double y, double z) { return this; }
        @Override public VertexConsumer color(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer uv(float u, float v) { return this; }
        @Override public VertexConsumer overlayCoords(int u, int v) { return this; }
        @Override public VertexConsumer uv2(int u, int v) { return this; }
        @Override public VertexConsumer normal(float x, float y, float z) { return this; }
        @Override public void endVertex() {}
    };
}
