/*
 * Draws a lightning strike effect for its entity, entirely in code from the entity's tick age.
 * Each frame the circle pass runs first under its own pushed transform, then the bolt pass
 * rebuilds two jittered paths from a random source seeded by the entity id, so the shape stays the
 * same from frame to frame. The paths are point lists that the tube drawing turns into quads, once
 * per layer, with alpha scaled by a shared fade value.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.entity.GolemLightningEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The golem's lightning strike: over five ticks a summoning circle opens
 * above the entity, then a layered bolt with one fork strikes down from it
 * and fades. Each bolt layer is drawn as a four-sided tube of quads per
 * segment.
 */
public class GolemLightningRenderer extends EntityRenderer<GolemLightningEntity> {

    /**
     * Bolt top in blocks, also the circle's height; the circle fade also reaches zero at this age.
     */
    private static final float HEIGHT = 16.0f;
    /**
     * Vertical length of one path segment, so a path's point count follows from its height.
     */
    private static final float STEP = 1.2f;
    /**
     * Circle radius at full size, also the limit on how far the bolt's jitter can drift sideways.
     */
    private static final float CIRCLE_RADIUS = 1.6f;
    private static final ResourceLocation CIRCLE =
            new ResourceLocation("fortressgolem", "textures/entity/summon_circle.png");

    public GolemLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean m_5523_(GolemLightningEntity entity, Frustum frustum,
                                double x, double y, double z) {
        return true; // the bolt spans 16 blocks above its entity
    }

    @Override
    public void m_7392_(GolemLightningEntity bolt, float yaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Age in fractional ticks, so the opening and fading stay smooth between ticks.
        float age = bolt.f_19797_ + partialTick;
        renderCircle(poseStack, buffers, age);
        float boltAge = age - 5.0f; // the bolt strikes once the circle has opened
        // Goes from 1 at strike to 0 nine ticks later; for example boltAge 4.5 gives 0.5.
        float fade = Mth.m_14036_(1.0f - boltAge / 9.0f, 0.0f, 1.0f);
        int boltTick = bolt.f_19797_ - 5;
        // Skips every third tick from bolt tick 5 on (5, 8, ...) to make it flicker; ticks 0 to 4
        // always draw.
        if (boltAge < 0.0f || fade <= 0.0f
                || (boltTick % 3 == 2 && boltTick > 2)) return;
        // Reseeding every frame from the entity id keeps the path identical across frames; the
        // draw order below must stay fixed or the shape changes.
        RandomSource random = RandomSource.m_216335_(bolt.m_19879_() * 341873128712L);
        // Runs from the top down to the entity; 16 / 1.2 is about 13.3, giving around fourteen
        // segments.
        List<float[]> main = path(random, 0, HEIGHT, 0, 0, 0, 0, 0.55f);
        // Points run top to bottom, so index size/3 lies about a third of the way down.
        float[] fork = main.get(main.size() / 3);
        // These three random draws happen before the branch's own jitter; the end lies up to 2.5
        // blocks off sideways and 5 to 8 blocks below the fork.
        List<float[]> branch = path(random, fork[0], fork[1], fork[2],
                fork[0] + (random.m_188501_() - 0.5f) * 5.0f,
                fork[1] - 5.0f - random.m_188501_() * 3.0f,
                fork[2] + (random.m_188501_() - 0.5f) * 5.0f, 0.45f);
        int color = bolt.getColor();
        // Unpacks 0xRRGGBB; for example 0x66CCFF gives 0.4, 0.8, 1.0.
        float r = ((color >> 16) & 0xFF) / 255.0f;
        float g = ((color >> 8) & 0xFF) / 255.0f;
        float b = (color & 0xFF) / 255.0f;
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f m = poseStack.m_85850_().m_252922_();
        // Wide faint glow, then a brighter core, then a thin white centre; the branch repeats this
        // more narrowly.
        strip(vc, m, main, 0.32f, r, g, b, 0.30f * fade);
        strip(vc, m, main, 0.14f, r, g, b, 0.75f * fade);
        strip(vc, m, main, 0.05f, 1.0f, 1.0f, 1.0f, 0.95f * fade);
        strip(vc, m, branch, 0.16f, r, g, b, 0.30f * fade);
        strip(vc, m, branch, 0.06f, r, g, b, 0.8f * fade);
        strip(vc, m, branch, 0.025f, 1.0f, 1.0f, 1.0f, 0.9f * fade);
    }

