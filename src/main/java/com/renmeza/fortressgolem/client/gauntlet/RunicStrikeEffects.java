package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.item.gauntlet.RunicStrike;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Strike effects driven by the game-time tick counter and rendered in
 * {@link RenderLevelStageEvent.Stage#AFTER_PARTICLES}:
 *
 * <ol>
 *   <li><b>Glint:</b> a rotating star with a rune ring at the fist, shifting from red toward
 *       yellow as the strike goes on, with a flare around tick 30.</li>
 *   <li><b>Trail:</b> a glowing ribbon along the fist's recent path, fading out at the end.</li>
 * </ol>
 *
 * Everything is camera-facing geometry drawn into the {@link RenderType#lightning} buffer.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class RunicStrikeEffects {
    private RunicStrikeEffects() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        Map<Integer, long[]> strikes = GauntletClient.strikes();
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || mc.f_91073_ == null || strikes.isEmpty()) {
            return;
        }
        float partial = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        Vector3f left = event.getCamera().m_252775_();
        Vector3f up = event.getCamera().m_253028_();
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        long now = mc.f_91073_.m_46467_();
        for (Map.Entry<Integer, long[]> e : strikes.entrySet()) {
            long[] s = e.getValue();
            if (s[1] != 0 || !(mc.f_91073_.m_6815_(e.getKey()) instanceof Player p)) {
                continue; // only strikes whose second slot is still zero are drawn
            }
            float t = (now - s[0]) + partial; // ticks since the strike's start tick
            Vec3 feet = p.m_20318_(partial);
            float yaw = Mth.m_14189_(partial, p.f_19859_, p.m_146908_());
            boolean right = p.m_5737_() == HumanoidArm.RIGHT;
            glint(m, vc, cam, new Vec3(left), new Vec3(up), feet, yaw, right, t);
            trail(m, vc, cam, feet, yaw, right, t);
        }
        poseStack.m_85849_();
        buffers.m_109912_(RenderType.m_110502_());
    }

    /** Star and rune ring at the fist: glows from red toward yellow as it heats up, plus a flare. */
    private static void glint(Matrix4f m, VertexConsumer vc, Vec3 cam, Vec3 left, Vec3 up,
                              Vec3 feet, float yaw, boolean right, float t) {
        if (t < 6 || t > 37) {
            return; // visible from tick 6 to tick 37
        }
        float in = Mth.m_14036_((t - 6f) / 3f, 0f, 1f);
        float c1 = 1.70158f;
        float pop = 1f + (c1 + 1f) * (float) Math.pow(in - 1f, 3) + c1 * (in - 1f) * (in - 1f);
        float flareT = t - 30f;
        float flare = 0.7f * (float) Math.exp(-(flareT * flareT) / 5f);
        float out = Mth.m_14036_((37f - t) / 3f, 0f, 1f);
        float size = 0.60f * (pop + flare + 0.07f * Mth.m_14031_(t * 1.3f)) * out; // shrinks away by tick 37
        if (size <= 0.01f) {
            return;
        }
        Vec3 fist = RunicStrike.fistAt(feet, yaw, right, t);
        Vec3 center = fist.m_82549_(cam.m_82546_(fist).m_82541_().m_82490_(0.30)); // pulled toward the camera
        float rot = t * 0.06f;
        float heat = Mth.m_14036_((t - 6f) / 30f, 0f, 1f);
        float pulse = 0.5f + 0.5f * Mth.m_14031_(t * 1.1f);
        float cr = 1f;
        float cg = Mth.m_14179_(heat, 0.18f, 0.85f) + pulse * 0.08f;
        float cb = Mth.m_14179_(heat, 0.08f, 0.2f);
        // four long and four short star arms, all rotating together
        for (int k = 0; k < 4; k++) {
            arm(m, vc, center, left, up, rot + k * 1.5707964f, size, size * 0.11f, 1f, cr, cg, cb);
            arm(m, vc, center, left, up, rot + 0.7853982f + k * 1.5707964f, size * 0.45f, size * 0.08f,
                0.8f, cr, cg, cb);
        }
        // bright core fading toward its edge, then the rune ring itself
        float halo = size * 0.45f;
        int segments = 16;
        for (int i = 0; i < segments; i++) {
            float a0 = (float) i / segments * 6.2831855f;
            float a1 = (float) (i + 1) / segments * 6.2831855f;
            Vec3 p0 = center.m_82549_(dir(left, up, a0).m_82490_(halo));
            Vec3 p1 = center.m_82549_(dir(left, up, a1).m_82490_(halo));
            quad(m, vc, center, 1f, 0.95f, 0.7f, 0.55f * out,
                p0, cr, cg, cb, 0f, p1, cr, cg, cb, 0f, center, 1f, 0.95f, 0.7f, 0.55f * out);
            float ring = size * (0.75f + 0.12f * pulse);
            float thick = size * 0.05f;
            Vec3 r0i = center.m_82549_(dir(left, up, a0).m_82490_(ring - thick));
            Vec3 r0 = center.m_82549_(dir(left, up, a0).m_82490_(ring + thick));
            Vec3 r1i = center.m_82549_(dir(left, up, a1).m_82490_(ring - thick));
            Vec3 r1 = center.m_82549_(dir(left, up, a1).m_82490_(ring + thick));
            float ra = (0.55f + 0.35f * pulse) * out;
            quad(m, vc, r0i, cr, cg, cb, ra, r0, cr, cg, cb, 0f, r1, cr, cg, cb, 0f, r1i, cr, cg, cb, ra);
        }
    }

    private static Vec3 dir(Vec3 left, Vec3 up, float a) {
        return left.m_82490_(Mth.m_14089_(a)).m_82549_(up.m_82490_(Mth.m_14031_(a)));
    }

    /** One tapered star arm: bright at the center, fading to a transparent tip. */
    private static void arm(Matrix4f m, VertexConsumer vc, Vec3 center, Vec3 left, Vec3 up,
                            float a, float length, float width, float alpha, float r, float g, float b) {
        Vec3 d = dir(left, up, a);
        Vec3 perp = dir(left, up, a + 1.5707964f).m_82490_(width);
        Vec3 tip = center.m_82549_(d.m_82490_(length));
        quad(m, vc, center, 1f, 1f, 0.9f, alpha,
            center.m_82549_(perp), r, g, b, alpha * 0.4f,
            tip, r, g, b, 0f,
            center.m_82546_(perp), r, g, b, alpha * 0.4f);
    }

    /** Camera-facing ribbon along the fist's path over the last ten ticks. */
    private static void trail(Matrix4f m, VertexConsumer vc, Vec3 cam, Vec3 feet, float yaw,
                              boolean right, float t) {
        if (t < 38 || t > 86) {
            return; // drawn from tick 38 to 86; the head stops at tick 80
        }
        float head = Math.min(t, 80f);
        float tail = Math.max(38f, head - 10f);
        if (head - tail < 0.1f) {
            return;
        }
        float fade = t > 80f ? 1f - (t - 80f) / 6f : 1f; // fades out over the last six ticks
        int n = 10;
        Vec3[] pts = new Vec3[n + 1];
        for (int i = 0; i <= n; i++) {
            pts[i] = RunicStrike.fistAt(feet, yaw, right, Mth.m_14179_(i / (float) n, tail, head));
        }
        for (int i = 0; i < n; i++) {
            Vec3 a = pts[i];
            Vec3 b = pts[i + 1];
            Vec3 seg = b.m_82546_(a);
            if (seg.m_82556_() < 1.0e-6) {
                continue; // zero-length segment has no side direction
            }
            Vec3 sideA = seg.m_82537_(cam.m_82546_(a)).m_82541_();
            Vec3 sideB = seg.m_82537_(cam.m_82546_(b)).m_82541_();
            float k0 = i / (float) n;
            float k1 = (i + 1f) / n;
            float w0 = 0.34f * k0; // narrow at the tail, widest at the head
            float w1 = 0.34f * k1;
            float a0 = 0.8f * fade * k0;
            float a1 = 0.8f * fade * k1;
            // orange body...
            quad(m, vc, a.m_82549_(sideA.m_82490_(w0)), 1f, 0.45f, 0.08f, a0,
                b.m_82549_(sideB.m_82490_(w1)), 1f, 0.45f, 0.08f, a1,
                b.m_82546_(sideB.m_82490_(w1)), 1f, 0.45f, 0.08f, a1,
                a.m_82546_(sideA.m_82490_(w0)), 1f, 0.45f, 0.08f, a0);
            // ...with a narrower white core
            quad(m, vc, a.m_82549_(sideA.m_82490_(w0 * 0.4f)), 1f, 1f, 1f, a0,
                b.m_82549_(sideB.m_82490_(w1 * 0.4f)), 1f, 1f, 1f, a1,
                b.m_82546_(sideB.m_82490_(w1 * 0.4f)), 1f, 1f, 1f, a1,
                a.m_82546_(sideA.m_82490_(w0 * 0.4f)), 1f, 1f, 1f, a0);
        }
    }

    /** Emits a quad for both sides: the four corners, then the same corners in reverse order. */
    private static void quad(Matrix4f m, VertexConsumer vc, Vec3 p0, float r0, float g0, float b0, float a0,
                             Vec3 p1, float r1, float g1, float b1, float a1,
                             Vec3 p2, float r2, float g2, float b2, float a2,
                             Vec3 p3, float r3, float g3, float b3, float a3) {
        vertex(m, vc, p0, r0, g0, b0, a0);
        vertex(m, vc, p1, r1, g1, b1, a1);
        vertex(m, vc, p2, r2, g2, b2, a2);
        vertex(m, vc, p3, r3, g3, b3, a3);
        vertex(m, vc, p3, r3, g3, b3, a3);
        vertex(m, vc, p2, r2, g2, b2, a2);
        vertex(m, vc, p1, r1, g1, b1, a1);
        vertex(m, vc, p0, r0, g0, b0, a0);
    }

    private static void vertex(Matrix4f m, VertexConsumer vc, Vec3 p,
                               float r, float g, float b, float a) {
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
            .m_85950_(r, g, b, Mth.m_14036_(a, 0f, 1f))
            .m_5752_();
    }
}
