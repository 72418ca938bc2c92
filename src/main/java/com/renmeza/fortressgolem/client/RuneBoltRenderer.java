/*
 * Draws a rune bolt as three textured quads centred on its position, all turned to face the
 * camera: a pulsing tinted orb, a smaller white core, and a rune ring spun about the view axis.
 * The tint comes from isCyan() per bolt, and every vertex uses a fixed full-bright light value, so
 * world lighting has no effect.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.entity.boss.RuneBoltEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * A rune bolt drawn as a camera-facing pulsing orb with a white core, plus a
 * spinning rune ring, all fullbright and tinted cyan or gold.
 */
public class RuneBoltRenderer extends EntityRenderer<RuneBoltEntity> {

    private static final ResourceLocation ORB =
        new ResourceLocation("fortressgolem", "textures/entity/telegraph/orb.png");
    private static final ResourceLocation RUNE =
        new ResourceLocation("fortressgolem", "textures/entity/telegraph/circle.png");

    public RuneBoltRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(RuneBoltEntity entity) {
        return ORB;
    }

    @Override
    public void m_7392_(RuneBoltEntity bolt, float yaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light) {
        // Tick count plus the partial tick gives smooth motion between ticks.
        float age = bolt.f_19797_ + partialTick;
        int tint = bolt.isCyan() ? 0x5AE6F0 : 0xFFC040;
        // Splits the packed RGB into 0-1 floats: 0x5AE6F0 gives 90/255 ≈ 0.35, 230/255 ≈ 0.90 and
        // 240/255 ≈ 0.94.
        float r = (tint >> 16 & 255) / 255f;
        float gr = (tint >> 8 & 255) / 255f;
        float b = (tint & 255) / 255f;

        pose.m_85836_();
        // Rotating by the camera orientation turns the local XY plane toward the viewer, which is
        // what makes the flat quads face the camera.
        pose.m_252781_(this.f_114476_.m_253208_());

        // The glow billboard always faces the camera.
        float pulse = 1f + 0.12f * (float) Math.sin(age * 0.9f);
        // The sine swings the orb's half-size between 0.45 × 0.88 ≈ 0.40 and 0.45 × 1.12 ≈ 0.50.
        billboard(pose, buffers.m_6299_(RenderType.m_234338_(ORB)), 0.45f * pulse, r, gr, b, 0.85f);
        billboard(pose, buffers.m_6299_(RenderType.m_234338_(ORB)), 0.2f, 1f, 1f, 1f, 1f); // hot core

        // Spin the rune ring in the view plane.
        pose.m_252781_(Axis.f_252403_.m_252977_(age * 12f));
        // The spin is applied after both orbs, so only the ring turns: 12 degrees per tick, a full
        // turn every 30 ticks.
        billboard(pose, buffers.m_6299_(RenderType.m_234338_(RUNE)), 0.6f, r, gr, b, 0.9f);

        // Popped before super so the base rendering uses the untransformed pose.
        pose.m_85849_();
        super.m_7392_(bolt, yaw, partialTick, pose, buffers, light);
    }

    private static void billboard(PoseStack pose, VertexConsumer vc, float half,
                                  float r, float g, float b, float a) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // Corners go counter-clockwise from bottom-left, with V running downward so the texture's
        // top is at the top of the quad.
        vertex(vc, m, n, -half, -half, 0f, 1f, r, g, b, a);
        vertex(vc, m, n, half, -half, 1f, 1f, r, g, b, a);
        vertex(vc, m, n, half, half, 1f, 0f, r, g, b, a);
        vertex(vc, m, n, -half, half, 0f, 0f, r, g, b, a);
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                               float x, float y, float u, float v,
                               float r, float g, float b, float a) {
        vc.m_252986_(m, x, y, 0f).m_85950_(r, g, b, a).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_252939_(n, 0f, 1f, 0f).m_5752_();
    }
}