    /** The summoning circle at the top of the bolt: it opens over five
     *  ticks, spins, and has faded out by age 16. */
    private void renderCircle(PoseStack poseStack, MultiBufferSource buffers, float age) {
        // Rises from 0 to 1 over the first five ticks.
        float open = Mth.m_14036_(age / 5.0f, 0.0f, 1.0f);
        // Stays at 1 until age 12, then drops to 0 at age 16; age 14 gives 0.5.
        float fade = Mth.m_14036_((HEIGHT - age) / 4.0f, 0.0f, 1.0f);
        // Eases out; at open 0.5 the radius is 1.6 × 0.75 = 1.2.
        float radius = CIRCLE_RADIUS * (1.0f - (1.0f - open) * (1.0f - open));
        int alpha = (int) (255.0f * fade);
        // At age 0 the radius is zero, so nothing is drawn.
        if (alpha <= 4 || radius <= 0.01f) return;
        // Must pair with the pop below so the bolt is drawn without the circle's lift, spin and
        // scale.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, HEIGHT + 0.05, 0.0); // the top of the bolt
        // Turns 9 degrees per tick, half a turn every 20 ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 9.0f));
        // Scales the unit quad from -1 to 1 to the current radius, leaving height alone.
        poseStack.m_85841_(radius, 1.0f, radius);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(CIRCLE));
        // Swapping lo and hi reverses the winding, and the normal flips with it.
        circleQuad(vc, m, n, -1, 1, alpha, -1); // both sides of the disc
        circleQuad(vc, m, n, 1, -1, alpha, 1);
        poseStack.m_85849_();
    }

    private static void circleQuad(VertexConsumer vc, Matrix4f m, Matrix3f n,
                                   float lo, float hi, int alpha, float ny) {
        circleVertex(vc, m, n, lo, lo, 0, 0, alpha, ny);
        circleVertex(vc, m, n, lo, hi, 0, 1, alpha, ny);
        circleVertex(vc, m, n, hi, hi, 1, 1, alpha, ny);
        circleVertex(vc, m, n, hi, lo, 1, 0, alpha, ny);
    }

    private static void circleVertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                                     float x, float z, float u, float v, int alpha, float ny) {
        // 15728880 is the packed full-brightness light value, so the circle ignores world
        // lighting.
        vc.m_252986_(m, x, 0.0f, z).m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_252939_(n, 0.0f, ny, 0.0f).m_5752_();
    }

    /** A jittered vertical path from a to b, one point per segment. */
    private static List<float[]> path(RandomSource random,
                                      float ax, float ay, float az,
                                      float bx, float by, float bz, float jitter) {
        // At least two segments, so even a short path gets one jittered middle point.
        int steps = Math.max(2, Mth.m_14167_(Math.abs(ay - by) / STEP));
        List<float[]> points = new ArrayList<>(steps + 1);
        // A random walk: each inner point adds to the previous offset, held within the circle
        // radius.
        float ox = 0.0f;
        float oz = 0.0f;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            if (i > 0 && i < steps) {
                ox = Mth.m_14036_(ox + (random.m_188501_() - 0.5f) * jitter * 2.0f,
                        -CIRCLE_RADIUS, CIRCLE_RADIUS);
                oz = Mth.m_14036_(oz + (random.m_188501_() - 0.5f) * jitter * 2.0f,
                        -CIRCLE_RADIUS, CIRCLE_RADIUS);
            } else {
                ox = 0.0f; // the endpoints stay on the straight line
                oz = 0.0f;
            }
            // Stays 1 up to t = 2/3, then falls linearly; t = 0.9 gives 0.3.
            float taper = Math.min(1.0f, (1.0f - t) * 3.0f); // fades the offset out toward the end
            points.add(new float[] {
                    ax + (bx - ax) * t + ox * taper,
                    ay + (by - ay) * t,
                    az + (bz - az) * t + oz * taper});
        }
        return points;
    }

    /** A four-sided tube of quads along the path. */
    private static void strip(VertexConsumer vc, Matrix4f m, List<float[]> points,
                              float w, float r, float g, float b, float a) {
        // n points give n-1 segments, each four quads of four vertices.
        for (int i = 0; i < points.size() - 1; i++) {
            float[] p = points.get(i);
            float[] q = points.get(i + 1);
            face(vc, m, p, q, -w, -w, w, -w, r, g, b, a);
            face(vc, m, p, q, w, -w, w, w, r, g, b, a);
            face(vc, m, p, q, w, w, -w, w, r, g, b, a);
            face(vc, m, p, q, -w, w, -w, -w, r, g, b, a);
        }
    }

    private static void face(VertexConsumer vc, Matrix4f m, float[] p, float[] q,
                             float ax, float az, float bx, float bz,
                             float r, float g, float b, float a) {
        // Corners a and b share one square side around the point, each offset by w; the face spans
        // from p down to q.
        vc.m_252986_(m, p[0] + ax, p[1], p[2] + az).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, p[0] + bx, p[1], p[2] + bz).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, q[0] + bx, q[1], q[2] + bz).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, q[0] + ax, q[1], q[2] + az).m_85950_(r, g, b, a).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(GolemLightningEntity entity) {
        return TextureAtlas.f_118259_; // unused; the bolt and circle pick their own render types
    }
}
