/*
 * Builds telegraph warning geometry each frame from raw vertices, with no state kept between
 * frames. The render method turns the entity's age, warning length, color, yaw and shape id into
 * shared timing values and a Ctx holding matrices and color, then passes them to exactly one shape
 * method. The shape methods compose the geometry helpers groundSquare, groundRect, fan and
 * vertical, which all end in vertex; beam instead writes through plane. Only the static texture
 * locations persist, and every other value is recomputed from the entity and partialTick.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws {@link TelegraphEntity} warning shapes procedurally, without a model. The shape id
 * selects a circle, line, arc, band, wall or beam; the shape builds up over the warning time,
 * its edge pulses as the hit nears, and it flashes and fades once the warning has elapsed.
 */
public class TelegraphRenderer extends EntityRenderer<TelegraphEntity> {

    /**
     * Each constant resolves to a png under textures/entity/telegraph in the fortressgolem
     * namespace; SOLID is also what the texture query below reports for the entity.
     */
    private static final ResourceLocation RING   = tex("circle");
    private static final ResourceLocation DISC   = tex("disc");
    private static final ResourceLocation STRIPE = tex("line");
    private static final ResourceLocation WALL   = tex("wall");
    private static final ResourceLocation SOLID  = tex("solid");

    public TelegraphRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    private static ResourceLocation tex(String name) {
        return new ResourceLocation("fortressgolem", "textures/entity/telegraph/" + name + ".png");
    }

    @Override public boolean m_5523_(TelegraphEntity e, Frustum f, double x, double y, double z) { return true; }
    @Override public ResourceLocation m_5478_(TelegraphEntity e) { return SOLID; }

    @Override
    public void m_7392_(TelegraphEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // Adding partialTick to entity.f_19797_ gives a smooth age between ticks. Every timing
        // value below is measured in these units.
        float age = entity.f_19797_ + partialTick;
        int warn = entity.getWarn();
        // Detonation starts at the frame where age reaches warn. From then on each shape switches
        // to its flash or fade branch, or draws nothing.
        boolean detonating = age >= warn;
        // A warn of zero or less skips the division and counts as fully wound up.
        float windU = warn <= 0 ? 1f : Mth.m_14036_(age / warn, 0f, 1f);             // 0 = fresh, 1 = about to hit
        float flashU = Mth.m_14036_((age - warn) / 7f, 0f, 1f);                      // 0->1 over the detonation flash
        // For example, warn 40 and age 43.5 give flashU 0.5, so life is 0.5. Before warn, life
        // ramps up over the first 3 age units instead.
        float life = detonating ? (1f - flashU) : Mth.m_14036_(age / 3f, 0f, 1f);    // fades in at spawn, out after detonation

        // Pulse the cue once the warning is nearly over.
        float urgency = !detonating && windU > 0.75f ? 0.75f + 0.25f * Mth.m_14031_(age * 1.6f) : 1f;

        int col = entity.getColor();
        // Unpacks 0xRRGGBB into 0..1 channels. For example, 0xFF8000 gives r 1, g about 0.502 and
        // b 0.
        float cr = ((col >> 16) & 0xFF) / 255f, gr = ((col >> 8) & 0xFF) / 255f, bl = (col & 0xFF) / 255f;
        float yaw = entity.m_146908_() * 0.017453292F;
        Vec3 fwd = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        // side is fwd turned a quarter turn in the horizontal plane: (x, 0, z) becomes (-z, 0, x),
        // whose dot product with fwd is zero.
        Vec3 side = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);

