/*
 * Emits raw coloured vertices into a caller-supplied VertexConsumer for the rune forge effects.
 * beam builds a bar from two perpendicular sides around the segment a to b, each drawn as a
 * double-sided quad, then a narrower white core of the same shape. ring lays a flat annulus in the
 * horizontal plane at c's height, one double-sided quad per segment. Both end in vertex, so every
 * point goes through the same matrix m and carries only a position and a colour.
 */
package com.renmeza.fortressgolem.client.runeforge;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Tiny vertex helpers for the ritual beams and rings. */
public final class BeamDrawer {

    private BeamDrawer() {}

    /** A bar of two crossed, double-sided quads from {@code a} to {@code b}. */
    public static void beam(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, float width,
                            float r, float g, float bl, float alpha) {
        Vec3 dir = b.m_82546_(a);
        // A near-zero dir draws nothing at all, which also keeps the normalising and crossing
        // steps below away from a zero vector.
        if (dir.m_82556_() < 1.0E-6) return;
        dir = dir.m_82541_();
        // two perpendicular sides
        Vec3 up = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // s2 is built from s1, so s1, s2 and dir are mutually perpendicular and both sides end up
        // width long.
        Vec3 s1 = dir.m_82537_(up).m_82541_().m_82490_(width);
        Vec3 s2 = dir.m_82537_(s1).m_82541_().m_82490_(width);
        quad(vc, m, a, b, s1, r, g, bl, alpha);
        quad(vc, m, a, b, s2, r, g, bl, alpha);
        // bright white-ish core
        quad(vc, m, a, b, s1.m_82490_(0.35), 1f, 1f, 1f, alpha * 0.8f);
        quad(vc, m, a, b, s2.m_82490_(0.35), 1f, 1f, 1f, alpha * 0.8f);
    }

    /**
     * Writes eight vertices: the four corners a+side, b+side, b-side, a-side, then the same
     * corners in reverse order.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 side,
                             float r, float g, float bl, float alpha) {
        vertex(vc, m, a.m_82549_(side), r, g, bl, alpha);
        vertex(vc, m, b.m_82549_(side), r, g, bl, alpha);
        vertex(vc, m, b.m_82546_(side), r, g, bl, alpha);
        vertex(vc, m, a.m_82546_(side), r, g, bl, alpha);
        // reverse winding so it's visible from both sides
        vertex(vc, m, a.m_82546_(side), r, g, bl, alpha);
        vertex(vc, m, b.m_82546_(side), r, g, bl, alpha);
        vertex(vc, m, b.m_82549_(side), r, g, bl, alpha);
        vertex(vc, m, a.m_82549_(side), r, g, bl, alpha);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Vec3 p,
                               float r, float g, float b, float a) {
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
          .m_85950_(r, g, b, a).m_5752_();
    }

    /** A flat horizontal ring as a thin annulus of quads. */
    public static void ring(VertexConsumer vc, Matrix4f m, Vec3 c, float radius, float thick,
                            int segments, float r, float g, float b, float a) {
        // Each segment spans 2π/segments radians, 15 degrees for 24 segments; zero or negative
        // segments draws nothing.
        for (int i = 0; i < segments; i++) {
            double a0 = i * Math.PI * 2.0 / segments;
            double a1 = (i + 1) * Math.PI * 2.0 / segments;
            // Inner and outer edges sit at radius-thick and radius+thick, so radius 0.7 with thick
            // 0.04 gives a band from 0.66 to 0.74.
            Vec3 i0 = c.m_82520_(Math.cos(a0) * (radius - thick), 0, Math.sin(a0) * (radius - thick));
            Vec3 o0 = c.m_82520_(Math.cos(a0) * (radius + thick), 0, Math.sin(a0) * (radius + thick));
            Vec3 i1 = c.m_82520_(Math.cos(a1) * (radius - thick), 0, Math.sin(a1) * (radius - thick));
            Vec3 o1 = c.m_82520_(Math.cos(a1) * (radius + thick), 0, Math.sin(a1) * (radius + thick));
            // The second group of four repeats the corners in reverse order so the band shows from
            // above and below.
            vertex(vc, m, i0, r, g, b, a); vertex(vc, m, o0, r, g, b, a);
            vertex(vc, m, o1, r, g, b, a); vertex(vc, m, i1, r, g, b, a);
            vertex(vc, m, i1, r, g, b, a); vertex(vc, m, o1, r, g, b, a);
            vertex(vc, m, o0, r, g, b, a); vertex(vc, m, i0, r, g, b, a);
        }
    }
}
