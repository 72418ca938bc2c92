/*
 * Draws the Colossus strike effects each frame after particles render, for each player whose
 * synced strike entry passes the filters in onRenderLevel. onRenderLevel reads the strike map from
 * GauntletClient and derives, per player, the tick time t and an expiry fade. It then passes
 * positions from ColossusSmash to the builders circle, beam, fistGlow, trail and blast. Each
 * builder reduces to quad, which writes every quad twice through vertex into one lightning-type
 * buffer that is flushed once at the end. ANCHORS and lastNanos are static state carried between
 * frames to smooth the circle positions.
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.config.ClientConfig;
import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;

import java.util.HashMap;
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

/**
 * All custom VFX for the Colossus Contract, drawn in the lightning render type via VertexConsumer.
 * Elements: sigils swelling at the feet during the wind-up; crackling energy linking circle → fist; an
 * energy-gauntlet glow clothing the fist; a glowing trail across the fist's arc; the ground blast when all
 * circles ignite; and the red wash near full charge. Phase (charging / firing / expired) is derived from
 * the synced strike state; anchors are lerped so the rings drift smoothly with the player.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class ColossusEffects {

    /**
     * Smoothed circle anchor per entity id. Entries persist across frames and are cleared only
     * when the strike map is empty.
     */
    private static final Map<Integer, Vec3> ANCHORS = new HashMap<>();
    /**
     * nanoTime of the previous render call. Zero means no frame has been seen yet, which makes the
     * first dt zero.
     */
    private static long lastNanos = 0L;

    private ColossusEffects() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing only in this one keeps the effects to one
        // pass per frame, layered after particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        var strikes = GauntletClient.strikes();

        long nowNanos = System.nanoTime();
        // Frame time in seconds, capped at 0.1 so a stall cannot make the anchors jump. For
        // example, frames 50 ms apart give dt = 0.05.
        float dt = lastNanos == 0L ? 0f : Math.min(0.1f, (nowNanos - lastNanos) / 1_000_000_000f);
        lastNanos = nowNanos;

        // lastNanos is updated before this exit, so the next frame with strikes measures from a
        // current timestamp rather than a stale one.
        if (strikes.isEmpty()) { ANCHORS.clear(); return; }

        float pt = event.getPartialTick();
        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        // Camera left/up vectors orient the camera-facing glow discs.
        Vec3 camLeft = new Vec3(event.getCamera().m_252775_());
        Vec3 camUp = new Vec3(event.getCamera().m_253028_());
        poseStack.m_85836_();
        // The pose is offset by the negated camera position, so every builder can emit world
        // coordinates directly. This push is paired with the pop after the loop.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer builder = buffers.m_6299_(RenderType.m_110502_());

        long now = mc.f_91073_.m_46467_();
        boolean any = false;
        for (var entry : strikes.entrySet()) {
            long[] s = entry.getValue();
            // Only entries whose second slot holds 3 are drawn, and the key must resolve to a
            // Player in the current level.
            if (s[1] != 3L) continue;
            if (!(mc.f_91073_.m_6815_(entry.getKey()) instanceof Player player)) continue;
            any = true;

            ColossusSmash.Timeline line = GauntletClient.timelineOf(s);
            // Ticks since the strike's start tick in slot 0, plus the partial tick for smooth
            // motion between ticks.
            float t = (now - s[0]) + pt;
            // Slot 4 below zero means not expired, giving full strength. Otherwise the fade falls
            // linearly to 0 over 8 ticks; 4 ticks after the slot-4 tick, expire is 0.5.
            float expire = s[4] < 0 ? 1.0f : Mth.m_14036_(1.0f - ((now - s[4]) + pt) / 8f, 0f, 1f);
            float yaw = GauntletClient.yawOf(s);
            Vec3 feet = player.m_20318_(pt);

            Vec3 anchor = ANCHORS.getOrDefault(entry.getKey(), feet);
            // Frame-rate-independent easing toward the feet. With dt = 0.05 the factor is 1 -
            // e^-0.25 ≈ 0.22 per frame. A new entry starts exactly at the feet, and the first
            // frame (dt = 0) does not move it.
            anchor = anchor.m_165921_(feet, 1f - (float) Math.exp(-dt * 5f));
            ANCHORS.put(entry.getKey(), anchor);

            boolean right = player.m_5737_() == HumanoidArm.RIGHT;
            Vec3 fist = ColossusSmash.fistAt(feet, yaw, right, t, line);
            float red = redness(line, t);
            // Beams link circles to the fist only while unexpired and before release.
            boolean beaming = s[4] < 0 && t < line.release();

            for (int i = 0; i < line.circles(); i++) {
                Vec3 c = ColossusSmash.circle(anchor, yaw, i, line.circles());
                // Circles show until release, but once expired they reappear, fading out through
                // the expire factor.
                if (s[4] >= 0 || t < line.release()) circle(pose, builder, c, yaw, i, t, line, red, expire);
                if (beaming) beam(pose, builder, cam, c, fist, i, t, line, red);
            }
            // The fist glow, trail and blast are drawn only while the strike is unexpired; they
            // have no fade of their own tied to expiry.
            if (s[4] < 0) {
                fistGlow(pose, builder, cam, camLeft, camUp, feet, yaw, right, fist, t, line, red);
                trail(pose, builder, cam, feet, yaw, right, t, line);
                blast(pose, builder, feet, yaw, t, line);
            }
        }
        poseStack.m_85849_();
        // The buffer is flushed only if at least one player emitted geometry.
        if (any) buffers.m_109912_(RenderType.m_110502_());
    }

    /** Red-tension factor (0..1), ramping in from six ticks before full charge; 0 when disabled in the config. */
    private static float redness(ColossusSmash.Timeline line, float t) {
        if (!ClientConfig.COLOSSUS_RED_TENSION.get()) return 0f;
        // Ramp over 8 ticks, starting 6 ticks before full. With full = 40, t = 34 gives 0, t = 38
        // gives 0.5, and t = 42 onward gives 1.
        return Mth.m_14036_((t - (line.full() - 6)) / 8f, 0f, 1f);
    }

    /** Gold color, shifting toward red-gold under tension. */
    private static float[] gold(float red) {
        return new float[]{1.0f, Mth.m_14179_(red, 0.82f, 0.18f), Mth.m_14179_(red, 0.38f, 0.10f)};
    }

    /**
     * Near-white companion to gold. As red rises to 1, its green and blue channels drop to 0.55
     * and 0.45, turning it pale red.
     */
    private static float[] white(float red) {
        return new float[]{1.0f, Mth.m_14179_(red, 0.97f, 0.55f), Mth.m_14179_(red, 0.85f, 0.45f)};
    }

    // ===================================================================== circles

    private static float circleScale(int i, float t, ColossusSmash.Timeline line) {
        // Each circle grows over 6 ticks from its own start time circleAt(i), so the circles
        // appear one after another.
        float in = Mth.m_14036_((t - line.circleAt(i)) / 6f, 0f, 1f);
        if (in <= 0f) return 0f;
        float c1 = 1.70158f, c3 = c1 + 1f;
        // Overshooting ease-out: in = 0 gives 0, in = 1 gives 1, and in = 0.5 gives about 1.09, so
        // the sigil swells past full size before settling.
        return 1f + c3 * (float) Math.pow(in - 1f, 3) + c1 * (in - 1f) * (in - 1f);
    }

    private static void circle(Matrix4f pose, VertexConsumer builder, Vec3 c, float yaw, int i, float t,
                               ColossusSmash.Timeline line, float red, float fade) {
        float scale = circleScale(i, t, line) * fade;
        // Skip circles that are too small to see, including ones not yet started and ones fully
        // faded by expiry.
        if (scale <= 0.01f) return;
        Vec3 f = ColossusSmash.front(yaw);
        // ax is the horizontal direction perpendicular to facing. ay starts vertical and is then
        // tilted toward the front, so the ring plane stands upright across the player's front.
        Vec3 ax = new Vec3(-f.f_82481_, 0, f.f_82479_);
        Vec3 ay = new Vec3(0, 1, 0);
        // The circle's height is sampled with a zero anchor to get its offset alone. Circles above
        // 1.8 lean back 18 degrees; the others lean forward 12.
        double tilt = Math.toRadians(((ColossusSmash.circle(Vec3.f_82478_, yaw, i, line.circles()).f_82480_ - 1.8) > 0 ? -18.0 : 12.0));
        ay = ay.m_82490_(Math.cos(tilt)).m_82549_(f.m_82490_(Math.sin(tilt)));
        float r = 0.9f * scale;
        // Charge runs from 0 at tick 16 to 1 after line.charge() more ticks. It brightens the glow
        // and doubles the spin rate.
        float charge = Mth.m_14036_((t - 16f) / line.charge(), 0f, 1f);
        float glow = (0.75f + 0.25f * Mth.m_14031_(t * 0.8f + i) + charge * 0.3f) * fade;
        float spin = t * 0.04f * (1f + charge); // spins faster as the sigil charges
        float[] g = gold(red);
        float[] w = white(red);

        // Layered concentric rings with opposing spins.
        ring(pose, builder, c, ax, ay, r, r * 0.06f, spin, g, glow);
        ring(pose, builder, c, ax, ay, r * 0.74f, r * 0.03f, -spin * 0.6f, w, glow * 0.8f);
        ring(pose, builder, c, ax, ay, r * 0.42f, r * 0.045f, -spin * 1.5f, g, glow);

        // Runic glyphs around the rim, their strokes varying with the glyph index.
        int runes = 12;
        for (int k = 0; k < runes; k++) {
            float a = spin + k * (float) (Math.PI * 2) / runes;
            rune(pose, builder, c, ax, ay, a, r * 0.58f, r * 0.09f, w, glow * 0.9f, k);
        }
        // Six radial "sigil" spokes.
        for (int k = 0; k < 6; k++) {
            float a = -spin * 1.5f + k * (float) (Math.PI * 2) / 6f;
            Vec3 d = ax.m_82490_(Mth.m_14089_(a)).m_82549_(ay.m_82490_(Mth.m_14031_(a)));
            line(pose, builder, c.m_82549_(d.m_82490_(r * 0.12f)), c.m_82549_(d.m_82490_(r * 0.42f)), ax, ay, a, r * 0.015f, g, glow * 0.7f);
        }
        // Bright inner core, pulsing.
        disc(pose, builder, c, ax, ay, r * 0.30f, w, 0.55f * glow);
    }

    /** Ring of translucent quads, built from short angular segments. */
    private static void ring(Matrix4f pose, VertexConsumer builder, Vec3 c, Vec3 ax, Vec3 ay,
                             float r, float thick, float spin, float[] col, float alpha) {
        int n = 36;
        for (int k = 0; k < n; k++) {
            float a0 = spin + k * (float) (Math.PI * 2) / n;
            float a1 = spin + (k + 1) * (float) (Math.PI * 2) / n;
            Vec3 d0 = ax.m_82490_(Mth.m_14089_(a0)).m_82549_(ay.m_82490_(Mth.m_14031_(a0)));
            Vec3 d1 = ax.m_82490_(Mth.m_14089_(a1)).m_82549_(ay.m_82490_(Mth.m_14031_(a1)));
            // Subtle gaps so it reads as an inscribed ring, not a solid band.
            float gapAlpha = (k % 9 == 8) ? alpha * 0.2f : alpha;
            quad(pose, builder, c.m_82549_(d0.m_82490_(r - thick)), col, gapAlpha * 0.45f,
                    c.m_82549_(d0.m_82490_(r + thick)), col, gapAlpha * 0.45f,
                    c.m_82549_(d1.m_82490_(r + thick)), col, gapAlpha * 0.45f,
                    c.m_82549_(d1.m_82490_(r - thick)), col, gapAlpha * 0.45f);
            // Brighter inner band for a metallic feel.
            float[] wh = {1f, 1f, 1f};
            quad(pose, builder, c.m_82549_(d0.m_82490_(r - thick * 0.35f)), wh, gapAlpha * 0.6f,
                    c.m_82549_(d0.m_82490_(r + thick * 0.35f)), wh, gapAlpha * 0.6f,
                    c.m_82549_(d1.m_82490_(r + thick * 0.35f)), wh, gapAlpha * 0.6f,
                    c.m_82549_(d1.m_82490_(r - thick * 0.35f)), wh, gapAlpha * 0.6f);
        }
    }

    /** A rune glyph: a radial bar plus a couple of cross strokes, varying with index k. */
    private static void rune(Matrix4f pose, VertexConsumer builder, Vec3 c, Vec3 ax, Vec3 ay,
                             float a, float radius, float size, float[] col, float alpha, int k) {
        Vec3 d = ax.m_82490_(Mth.m_14089_(a)).m_82549_(ay.m_82490_(Mth.m_14031_(a)));
        Vec3 tg = ax.m_82490_(-Mth.m_14031_(a)).m_82549_(ay.m_82490_(Mth.m_14089_(a))); // tangent
        Vec3 p = c.m_82549_(d.m_82490_(radius));
        float w = size * 0.18f;
        // Radial bar
        line2(pose, builder, p.m_82546_(d.m_82490_(size)), p.m_82549_(d.m_82490_(size)), tg, w, col, alpha);
        // Crossbar variations by index
        if (k % 2 == 0) line2(pose, builder, p.m_82549_(d.m_82490_(size * 0.4f)), p.m_82549_(d.m_82490_(size * 0.4f)).m_82549_(tg.m_82490_(size * 0.7f)), d, w, col, alpha);
        if (k % 3 == 0) line2(pose, builder, p.m_82546_(d.m_82490_(size * 0.5f)), p.m_82546_(d.m_82490_(size * 0.5f)).m_82546_(tg.m_82490_(size * 0.6f)), d, w, col, alpha);
    }

    /** A quad between two points, extending w to either side along perpDir. */
    private static void line2(Matrix4f pose, VertexConsumer builder, Vec3 a, Vec3 b, Vec3 perpDir,
                              float w, float[] col, float alpha) {
        Vec3 perp = perpDir.m_82490_(w);
        quad(pose, builder, a.m_82549_(perp), col, alpha, b.m_82549_(perp), col, alpha,
                b.m_82546_(perp), col, alpha, a.m_82546_(perp), col, alpha);
    }

    /** Short line segment for spokes, widened along the in-plane tangent of the given angle. */
    private static void line(Matrix4f pose, VertexConsumer builder, Vec3 a, Vec3 b,
                             Vec3 ax, Vec3 ay, float angle, float w, float[] col, float alpha) {
        Vec3 perpDir = ax.m_82490_(-Mth.m_14031_(angle)).m_82549_(ay.m_82490_(Mth.m_14089_(angle)));
        line2(pose, builder, a, b, perpDir, w, col, alpha);
    }

    /** A disc (triangle fan) fading from the center to a transparent rim. */
    private static void disc(Matrix4f pose, VertexConsumer builder, Vec3 c, Vec3 ax, Vec3 ay,
                             float r, float[] col, float alpha) {
        int n = 16;
        for (int k = 0; k < n; k++) {
            float a0 = k * (float) (Math.PI * 2) / n;
            float a1 = (k + 1) * (float) (Math.PI * 2) / n;
            Vec3 p0 = c.m_82549_(ax.m_82490_(Mth.m_14089_(a0) * r)).m_82549_(ay.m_82490_(Mth.m_14031_(a0) * r));
            Vec3 p1 = c.m_82549_(ax.m_82490_(Mth.m_14089_(a1) * r)).m_82549_(ay.m_82490_(Mth.m_14031_(a1) * r));
            // The quad repeats the center as its fourth corner, so each slice is a triangle.
            // Center vertices carry full alpha and rim vertices zero, giving the fade.
            quad(pose, builder, c, col, alpha, p0, col, 0f, p1, col, 0f, c, col, alpha);
        }
    }

    // ===================================================================== beams

    private static void beam(Matrix4f pose, VertexConsumer builder, Vec3 cam, Vec3 from, Vec3 to,
                             int i, float t, ColossusSmash.Timeline line, float red) {
        // Beams start at tick 16 and fade in over the next 3 ticks.
        if (t < 16f) return;
        float in = Mth.m_14036_((t - 16f) / 3f, 0f, 1f);
        float charge = Mth.m_14036_((t - 16f) / line.charge(), 0f, 1f);
        float tension = (t >= line.full()) ? 1f : 0f;
        float alpha = in;
        float[] g = gold(red);
        Vec3 d = to.m_82546_(from);
        int n = 10;
        Vec3 prev = from;
        for (int k = 1; k <= n; k++) {
            float s = k / (float) n;
            Vec3 p = from.m_82549_(d.m_82490_(s));
            // The final point is left unjittered so the beam ends exactly on the fist. The
            // sin(s·π) envelope also keeps the jitter near zero close to both ends.
            if (k < n) {
                Vec3 view = cam.m_82546_(p).m_82541_();
                // The jitter direction is perpendicular to both the beam and the view, so the
                // crackle is visible from the camera rather than along the line of sight.
                Vec3 perp = d.m_82537_(view).m_82541_();
                float jag = Mth.m_14031_(t * 1.7f + s * 9f + i * 2f) * (0.06f + 0.04f * tension) * Mth.m_14031_(s * 3.1415927f);
                p = p.m_82549_(perp.m_82490_(jag));
            }
            // A bright spot travels along each beam, with its position given by the fractional
            // part of t·0.18 + i·0.25. At t = 20 and i = 0 it sits at s = 0.6, and s = 0.5 gets
            // pulse 0.4. Each circle's beam is offset by a quarter cycle.
            float pulse = Mth.m_14036_(1f - Math.abs(((t * 0.18f + i * 0.25f) % 1f) - s) * 6f, 0f, 1f);
            float wgt = (0.025f + 0.11f * charge + 0.05f * tension) * (1f + pulse * 0.8f);
            // Glowing strip + crisp bright core so it reads bright against sky/stone.
            strip(pose, builder, cam, prev, p, wgt, g, (0.45f + 0.30f * pulse) * alpha);
            strip(pose, builder, cam, prev, p, wgt * 0.35f, new float[]{1f, 1f, 1f}, 0.9f * alpha);
            prev = p;
        }
    }

    /** A camera-facing ribbon: a quad of width w between two centerline points. */
    private static void strip(Matrix4f pose, VertexConsumer builder, Vec3 cam, Vec3 a, Vec3 b,
                              float w, float[] col, float alpha) {
        Vec3 seg = b.m_82546_(a);
        // Zero-length segments are skipped because they give no direction for the side vector.
        if (seg.m_82556_() < 1.0e-6) return;
        // Crossing the segment with the direction to the camera gives a sideways vector, so the
        // ribbon faces the viewer.
        Vec3 side = seg.m_82537_(cam.m_82546_(a)).m_82541_().m_82490_(w);
        quad(pose, builder, a.m_82549_(side), col, alpha, b.m_82549_(side), col, alpha,
                b.m_82546_(side), col, alpha, a.m_82546_(side), col, alpha);
    }

    // ===================================================================== energy gauntlet + trail

    /** Bright gold charge around the fist while it winds back, flashing on the hit, with a slight flicker. */
    private static void fistGlow(Matrix4f pose, VertexConsumer builder, Vec3 cam, Vec3 left, Vec3 up,
                                 Vec3 feet, float yaw, boolean right, Vec3 fist, float t,
                                 ColossusSmash.Timeline line, float red) {
        if (t < 16f) return;
        float charge = Mth.m_14036_((t - 16f) / line.charge(), 0f, 1f);
        float power;
        // Power follows charge until full and holds at 1.2 until release. Then it drops to 1.6 and
        // falls linearly to 0 over 12 ticks; 6 ticks after release it is 0.8.
        if (t < line.full()) power = charge;                                  // winds up
        else if (t < line.release()) power = 1.2f;                            // held at full bright
        else power = 1.6f * Math.max(0f, 1f - (t - line.release()) / 12f);   // the hit flash, then fade
        if (power <= 0.01f) return;
        // A sawtooth with a period of about 5.6 ticks: bright for the first fifth of each cycle,
        // peaking at 0.4. It is active only before release.
        float flash = t < line.release() ? Mth.m_14036_(1f - ((t * 0.18f) % 1f) * 5f, 0f, 1f) * 0.4f : 0f;
        float flicker = 0.85f + 0.15f * Mth.m_14031_(t * 3.1f);
        float[] g = gold(red);

        // Glowing energy arm shoulder → fist.
        Vec3 shoulder = feet.m_82520_(0, 1.38, 0).m_82549_(ColossusSmash.side(yaw, right).m_82490_(0.36));
        // Four glow discs are placed at 2/5 through 5/5 of the way from shoulder to fist, each
        // larger the nearer it is to the fist.
        for (int k = 2; k <= 5; k++) {
            Vec3 p = shoulder.m_165921_(fist, k / 5f);
            glow(pose, builder, cam, left, up, p, (0.12f + 0.22f * power) * (k / 5f) * flicker, g, 0.4f * Math.min(1f, power + 0.2f));
        }
        // Bright core at the fist.
        float core = (0.25f + 0.75f * power + flash) * flicker;
        glow(pose, builder, cam, left, up, fist, core * 1.7f, g, 0.35f * Math.min(1f, power + 0.3f));
        glow(pose, builder, cam, left, up, fist, core, new float[]{1f, 1f, 1f}, 0.85f * Math.min(1f, power + 0.3f));
    }

    private static void glow(Matrix4f pose, VertexConsumer builder, Vec3 cam, Vec3 left, Vec3 up,
                             Vec3 c, float r, float[] col, float alpha) {
        Vec3 toCam = cam.m_82546_(c).m_82541_();
        // The disc is moved 0.25 toward the camera and laid in the camera's left/up plane, so it
        // always faces the viewer, in front of the point.
        Vec3 center = c.m_82549_(toCam.m_82490_(0.25));
        disc(pose, builder, center, left, up, r, col, alpha);
    }

    /** Gold energy trail through the fist's arc: brightest at the fist, fading behind it. */
    private static void trail(Matrix4f pose, VertexConsumer builder, Vec3 cam, Vec3 feet, float yaw,
                              boolean right, float t, ColossusSmash.Timeline line) {
        if (t < line.release() || t > line.impact() + 6) return;
        // The window covers at most 3 ticks of arc. With release = 50, t = 51 draws ticks 50–51,
        // and from t = 53 on it stays fixed at 50–53. At t = release the window is empty, so
        // nothing is drawn.
        float head = Math.min(t, line.release() + 3f);     // at most 3 ticks past release
        float tail = Math.max(line.release(), head - 3f);
        if (head - tail < 0.05f) return;
        // After impact the trail fades out over 6 ticks, matching the early return at impact + 6.
        float fade = t > line.impact() ? 1f - (t - line.impact()) / 6f : 1f;
        int n = 8;
        Vec3 prev = ColossusSmash.fistAt(feet, yaw, right, tail, line);
        for (int i = 1; i <= n; i++) {
            float k = i / (float) n;
            Vec3 p = ColossusSmash.fistAt(feet, yaw, right, Mth.m_14179_(k, tail, head), line);
            // gold glowing strip + white hot core
            strip(pose, builder, cam, prev, p, 0.32f * k, new float[]{1f, 0.85f, 0.45f}, 0.6f * fade * k);
            strip(pose, builder, cam, prev, p, 0.12f * k, new float[]{1f, 1f, 1f}, 0.9f * fade * k);
            prev = p;
        }
    }

    // ===================================================================== ground blast

    private static void blast(Matrix4f pose, VertexConsumer builder, Vec3 feet, float yaw,
                              float t, ColossusSmash.Timeline line) {
        float since = t - line.explode();
        if (since < 0 || since > 16) return;
        Vec3 f = ColossusSmash.front(yaw);
        Vec3 ax = new Vec3(-f.f_82481_, 0, f.f_82479_);
        Vec3 ay = new Vec3(0, 1, 0);
        Vec3 origin = feet.m_82520_(0, 1.3, 0).m_82549_(f.m_82490_(0.8));
        double tan = Math.tan(Math.toRadians(32.0));

        for (int k = 0; k < 6; k++) {
            // Six rings travel forward at 2.6 blocks per tick, each starting 2.2 blocks behind the
            // previous one. With since = 4 and k = 1, d = 8.2, radius ≈ 0.5 + 8.2 × tan 32° × 0.85
            // ≈ 4.86, and alpha ≈ 0.68 × 0.75 ≈ 0.51.
            float d = since * 2.6f - k * 2.2f;
            if (d <= 0.2f || d > 26f) continue;
            float r = (float) (0.5 + d * tan * 0.85);
            float alpha = (1f - d / 26f) * (1f - since / 16f);
            Vec3 c = origin.m_82549_(f.m_82490_(d));
            // Even-indexed rings are red and odd ones white, which alternates the rings of the
            // wave.
            float[] col = (k % 2 == 0) ? new float[]{1f, 0.25f, 0.15f} : new float[]{1f, 1f, 1f};
            ring(pose, builder, c, ax, ay, r, 0.12f + d * 0.02f, since * 0.2f, col, alpha);
        }
    }

    // ===================================================================== quad primitives

    /** Emit a quad plus a reverse-wound duplicate, with per-vertex color/alpha. p0→p1→p2→p3 winds around. */
    private static void quad(Matrix4f pose, VertexConsumer builder,
                             Vec3 p0, float[] c0, float a0, Vec3 p1, float[] c1, float a1,
                             Vec3 p2, float[] c2, float a2, Vec3 p3, float[] c3, float a3) {
        // Each call emits eight vertices. The second four repeat the first in reverse order, so
        // the surface is drawn from both sides.
        vertex(pose, builder, p0, c0, a0);
        vertex(pose, builder, p1, c1, a1);
        vertex(pose, builder, p2, c2, a2);
        vertex(pose, builder, p3, c3, a3);
        // back-face duplicate so culling never hides it
        vertex(pose, builder, p3, c3, a3);
        vertex(pose, builder, p2, c2, a2);
        vertex(pose, builder, p1, c1, a1);
        vertex(pose, builder, p0, c0, a0);
    }

    private static void vertex(Matrix4f pose, VertexConsumer builder, Vec3 p, float[] c, float a) {
        // Alpha is clamped here because callers can pass values above 1, such as the glow core
        // under the 1.6 hit-flash power.
        builder.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(c[0], c[1], c[2], Mth.m_14036_(a, 0f, 1f))
                .m_5752_();
    }
}
