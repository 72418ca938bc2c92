/*
 * Draws an animated sky dome and a glowing floor in world space while either gauntlet cinematic
 * runs and the backdrop setting is on. Each frame, the level-render handler acts at one render
 * stage only: it picks the warm or cool style, clears depth, draws the eye-centred dome and its
 * stars with depth testing off, then draws the floor, rings and spokes at the cinematic's stage
 * center. Every batch goes through the shared tesselator buffer, which is begun, filled and
 * uploaded one batch at a time, so batches must not interleave. A separate helper tests whether an
 * entity's box hides a point from the camera.
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.renmeza.fortressgolem.config.ClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * In-world stage for the gauntlet cinematics, drawn as plain world geometry
 * at {@code AFTER_CUTOUT_BLOCKS} using Tesselator.
 *
 * <ul>
 *   <li><b>backdrop dome</b> — gradient sky sphere (warm orange/red for the Runic
 *       strike, cool blue for the Colossus), plus procedural stars/embers, all
 *       anchored to the camera so it reads as a sky the player is standing in.</li>
 *   <li><b>stage floor</b> — dark disc fading out toward its edge, with additive
 *       rings and radial spokes that rotate with game time.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fortressgolem", value = Dist.CLIENT)
public final class CinematicStage {

    /**
     * Only FIRE is ever tested here; any other value, NIGHT included, takes the cool branch in
     * palette, stars and floor.
     */
    public static final int FIRE = 0; // warm — Runic Strike
    public static final int NIGHT = 1; // cool — Colossus

    private CinematicStage() {}

    /**
     * Gate for the whole stage: the client setting must be on and at least one of the two
     * cinematics must report itself active, or onRenderLevel returns at once.
     */
    public static boolean backdropOn() {
        return ClientConfig.ULTI_BACKDROP.get()
                && (RunicStrikeCinematic.isActive() || ColossusCinematic.isActive());
    }

    /**
     * Shared camera-occlusion test: true when the eye point is inside the
     * entity's (slightly inflated) box, or when the line of sight to the
     * given point crosses the box.
     */
    public static boolean blocksView(Entity e, Vec3 cam, @Nullable Vec3 head) {
        // The box is grown by 0.25 on every side, so a camera grazing the entity still counts as
        // blocked.
        AABB box = e.m_20191_().m_82400_(0.25D);
        if (box.m_82390_(cam)) return true;
        // With no head point only the containment test applies. A head point lying inside the box
        // gives false; otherwise any hit of the camera-to-head segment on the box gives true.
        return head != null && !box.m_82390_(head) && box.m_82371_(cam, head).isPresent();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The handler fires for every render stage; all but this one are ignored, so the stage is
        // drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS || !backdropOn()) return;
        Minecraft mc = Minecraft.m_91087_();
        // The fallback center below reads this same field, so it must be non-null before going
        // further.
        if (mc.f_91074_ == null) return;
        // Same precedence as the center below: Runic wins whenever active, and NIGHT covers every
        // other case.
        int style = RunicStrikeCinematic.isActive() ? FIRE : NIGHT;

        Vec3 cam = event.getCamera().m_90583_();
        // the Runic stage wins if both are somehow active.
        Vec3 center = RunicStrikeCinematic.isActive()
                ? RunicStrikeCinematic.stageCenter() : ColossusCinematic.stageCenter();
        // With no reported stage center, the stage falls back to a point taken from the same
        // client field at the current partial tick.
        if (center == null) center = mc.f_91074_.m_20318_(event.getPartialTick());
        // Game time plus partial tick gives a continuous clock, so rotation, drift and twinkle
        // move smoothly between ticks.
        float time = mc.f_91073_.m_46467_() + event.getPartialTick();
        // Dome and floor share this matrix; the dome passes raw coordinates so it stays centred on
        // the eye, while the floor gets positions relative to the camera.
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();

        // clear depth so the stage draws over the world already rendered.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        // Set once and reused by every batch below, all begun with the same vertex format.
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Culling off lets the dome be seen from inside and the floor show whatever its triangle
        // winding.
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The sky is drawn with depth test and depth write off, so anything
        // drawn after it ends up in front.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        dome(pose, style, time);
        // Depth is restored before the floor so floor, rings and spokes are depth-tested; after
        // the clear they only compete with each other.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        floor(pose, center.m_82546_(cam), style, time);
        RenderSystem.enableCull();
        // Cull and blend are reset on the way out; depth test and depth mask stay enabled.
        RenderSystem.disableBlend();
    }

    /** {zenith, horizon, nadir} colors; nadir also tints the floor. */
    private static int[][] palette(int style) {
        // Index 0 is zenith, 1 horizon, 2 nadir, each an RGB triple in 0–255; a new array is built
        // on every call.
        return style == FIRE
                ? new int[][]{{40, 6, 6}, {255, 110, 30}, {12, 4, 4}} // deep red → orange bloom → near-black
                : new int[][]{{4, 8, 30}, {30, 80, 150}, {4, 6, 14}};
    }

    // --- backdrop dome -----------------------------------------------------

    private static void dome(Matrix4f m, int style, float time) {
        int[][] pal = palette(style);
        float r = 60f;
        // Radius 60, 16 latitude bands from −π/2 to +π/2 and 32 longitude slices; each cell is two
        // triangles, 16 × 32 × 6 = 3072 vertices per frame.
        int lat = 16, lon = 32;
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < lat; i++) {
            float v0 = -(float) Math.PI / 2 + (float) Math.PI * i / lat;
            float v1 = -(float) Math.PI / 2 + (float) Math.PI * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                float u0 = 2 * (float) Math.PI * j / lon;
                float u1 = 2 * (float) Math.PI * (j + 1) / lon;
                // Cell corners in order around the cell; index lists 0,1,2 and 0,2,3 split it
                // along the 0–2 diagonal.
                float[][] q = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
                int[] tri = {0, 1, 2, 0, 2, 3};
                for (int k : tri) {
                    float u = q[k][0], v = q[k][1];
                    // v is elevation: y is sin v · r and the horizontal radius shrinks by cos v
                    // toward the poles.
                    float px = Mth.m_14089_(v) * Mth.m_14089_(u) * r;
                    float py = Mth.m_14031_(v) * r;
                    float pz = Mth.m_14089_(v) * Mth.m_14031_(u) * r;
                    // Colour is computed per vertex, so the gradient is interpolated across each
                    // triangle; every vertex is opaque.
                    int[] c = skyColor(pal, v, u, time);
                    bb.m_252986_(m, px, py, pz).m_6122_(c[0], c[1], c[2], 255).m_5752_();
                }
            }
        }
        // Must upload before stars, which begins a new batch on the same builder.
        BufferUploader.m_231202_(bb.m_231175_());
        stars(m, style, time);
    }

    private static int[] skyColor(int[][] pal, float v, float u, float time) {
        float t, fa, fb;
        // band runs 0.80–1.00 and shifts with time, u and v, giving slowly moving stripes up to a
        // fifth darker.
        float band = 0.90f + 0.10f * Mth.m_14031_(u * 3f + time * 0.03f + v * 2f);
        if (Mth.m_14031_(v) >= 0) {
            // Exponent below 1 pushes t up fast: at v = π/6, sin v = 0.5, t ≈ 0.68, so FIRE red is
            // 255 + 0.68 × (40 − 255) ≈ 108 before band.
            t = (float) Math.pow(Mth.m_14031_(v), 0.55); // horizon → zenith
            fa = pal[1][0]; fb = pal[0][0];
            float fa2 = pal[1][1], fb2 = pal[0][1];
            float fa3 = pal[1][2], fb3 = pal[0][2];
            // Blending two 0–255 values with t in 0–1, then scaling by band ≤ 1, keeps each
            // channel in range; the cast truncates.
            return new int[]{(int) (Mth.m_14179_(t, fa, fb) * band), (int) (Mth.m_14179_(t, fa2, fb2) * band), (int) (Mth.m_14179_(t, fa3, fb3) * band)};
        } else {
            // Exponent 0.35 darkens faster still: at v = −π/4, −sin v ≈ 0.707 and t ≈ 0.89,
            // already near the nadir colour.
            t = (float) Math.pow(-Mth.m_14031_(v), 0.35); // horizon → nadir
            fa = pal[1][0]; fb = pal[2][0];
            float fa2 = pal[1][1], fb2 = pal[2][1];
            float fa3 = pal[1][2], fb3 = pal[2][2];
            return new int[]{(int) (Mth.m_14179_(t, fa, fb) * band), (int) (Mth.m_14179_(t, fa2, fb2) * band), (int) (Mth.m_14179_(t, fa3, fb3) * band)};
        }
    }

    /** Procedural twinkling stars on the dome, drawn additively; in the fire style they drift upward like embers. */
    private static void stars(Matrix4f m, int style, float time) {
        // A fresh generator with a fixed seed replays the same sequence each call, so every frame
        // places the same 160 stars; the per-star draws (u, v, then size) must keep this order or
        // the layout changes.
        RandomSource rng = RandomSource.m_216335_(77L);
        // Additive: colour scaled by alpha is added to what is already drawn.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < 160; i++) {
            // Random base longitude plus a slow time rotation, three times faster in FIRE.
            float u = rng.m_188501_() * (float) Math.PI * 2f + time * 0.002f * (style == FIRE ? 3f : 1f);
            // Elevation spans about −0.24 to 1.18 radians, mostly above the horizon with a few
            // stars just below.
            float v = (rng.m_188501_() * 0.9f - 0.15f) * (float) Math.PI / 2f;
            // Radius 55 sits inside the 60-unit dome; with depth testing off, stars show because
            // they are drawn after it.
            float r = 55f;
            float px = Mth.m_14089_(v) * Mth.m_14089_(u) * r;
            // In FIRE each star rises 0.15 per tick through a 40-unit cycle from −10 to 30; i · 7
            // staggers the wraps, e.g. star 3 at time 0 sits at 21 − 10 = 11.
            float py = Mth.m_14031_(v) * r + (style == FIRE ? ((time * 0.15f + i * 7) % 40f) - 10f : 0f);
            float pz = Mth.m_14089_(v) * Mth.m_14031_(u) * r;
            float s = 0.12f + rng.m_188501_() * 0.25f;
            // tw runs 0–1 with per-star phase i, so alpha ranges 0–200.
            float tw = 0.5f + 0.5f * Mth.m_14031_(time * 0.2f + i);
            int a = (int) (200 * tw);
            int cr = style == FIRE ? 255 : 255, cg = style == FIRE ? 140 : 220, cb = style == FIRE ? 40 : 120;
            // a tiny vertical diamond
            bb.m_252986_(m, px - s, py, pz).m_6122_(cr, cg, cb, 0).m_5752_();
            // Side points have alpha 0 and the top and bottom points alpha a, so each diamond,
            // always in the x–y plane, fades out sideways.
            bb.m_252986_(m, px, py + s, pz).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, px + s, py, pz).m_6122_(cr, cg, cb, 0).m_5752_();
            bb.m_252986_(m, px - s, py, pz).m_6122_(cr, cg, cb, 0).m_5752_();
            bb.m_252986_(m, px, py - s, pz).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, px + s, py, pz).m_6122_(cr, cg, cb, 0).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());
        // Restores normal blending so later batches are not additive.
        RenderSystem.defaultBlendFunc();
    }

    // --- stage floor -------------------------------------------------------

    private static void floor(Matrix4f m, Vec3 rel, int style, float time) {
        int[][] pal = palette(style);
        // The disc sits 0.01 below the stage center; rings and spokes are lifted 0.005 above the
        // disc.
        float y = (float) rel.f_82480_ - 0.01f;
        float cx = (float) rel.f_82479_, cz = (float) rel.f_82481_;
        int segs = 48;
        // Opaque disc to 18, then an annulus fading out by 45.
        float innerR = 18f, outerR = 45f;

        // Nadir raised by (8, 8, 10): FIRE {12,4,4} gives {20,12,14}, and the disc center is
        // lifted further to {30,22,26}.
        int[] base = {pal[2][0] + 8, pal[2][1] + 8, pal[2][2] + 10};
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        for (int i = 0; i < segs; i++) {
            float a0 = 2 * (float) Math.PI * i / segs;
            float a1 = 2 * (float) Math.PI * (i + 1) / segs;
            // dark inner disc
            bb.m_252986_(m, cx, y, cz).m_6122_(base[0] + 10, base[1] + 10, base[2] + 12, 255).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a0) * innerR, y, cz + Mth.m_14031_(a0) * innerR).m_6122_(base[0], base[1], base[2], 255).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a1) * innerR, y, cz + Mth.m_14031_(a1) * innerR).m_6122_(base[0], base[1], base[2], 255).m_5752_();
            // outer annulus fading to transparent
            bb.m_252986_(m, cx + Mth.m_14089_(a0) * innerR, y, cz + Mth.m_14031_(a0) * innerR).m_6122_(base[0], base[1], base[2], 255).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a0) * outerR, y, cz + Mth.m_14031_(a0) * outerR).m_6122_(base[0], base[1], base[2], 0).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a1) * outerR, y, cz + Mth.m_14031_(a1) * outerR).m_6122_(base[0], base[1], base[2], 0).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a0) * innerR, y, cz + Mth.m_14031_(a0) * innerR).m_6122_(base[0], base[1], base[2], 255).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a1) * outerR, y, cz + Mth.m_14031_(a1) * outerR).m_6122_(base[0], base[1], base[2], 0).m_5752_();
            bb.m_252986_(m, cx + Mth.m_14089_(a1) * innerR, y, cz + Mth.m_14031_(a1) * innerR).m_6122_(base[0], base[1], base[2], 255).m_5752_();
        }
        // Uploaded before the additive batch reuses the builder.
        BufferUploader.m_231202_(bb.m_231175_());

        // Additive rings and spokes, turning with game time.
        RenderSystem.depthMask(false);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        int rr = 255, rg = style == FIRE ? 120 : 200, rb = style == FIRE ? 30 : 90;
        bb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Three rings at radii 4.2, 3.4 and 1.6 with half-widths 0.08, 0.05 and 0.05; the middle
        // one turns backward and the inner one fastest.
        ring(bb, m, cx, y + 0.005f, cz, 4.2f, 0.08f, time * 0.01f, rr, rg, rb, 170);
        ring(bb, m, cx, y + 0.005f, cz, 3.4f, 0.05f, -time * 0.015f, rr, rg, rb, 130);
        ring(bb, m, cx, y + 0.005f, cz, 1.6f, 0.05f, time * 0.02f, rr, rg, rb, 150);
        // Twelve spokes 30° apart bridge radius 1.6 to 3.4 and turn at the outer ring's rate.
        for (int sp = 0; sp < 12; sp++) {
            float a = time * 0.01f + sp * 2 * (float) Math.PI / 12f;
            spoke(bb, m, cx, y + 0.005f, cz, a, 1.6f, 3.4f, 0.04f, rr, rg, rb, 110);
        }
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(true);
    }

    /**
     * w is a half-width, so each segment spans r − w to r + w; 40 of the 48 segments are drawn, as
     * 8 dashes of 5, and phase turns the whole ring.
     */
    private static void ring(BufferBuilder bb, Matrix4f m, float cx, float y, float cz, float r, float w, float phase, int cr, int cg, int cb, int a) {
        int segs = 48;
        for (int i = 0; i < segs; i++) {
            if (i % 6 == 5) continue; // skip every sixth segment for a dashed ring
            float a0 = phase + 2 * (float) Math.PI * i / segs;
            float a1 = phase + 2 * (float) Math.PI * (i + 1) / segs;
            float x0i = cx + Mth.m_14089_(a0) * (r - w), z0i = cz + Mth.m_14031_(a0) * (r - w);
            float x0o = cx + Mth.m_14089_(a0) * (r + w), z0o = cz + Mth.m_14031_(a0) * (r + w);
            float x1i = cx + Mth.m_14089_(a1) * (r - w), z1i = cz + Mth.m_14031_(a1) * (r - w);
            float x1o = cx + Mth.m_14089_(a1) * (r + w), z1o = cz + Mth.m_14031_(a1) * (r + w);
            // Each segment is two triangles, inner0–outer0–outer1 and inner0–outer1–inner1, in one
            // flat colour.
            bb.m_252986_(m, x0i, y, z0i).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, x0o, y, z0o).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, x1o, y, z1o).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, x0i, y, z0i).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, x1o, y, z1o).m_6122_(cr, cg, cb, a).m_5752_();
            bb.m_252986_(m, x1i, y, z1i).m_6122_(cr, cg, cb, a).m_5752_();
        }
    }

    private static void spoke(BufferBuilder bb, Matrix4f m, float cx, float y, float cz, float a, float r0, float r1, float w, int cr, int cg, int cb, int alpha) {
        // (dx, dz) is the unit direction at angle a and (px, pz) its perpendicular scaled by w,
        // giving a strip 2w wide (0.08 for w = 0.04) from r0 to r1.
        float dx = Mth.m_14089_(a), dz = Mth.m_14031_(a);
        float px = -dz * w, pz = dx * w;
        // Two triangles share the diagonal from the r0 + p corner to the r1 − p corner.
        bb.m_252986_(m, cx + dx * r0 + px, y, cz + dz * r0 + pz).m_6122_(cr, cg, cb, alpha).m_5752_();
        bb.m_252986_(m, cx + dx * r1 + px, y, cz + dz * r1 + pz).m_6122_(cr, cg, cb, alpha).m_5752_();
        bb.m_252986_(m, cx + dx * r1 - px, y, cz + dz * r1 - pz).m_6122_(cr, cg, cb, alpha).m_5752_();
        bb.m_252986_(m, cx + dx * r0 + px, y, cz + dz * r0 + pz).m_6122_(cr, cg, cb, alpha).m_5752_();
        bb.m_252986_(m, cx + dx * r1 - px, y, cz + dz * r1 - pz).m_6122_(cr, cg, cb, alpha).m_5752_();
        bb.m_252986_(m, cx + dx * r0 - px, y, cz + dz * r0 - pz).m_6122_(cr, cg, cb, alpha).m_5752_();
    }
}