        // The matrices are read once here and shared by every vertex of this frame, so all helpers
        // draw in the same entity space.
        Ctx cx = new Ctx(pose.m_85850_().m_252922_(), pose.m_85850_().m_252943_(), cr, gr, bl);
        // Ids outside 0..5 draw nothing. Band and wall take raw age and warn because they compute
        // their own fades.
        switch (entity.getShape()) {
            case 0 -> circle(cx, buffers, entity.getSize(), age, windU, detonating, flashU, life, urgency);
            case 1 -> line(cx, buffers, fwd, side, entity.getSize(), entity.getWidthParam(), age, windU, detonating, life, urgency);
            case 2 -> arc(cx, buffers, fwd, entity.getSize(), entity.getWidthParam(), windU, detonating, life, urgency);
            case 3 -> band(cx, buffers, fwd, entity, age, warn);
            case 4 -> wall(cx, buffers, side, entity, age, warn);
            case 5 -> beam(cx, buffers, entity, life);
            default -> { }
        }
    }

    /** Shared per-frame render inputs, threaded through the shape helpers. */
    private record Ctx(Matrix4f pose, Matrix3f normal, float r, float g, float b) { }

    // ---------------------------------------------------------------- circle

    private void circle(Ctx cx, MultiBufferSource buffers, float size, float age, float windU,
                        boolean detonating, float flashU, float life, float urgency) {
        if (detonating) {
            // Detonation draws a steady disc plus a ring that grows by up to a quarter of its size
            // as flashU reaches 1.
            groundSquare(cx, buffers.m_6299_(RenderType.m_234338_(DISC)), size, 0.04f, 0f,
                    0.75f * life, 1f);
            groundSquare(cx, buffers.m_6299_(RenderType.m_234338_(RING)),
                    size * (1f + 0.25f * flashU), 0.06f, age * 4f, 1f * life, 1f);
            return;
        }
        // For example, windU 0.5 gives growth 0.75. At windU 0 the inner disc has size 0, and
        // groundSquare skips it.
        float growth = 1f - (1f - windU) * (1f - windU);     // eases out toward full size
        // The layers sit at heights 0.03, 0.04 and 0.05, so each drawn layer is slightly above the
        // one before it.
        groundSquare(cx, buffers.m_6299_(RenderType.m_234338_(DISC)), size, 0.03f, 0f, 0.16f * life, 1f);
        groundSquare(cx, buffers.m_6299_(RenderType.m_234338_(DISC)), size * growth, 0.04f, 0f, 0.38f * life, 1f);
        groundSquare(cx, buffers.m_6299_(RenderType.m_234338_(RING)), size, 0.05f,
                age * 2f, 0.95f * life * urgency, 1f);
    }

    // ---------------------------------------------------------------- shapes

    private void line(Ctx cx, MultiBufferSource buffers, Vec3 fwd, Vec3 side, float len, float width,
                      float age, float windU, boolean detonating, float life, float urgency) {
        float half = width / 2f;
        if (detonating) {
            groundRect(cx, buffers.m_6299_(RenderType.m_234338_(SOLID)), fwd, side, 0, len, half, 0.05f, 0f, 1f, 0.7f * life);
            return;
        }
        // The stripe texture tiles once per width, never more often than once per 0.5 blocks. For
        // example, len 8 and width 2 give 4 repeats.
        float repeats = len / Math.max(width, 0.5f);
        // The scroll offset is applied to v, which runs along fwd in groundRect, so the stripes
        // move along the line as age grows.
        float scroll = -age * 0.06f;
        groundRect(cx, buffers.m_6299_(RenderType.m_234338_(STRIPE)), fwd, side, 0, len, half, 0.04f,
                scroll, scroll + repeats, 0.9f * life * urgency);
        // fuse creeping along from the caster
        groundRect(cx, buffers.m_6299_(RenderType.m_234338_(SOLID)), fwd, side, 0, len * windU, half,
                0.05f, 0f, 1f, 0.32f * life);
    }

    private void arc(Ctx cx, MultiBufferSource buffers, Vec3 fwd, float size, float width, float windU,
                     boolean detonating, float life, float urgency) {
        // All arc layers share one SOLID buffer.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(SOLID));
        if (detonating) {
            fan(cx, vc, fwd, 0, size, width, 0.05f, 0.7f * life);
            return;
        }
        fan(cx, vc, fwd, 0, size, width, 0.03f, 0.16f * life);                    // faint full-cone warning
        fan(cx, vc, fwd, 0, size * windU, width, 0.04f, 0.34f * life);            // growing inner cone
        fan(cx, vc, fwd, size - 0.3f, size, width, 0.05f, 0.9f * life * urgency); // leading edge pulses
        // a is half the cone angle in radians. The loop draws a 0.24-wide strip along each of the
        // cone's two straight edges, with side recomputed for each edge direction.
        float a = width * 0.5f * 0.017453292F;
        for (float s : new float[]{-a, a}) {
            Vec3 edge = rotate(fwd, s);
            groundRect(cx, vc, edge, new Vec3(-edge.f_82481_, 0, edge.f_82479_), 0, size, 0.12f, 0.05f,
                    0f, 1f, 0.9f * life * urgency);
        }
    }

    private void band(Ctx cx, MultiBufferSource buffers, Vec3 fwd, TelegraphEntity e, float age, int warn) {
        if (age >= warn) return;
        // The radius grows linearly with age. For example, size 2, extra 0.25 and age 8 give
        // radius 4.
        float radius = e.getSize() + e.getExtra() * age;
        float half = e.getWidthParam() * 0.5f * 0.017453292F;
        // The segment count uses the same rule as fan: at least 6, and about one per 6 degrees. A
        // 90-degree band gets 15 segments.
        int segs = Math.max(6, (int) (e.getWidthParam() / 6f));
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(WALL));
        // The product fades the band in over the first 2 age units and out over the last 3 before
        // warn.
        float bandLife = Mth.m_14036_(age / 2f, 0, 1) * Mth.m_14036_((warn - age) / 3f, 0, 1);
        for (int i = 0; i < segs; i++) {
            Vec3 a = rotate(fwd, -half + 2f * half * i / segs).m_82490_(radius);
            Vec3 b = rotate(fwd, -half + 2f * half * (i + 1) / segs).m_82490_(radius);
            // Each segment covers half a texture width, continuing from its neighbour, so the
            // pattern runs unbroken around the arc.
            float u0 = i / 2f - age * 0.1f;                      // scroll the texture over time
            vertical(cx, vc, a, b, 0f, 0.9f, u0, u0 + 0.5f, 0.95f * bandLife);
        }
        // The ground strip under the band starts 0.5 inside the radius, but never below 0, and
        // ends 0.3 outside it.
        fan(cx, buffers.m_6299_(RenderType.m_234338_(SOLID)), fwd,
                Math.max(0f, radius - 0.5f), radius + 0.3f, e.getWidthParam(), 0.04f, 0.5f * bandLife);
    }

    private void wall(Ctx cx, MultiBufferSource buffers, Vec3 side, TelegraphEntity e, float age, int warn) {
        if (age >= warn) return;
        // Along side the wall spans from -size to +size, with a 3-block opening centred at extra.
        float half = e.getSize();
        float gap = e.getExtra();
        float riseTime = e.getWidthParam();
        boolean rising = age >= riseTime;
        float wLife = rising ? 0.9f : 0.3f + 0.15f * Mth.m_14031_(age * 0.8f);
        float fade = Mth.m_14036_(age / 3f, 0, 1) * Mth.m_14036_((warn - age) / 3f, 0, 1);
        wLife *= fade;
        // Before riseTime the wall pulses faintly and grows from 0.52 to 2.6 blocks tall. Taking
        // the max with 1 keeps a riseTime of zero from dividing by zero.
        float height = rising ? 2.6f : 2.6f * Mth.m_14036_(age / Math.max(1f, riseTime), 0.2f, 1f);
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(WALL));
        VertexConsumer dust = buffers.m_6299_(RenderType.m_234338_(SOLID));
        // For example, size 5 and extra 1 give the pieces -5..-0.5 and 2.5..5.
        for (float[] seg : new float[][]{{-half, gap - 1.5f}, {gap + 1.5f, half}}) {
            // A piece shorter than 0.1 is skipped, which happens when the opening reaches or
            // passes an end of the wall.
            if (seg[1] - seg[0] < 0.1f) continue;
            Vec3 a = side.m_82490_(seg[0]);
            Vec3 b = side.m_82490_(seg[1]);
            float u0 = seg[0] / 2f + age * 0.08f;
            vertical(cx, vc, a, b, 0f, height, u0, u0 + (seg[1] - seg[0]) / 2f, wLife);
            // Turning side back a quarter turn recovers the render method's fwd, so the dust strip
            // extends 0.3 to either side of the wall.
            Vec3 fwd = new Vec3(side.f_82481_, 0, -side.f_82479_);             // depth 0.3 along forward
            groundQuad(cx, dust, a.m_82549_(fwd.m_82490_(-0.3)), b.m_82549_(fwd.m_82490_(-0.3)),
                    b.m_82549_(fwd.m_82490_(0.3)), a.m_82549_(fwd.m_82490_(0.3)), 0.04f, 0, 1, 0, 1, wLife * 0.6f);
        }
    }

    private void beam(Ctx cx, MultiBufferSource buffers, TelegraphEntity e, float life) {
        float yaw = e.m_146908_() * 0.017453292F, pitch = e.m_146909_() * 0.017453292F;
        // dir is the unit direction given by the entity's yaw and pitch. The beam runs from the
        // entity origin to tip, at distance size along dir.
        Vec3 dir = new Vec3(-Mth.m_14031_(yaw) * Mth.m_14089_(pitch), -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * Mth.m_14089_(pitch));
        Vec3 u1 = dir.m_82537_(new Vec3(0, 1, 0));
        // When dir is nearly vertical, the cross product with up vanishes, so the x axis stands in
        // as the first perpendicular.
        if (u1.m_82556_() < 1e-4) u1 = new Vec3(1, 0, 0);
        u1 = u1.m_82541_();
        // u1 and u2 are both perpendicular to dir, so the four quads below form a cross around the
        // beam axis.
        Vec3 u2 = dir.m_82537_(u1).m_82541_();
        Vec3 tip = dir.m_82490_(e.getSize());
        // The half-width scales from 0.6 to 1.0 of the width parameter as life goes from 0 to 1.
        float hw = e.getWidthParam() * (0.6f + 0.4f * life);
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());    // additive -> strong glow
        for (Vec3 u : new Vec3[]{u1, u2, u1.m_82490_(-1), u2.m_82490_(-1)}) {
            // Each direction gets a coloured outer quad and a white core at 35% of the width.
            plane(cx.pose(), vc, Vec3.f_82478_, tip, u.m_82490_(hw), cx.r(), cx.g(), cx.b(), 0.45f * life);
            plane(cx.pose(), vc, Vec3.f_82478_, tip, u.m_82490_(hw * 0.35f), 1f, 1f, 1f, 0.9f * life);
        }
    }

    // ---------------------------------------------------------------- geometry

    private static Vec3 rotate(Vec3 dir, float rad) {
        // Rotates a direction within the horizontal plane by rad radians. y is always dropped to
        // 0.
        float c = Mth.m_14089_(rad), s = Mth.m_14031_(rad);
        return new Vec3(dir.f_82479_ * c - dir.f_82481_ * s, 0, dir.f_82479_ * s + dir.f_82481_ * c);
    }

    private static void groundSquare(Ctx cx, VertexConsumer vc, float size, float y, float rotDeg, float a, float repeat) {
        // Squares that are nearly invisible or below 0.01 in size are skipped. size is the
        // half-extent, so the square is 2*size across.
        if (size <= 0.01f || a <= 0.01f) return;
        float rot = rotDeg * 0.017453292F;
        Vec3 ax = new Vec3(Mth.m_14089_(rot) * size, 0, Mth.m_14031_(rot) * size);
        Vec3 az = new Vec3(-Mth.m_14031_(rot) * size, 0, Mth.m_14089_(rot) * size);
        // The corners are -ax-az, ax-az, ax+az and -ax+az. UVs run 0..repeat on both axes.
        groundQuad(cx, vc, ax.m_82490_(-1).m_82546_(az), ax.m_82546_(az), ax.m_82549_(az), ax.m_82490_(-1).m_82549_(az), y, 0, repeat, 0, repeat, a);
    }

    private static void groundRect(Ctx cx, VertexConsumer vc, Vec3 fwd, Vec3 side, float fwdFrom, float fwdTo,
                                   float depth, float y, float vA, float vB, float a) {
        // u runs 0..1 across the width, and v runs vA..vB along fwd from fwdFrom to fwdTo.
        if (fwdTo - fwdFrom <= 0.01f || a <= 0.01f) return;
        Vec3 from = fwd.m_82490_(fwdFrom), to = fwd.m_82490_(fwdTo);
        groundQuad(cx, vc, from.m_82549_(side.m_82490_(-depth)), from.m_82549_(side.m_82490_(depth)),
                to.m_82549_(side.m_82490_(depth)), to.m_82549_(side.m_82490_(-depth)), y, 0, 1, vA, vB, a);
    }

    /**
     * Draws an annular sector between radii inner and outer, centred on fwd and spanning arcDeg
     * degrees, as a ring of quads.
     */
    private static void fan(Ctx cx, VertexConsumer vc, Vec3 fwd, float inner, float outer, float arcDeg, float y, float a) {
        if (outer - inner <= 0.01f || a <= 0.01f) return;
        float half = arcDeg * 0.5f * 0.017453292F;
        int steps = Math.max(6, (int) (arcDeg / 6f));
        for (int i = 0; i < steps; i++) {
            Vec3 d0 = rotate(fwd, -half + 2f * half * i / steps);
            Vec3 d1 = rotate(fwd, -half + 2f * half * (i + 1) / steps);
            groundQuad(cx, vc, d0.m_82490_(inner), d1.m_82490_(inner), d1.m_82490_(outer), d0.m_82490_(outer), y, 0, 1, 0, 1, a);
        }
    }

    private static void groundQuad(Ctx cx, VertexConsumer vc, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float y,
                                   float u0, float u1, float v0, float v1, float alpha) {
        // The alpha is held to 0..1 before scaling, so a byte value of at most 255 reaches vertex.
        int al = (int) (Mth.m_14036_(alpha, 0, 1) * 255);
        vertex(cx, vc, a, y, u0, v0, al, 1);
        vertex(cx, vc, d, y, u0, v1, al, 1);
        vertex(cx, vc, c, y, u1, v1, al, 1);
        vertex(cx, vc, b, y, u1, v0, al, 1);
        vertex(cx, vc, a, y, u0, v0, al, -1);     // reverse, so it isn't culled underfoot
        vertex(cx, vc, b, y, u1, v0, al, -1);
        vertex(cx, vc, c, y, u1, v1, al, -1);
        vertex(cx, vc, d, y, u0, v1, al, -1);
    }

    private static void vertical(Ctx cx, VertexConsumer vc, Vec3 a, Vec3 b, float y0, float y1,
                                 float u0, float u1, float alpha) {
        // v is 0 at the top edge y1 and 1 at the bottom edge y0. Both windings are emitted, and
        // both use normal +y.
        int al = (int) (Mth.m_14036_(alpha, 0, 1) * 255);
        Vec3 a1 = a.m_82520_(0, y1, 0), b1 = b.m_82520_(0, y1, 0);
        Vec3 a0 = a.m_82520_(0, y0, 0), b0 = b.m_82520_(0, y0, 0);
        vertex(cx, vc, a1, 0, u0, 0, al, 1);
        vertex(cx, vc, a0, 0, u0, 1, al, 1);
        vertex(cx, vc, b0, 0, u1, 1, al, 1);
        vertex(cx, vc, b1, 0, u1, 0, al, 1);
        vertex(cx, vc, a1, 0, u0, 0, al, 1);
        vertex(cx, vc, b1, 0, u1, 0, al, 1);
        vertex(cx, vc, b0, 0, u1, 1, al, 1);
        vertex(cx, vc, a0, 0, u0, 1, al, 1);
    }

    private static void vertex(Ctx cx, VertexConsumer vc, Vec3 p, float yOffset, float u, float v, int alpha, float ny) {
        // Every vertex uses the Ctx colour and a fixed packed light value, so how bright it looks
        // does not depend on the light argument of the render method.
        vc.m_252986_(cx.pose(), (float) p.f_82479_, (float) p.f_82480_ + yOffset, (float) p.f_82481_)
                .m_85950_(cx.r(), cx.g(), cx.b(), alpha / 255f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(cx.normal(), 0, ny, 0).m_5752_();
    }

    /** A quad from {@code from} to {@code to}, widened by +/- {@code off} on either side of the beam axis. */
    private static void plane(Matrix4f m, VertexConsumer vc, Vec3 from, Vec3 to, Vec3 off, float r, float g, float b, float a) {
        // Unlike vertex, plane writes only position and colour, with the alpha already a float.
        vc.m_252986_(m, (float) (from.f_82479_ - off.f_82479_), (float) (from.f_82480_ - off.f_82480_), (float) (from.f_82481_ - off.f_82481_)).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float) (from.f_82479_ + off.f_82479_), (float) (from.f_82480_ + off.f_82480_), (float) (from.f_82481_ + off.f_82481_)).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float) (to.f_82479_ + off.f_82479_), (float) (to.f_82480_ + off.f_82480_), (float) (to.f_82481_ + off.f_82481_)).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float) (to.f_82479_ - off.f_82479_), (float) (to.f_82480_ - off.f_82480_), (float) (to.f_82481_ - off.f_82481_)).m_85950_(r, g, b, a).m_5752_();
    }
}
