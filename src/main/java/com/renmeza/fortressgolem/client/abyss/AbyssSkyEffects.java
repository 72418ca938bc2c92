/*
 * Sky rendering for the abyss dimension, in place of the vanilla sky. renderSky draws three layers
 * on a sphere of radius RADIUS around the view: an opaque gradient dome built with vtx, additive
 * nebula patches and twinkling stars built with blob, then a moon texture split into two drifting
 * halves by moonHalf. Every layer is dimmed by the eclipse value from AbyssClient, so the sky
 * darkens along with the fog. Depth writes, culling and blending are changed at the start and
 * restored before returning, and the star table is generated once and then reused.
 */
package com.renmeza.fortressgolem.client.abyss;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class AbyssSkyEffects extends DimensionSpecialEffects {

    public static final ResourceLocation ID = new ResourceLocation("fortressgolem", "abyss");
    private static final ResourceLocation MOON = new ResourceLocation("fortressgolem", "textures/environment/broken_moon.png");
    private static final float RADIUS = 100f;
    /**
     * Three floats per star (elevation, azimuth, twinkle seed), built on the first render from a
     * fixed seed.
     */
    private float[] stars;

    public AbyssSkyEffects() {
        // NaN cloud height and SkyType.NONE, so nothing of the vanilla sky is drawn and renderSky
        // supplies it all.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
        // Ignores both inputs, so the fog colour is the same at any brightness or time of day.
        return new Vec3(0.09, 0.04, 0.14);
    }

    @Override
    public boolean isFoggyAt(int x, int z) { return false; }

    // no clouds in the abyss
    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick,
                                PoseStack poseStack, double camX, double camY, double camZ,
                                Matrix4f projectionMatrix) {
        // Returning true tells the renderer clouds are handled, so none are drawn.
        return true;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        float time = ticks + partialTick;
        float eclipse = AbyssClient.eclipseStrength(partialTick);
        // The sky is drawn without fog; setupFog at the end restores it for the world.
        FogRenderer.setupNoFog();
        // No depth writes, so the sky never hides world geometry drawn later.
        RenderSystem.depthMask(false);
        // With culling off, every quad shows from inside the sphere whatever its winding.
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f pose = poseStack.last().pose();

        // --- void gradient dome ---
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buf = Tesselator.getInstance().getBuilder();
        buf.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // elevation bands from below the horizon up to the zenith
        float[] el = {-90, -10, 0, 12, 35, 90};
        float[][] col = {
                {0.02f, 0.0f, 0.04f},   // below horizon
                {0.10f, 0.03f, 0.16f},  // horizon band
                {0.16f, 0.05f, 0.24f},  // horizon glow
                {0.09f, 0.03f, 0.15f},  // mid
                {0.03f, 0.01f, 0.06f},  // upper
                {0.00f, 0.00f, 0.01f},  // zenith
        };
        // 32 segments per ring, 11.25 degrees each.
        int seg = 32;
        for (int i = 0; i + 1 < el.length; i++) {
            for (int s = 0; s < seg; s++) {
                float a0 = s * 6.2831855f / seg, a1 = (s + 1) * 6.2831855f / seg;
                // At full eclipse the dome keeps 30% of its colour.
                vtx(buf, pose, el[i], a0, col[i], 1f - eclipse * 0.7f);
                vtx(buf, pose, el[i], a1, col[i], 1f - eclipse * 0.7f);
                vtx(buf, pose, el[i + 1], a1, col[i + 1], 1f - eclipse * 0.7f);
                vtx(buf, pose, el[i + 1], a0, col[i + 1], 1f - eclipse * 0.7f);
            }
        }
        BufferUploader.drawWithShader(buf.end());

        // --- additive nebula + starlight ---
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        buf.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // A fixed seed gives the 14 patches the same layout every frame; only azimuth drifts with
        // time, at one of three speeds chosen by i % 3.
        RandomSource rnd = RandomSource.create(77);
        for (int i = 0; i < 14; i++) {
            float az = rnd.nextFloat() * 6.2831855f + time * 0.00005f * (1 + (i % 3));
            float elevation = 10 + rnd.nextFloat() * 60;
            float size = 18 + rnd.nextFloat() * 28;
            // Alpha ranges from 0.10 to 0.22 and reaches 0 at full eclipse.
            float a = (0.10f + rnd.nextFloat() * 0.12f) * (1f - eclipse);
            float r = 0.45f + rnd.nextFloat() * 0.3f, b = 0.7f + rnd.nextFloat() * 0.3f;
            blob(buf, pose, elevation, az, size, r, 0.15f, b, a);
        }
        if (stars == null) {
            // 600 floats hold 200 stars.
            stars = new float[600];
            RandomSource sr = RandomSource.create(4242);
            for (int i = 0; i < stars.length; i += 3) {
                // All stars sit between 0 and 85 degrees, above the horizon.
                stars[i] = sr.nextFloat() * 85;            // elevation
                stars[i + 1] = sr.nextFloat() * 6.2831855f; // azimuth
                stars[i + 2] = sr.nextFloat();             // twinkle seed
            }
        }
        for (int i = 0; i < stars.length; i += 3) {
            // The seed offsets each star's sine phase so they twinkle out of step; one cycle lasts
            // about 126 ticks.
            float tw = 0.5f + 0.5f * Mth.sin(time * 0.05f + stars[i + 2] * 40f);
            // Star half-size ranges from 0.25 to 0.6, larger for higher seeds.
            float s = 0.25f + stars[i + 2] * 0.35f;
            blob(buf, pose, stars[i], stars[i + 1], s, 0.85f, 0.85f, 1f, tw * (1f - eclipse * 0.9f));
        }
        BufferUploader.drawWithShader(buf.end());

        // --- the broken moon: two halves of one sprite, drifting apart ---
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, MOON);
        RenderSystem.defaultBlendFunc();
        // At full eclipse the moon keeps 15% opacity.
        float alpha = 1f - eclipse * 0.85f;
        poseStack.pushPose();
        // The rotations tilt the moon away from the zenith.
        poseStack.mulPose(Axis.YP.rotationDegrees(-30));
        poseStack.mulPose(Axis.XP.rotationDegrees(-38));
        // Offset swings between 0.9 and 1.5 over about 628 ticks.
        float split = 1.2f + Mth.sin(time * 0.01f) * 0.3f;
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        // The left half uses texture u 0 to 0.5 shifted by -split and the right half 0.5 to 1
        // shifted by +split, so a gap of 2 * split opens between them.
        moonHalf(poseStack.last().pose(), 0f, 0.5f, -split, 22f);
        moonHalf(poseStack.last().pose(), 0.5f, 1f, split, 22f);
        // Shader colour is reset so later draws are not tinted by the moon alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        poseStack.popPose();

        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        setupFog.run();
        // Returning true skips the vanilla sky.
        return true;
    }

    private static void vtx(BufferBuilder buf, Matrix4f m,
                            float elevation, float az, float[] c, float k) {
        float e = elevation * Mth.DEG_TO_RAD;
        // Elevation and azimuth map to a point on the sphere with y up and azimuth 0 along +z.
        float x = Mth.cos(e) * Mth.sin(az) * RADIUS;
        float y = Mth.sin(e) * RADIUS;
        float z = Mth.cos(e) * Mth.cos(az) * RADIUS;
        // Colour is scaled by k and stays opaque.
        buf.vertex(m, x, y, z).color(c[0] * k, c[1] * k, c[2] * k, 1f).endVertex();
    }

    private static void blob(BufferBuilder buf, Matrix4f m,
                             float elevation, float az, float size, float r, float g, float b, float a) {
        float e = elevation * Mth.DEG_TO_RAD;
        Vec3 dir = new Vec3(Mth.cos(e) * Mth.sin(az), Mth.sin(e), Mth.cos(e) * Mth.cos(az));
        // The reference axis switches near the poles, where a cross product with straight up would
        // collapse to zero.
        Vec3 up = Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // s1 and s2 are perpendicular to dir and to each other, both of length size, giving a
        // square 2 * size wide facing the centre.
        Vec3 s1 = dir.cross(up).normalize().scale(size);
        Vec3 s2 = dir.cross(s1).normalize().scale(size);
        // The quad sits 5 units inside the dome radius.
        Vec3 c = dir.scale(RADIUS - 5);
        Vec3[] corners = {
                c.add(s1).add(s2), c.add(s1).subtract(s2), c.subtract(s1).subtract(s2), c.subtract(s1).add(s2)
        };
        for (Vec3 v : corners) buf.vertex(m, (float) v.x, (float) v.y, (float) v.z).color(r, g, b, a).endVertex();
    }

    private static void moonHalf(Matrix4f m, float u0, float u1, float offset, float size) {
        // Each half starts and draws its own buffer at once.
        BufferBuilder buf = Tesselator.getInstance().getBuilder();
        buf.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // Each half maps its u range onto the matching x range of a 2 * size square, e.g. size 22
        // and u 0 to 0.5 gives x from -22 to 0 before the offset.
        float x0 = -size + u0 * 2 * size + offset, x1 = -size + u1 * 2 * size + offset;
        // The quad lies flat at height 90 in the rotated frame.
        float y = 90;
        buf.vertex(m, x0, y, -size).uv(u0, 0).endVertex();
        buf.vertex(m, x1, y, -size).uv(u1, 0).endVertex();
        buf.vertex(m, x1, y, size).uv(u1, 1).endVertex();
        buf.vertex(m, x0, y, size).uv(u0, 1).endVertex();
        BufferUploader.drawWithShader(buf.end());
    }
}
