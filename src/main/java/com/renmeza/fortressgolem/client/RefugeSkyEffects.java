/*
 * Replaces the dimension's sky with one drawn each frame from the palette returned by
 * ClientRefugeSky.current(), and also supplies the fog tint, the lightmap colors and the choice of
 * whether clouds are drawn. renderSky first draws a vertex-colored dome with normal blending. It
 * then switches to additive blending for two cached star layers, time-seeded shooting stars,
 * aurora curtains and the textured sun and moon quads, restores the GL state and runs the fog
 * callback. Every sky position comes from direction(), which turns an elevation and azimuth in
 * degrees into a unit vector that each part scales to a radius of 100 or less. The two star
 * buffers are the only state kept between frames, and they are built on the first frame that shows
 * stars.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Cielo completamente propio: además de ocultar las nubes, el cielo vanilla se sustituye
 * por uno dibujado con Tesselator — cúpula de horizonte a cenit, estrellas multicolor,
 * Vía Láctea, aurora, cuerpos celestes y estrellas fugaces con estela — todo a partir
 * del Palette de {@link ClientRefugeSky}.
 */
public class RefugeSkyEffects extends DimensionSpecialEffects {

    /**
     * Identifier under which these effects are looked up, in the fortressgolem namespace.
     */
    public static final ResourceLocation ID = new ResourceLocation("fortressgolem", "refugio");

    /**
     * Textures drawn by drawBody. RING is reused, tinted and spinning, as a halo behind both the
     * sun and the moon.
     */
    private static final ResourceLocation SUN = new ResourceLocation("fortressgolem", "textures/environment/sun.png");
    private static final ResourceLocation MOON = new ResourceLocation("fortressgolem", "textures/environment/moon.png");
    private static final ResourceLocation RING = new ResourceLocation("fortressgolem", "textures/environment/rune_ring.png");

    /**
     * Radius of the dome and the star field. Shooting stars sit at RADIUS - 3, the aurora at
     * RADIUS - 5 and the bodies at RADIUS - 10, so they lie inside the dome.
     */
    private static final float RADIUS = 100F;

    /** Anillos de elevación de la cúpula, del nadir al cenit (bandas bajo el horizonte para crepúsculo). */
    private static final float[] DOME_ELEVATIONS = {-90F, -40F, -12F, -3F, 0F, 4F, 10F, 18F, 28F, 40F, 55F, 72F, 90F};
    /**
     * Each band is split into 48 quads of 7.5 degrees of azimuth, so the 12 bands between the 13
     * elevations give 576 quads.
     */
    private static final int DOME_SEGMENTS = 48;

    /** Colores de estrella posibles (blanco, azul frío, oro, violeta, turquesa mágica). */
    private static final float[][] STAR_TINTS = {
            {1.00F, 1.00F, 1.00F}, {0.75F, 0.85F, 1.00F}, {1.00F, 0.90F, 0.70F},
            {0.85F, 0.72F, 1.00F}, {0.62F, 1.00F, 0.92F}
    };

    /**
     * Two star layers built from different seeds, created together on the first drawStars call and
     * kept for the life of this object.
     */
    private VertexBuffer starsA;
    private VertexBuffer starsB;

    /**
     * The first super argument is the cloud height, and the last flag leaves the lightmap to
     * adjustLightmapColors below.
     */
    public RefugeSkyEffects() {
        // la iluminación la controla ClientRefugeSky mediante adjustLightmapColors
        super(192F, true, SkyType.NORMAL, false, false);
    }

    /**
     * Each channel is mapped from brightness b in 0..1 to a scale of b*0.94+0.06 (0.91 and 0.09
     * for blue). At b=0 the fog keeps 6% red and green and 9% blue, and at b=1 the scale is
     * exactly 1.
     */
    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // escala el color de niebla con un piso mínimo, algo más azulado
        return fogColor.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
    }

    /**
     * Returning false for every column keeps the close, thick fog off everywhere.
     */
    @Override
    public boolean m_5781_(int x, int z) {
        return false; // sin niebla densa en ninguna posición
    }

    /**
     * Builds one lightmap cell: pixelX indexes the block-light level and pixelY the sky-light
     * level, and the result is written into colors.
     */
    @Override
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken,
                                     float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        // The palette is read once here and used for both the sky factor and its tint.
        ClientRefugeSky.Palette p = ClientRefugeSky.current();

        // conservamos el parpadeo de la luz de bloques del vanilla
        float blockLevel = LightTexture.m_234316_(level.m_6042_(), pixelX) * blockLightRedFlicker;
        // Red follows the block level, while green and blue fall off faster, which gives warm
        // torchlight. At level 1 all three are 1. At level 0.5 green is 0.5*0.82=0.41 and blue is
        // 0.5*0.55=0.275.
        Vector3f row = new Vector3f(blockLevel, blockLevel * ((blockLevel * 0.6f + 0.4f) * 0.6f + 0.4f),
                blockLevel * (blockLevel * blockLevel * 0.6f + 0.4f));

        // luz de cielo del palette, teñida y con piso suave para que nunca haya negrura total
        float sky = LightTexture.m_234316_(level.m_6042_(), pixelY) * (p.light() * 0.95f + 0.05f);
        // The tint is copied before mul, so the palette's own vector is not changed.
        row.add(new Vector3f(p.lightTint()).mul(sky));

        // un poco de gris ambiental para que nada quede plano
        row.lerp(new Vector3f(0.75f, 0.75f, 0.75f), 0.04f);
        // After the 4% pull toward grey, a fully black cell ends up at 0.03.
        colors.set(row);
    }

    /**
     * Returning true makes the caller treat clouds as already handled, so vanilla clouds are
     * skipped whenever the palette's clouds value is below 0.5. They are drawn normally at 0.5 and
     * above.
     */
    @Override
    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                                double camX, double camY, double camZ, Matrix4f projectionMatrix) {
        return ClientRefugeSky.current().clouds() < 0.5f;
    }

    /**
     * Returning true tells the caller the whole sky was drawn here, so the vanilla sky is not
     * drawn.
     */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack,
                             Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        ClientRefugeSky.Palette p = ClientRefugeSky.current();
        // Partial ticks keep the star spin, twinkle, shooting stars and aurora smooth between game
        // ticks.
        float time = ticks + partialTick;

        // The sun and moon directions are computed once and shared by the dome glow, the
        // shooting-star axis and the body quads.
        Vector3f sunDir = direction(p.sunEl(), p.sunAz());
        Vector3f moonDir = direction(p.moonEl(), p.moonAz());

        FogRenderer.m_109017_(); // aplica el color de niebla del nivel
        // The sky must not write depth, or it would hide the world drawn after it. Culling is
        // turned off because the dome is seen from inside and the strips are built with mixed
        // winding.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The top pose matrix carries the camera rotation; every immediate-mode part below
        // transforms its vertices by it.
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // The dome is drawn first with the default blend and opaque vertices, so it forms the base
        // that later layers add light onto.
        drawDome(pose, p, sunDir, moonDir);

        // From here on, color is added as src*alpha + dst (additive glow), while the framebuffer
        // alpha is simply overwritten.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

        // Shooting stars appear only together with stars. Their strength is the star value times
        // 1.6, clamped to 1, so stars at 0.5 give 0.8 and anything from 0.625 up gives full
        // meteors.
        if (p.stars() > 0.01f) {
            drawStars(poseStack, projectionMatrix, p.stars(), time);
            float deep = Mth.m_14036_(p.stars() * 1.6f, 0f, 1f);
            if (deep > 0.01f) {
                drawShootingStars(pose, deep, time, moonDir);
            }
        }

        if (p.aurora() > 0.01f) {
            drawAurora(pose, p.aurora(), time);
        }

        // Below -15 degrees of elevation the sun and its halo are skipped entirely.
        if (p.sunAlpha() > 0.01f && p.sunEl() > -15f) {
            // halo de runas detrás del sol
            drawBody(pose, RING, sunDir, p.sunSize() * 1.9f, time * 0.15f, 1.00f, 0.84f, 0.50f, p.sunAlpha() * 0.55f);
            drawBody(pose, SUN, sunDir, p.sunSize(), 0f, 1f, 1f, 1f, p.sunAlpha());
        }
        if (p.moonAlpha() > 0.01f) {
            // The moon halo is twice the moon's size, tinted cool and spins the opposite way at
            // 0.10 degrees per tick.
            drawBody(pose, RING, moonDir, p.moonSize() * 2.0f, -time * 0.10f, 0.55f, 0.90f, 1.00f, p.moonAlpha() * 0.6f);
            drawBody(pose, MOON, moonDir, p.moonSize(), 0f, 1f, 1f, 1f, p.moonAlpha());
        }

        // Every state changed above is put back to its default before handing the fog setup back
        // to the caller.
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        setupFog.run();
        return true; // cielo personalizado completo
    }

    /**
     * Degrees become radians (0.017453292 is pi/180), and the vector is unit length. Azimuth 0 at
     * elevation 0 points to -Z, azimuth 90 points to +X, and elevation 90 points straight up (+Y).
     */
    private static Vector3f direction(float elevation, float azimuth) {
        float el = elevation * 0.017453292F;
        float az = azimuth * 0.017453292F;
        return new Vector3f(Mth.m_14031_(az) * Mth.m_14089_(el), Mth.m_14031_(el), -Mth.m_14089_(az) * Mth.m_14089_(el));
    }

    // ---- cúpula ----

    private void drawDome(Matrix4f pose, ClientRefugeSky.Palette p, Vector3f sunDir, Vector3f moonDir) {
        // Draws the vertex-colored dome as one batch, using a position-and-color shader and
        // format.
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // Each band runs from one listed elevation to the next. The quad corners are lower/az0,
        // upper/az0, upper/az1, lower/az1, and the colors are set per vertex, so gradients
        // interpolate across each quad.
        for (int i = 0; i < DOME_ELEVATIONS.length - 1; i++) {
            for (int j = 0; j < DOME_SEGMENTS; j++) {
                float az0 = j * 360F / DOME_SEGMENTS;
                float az1 = (j + 1) * 360F / DOME_SEGMENTS;
                domeVertex(bb, pose, p, DOME_ELEVATIONS[i], az0, sunDir, moonDir);
                domeVertex(bb, pose, p, DOME_ELEVATIONS[i + 1], az0, sunDir, moonDir);
                domeVertex(bb, pose, p, DOME_ELEVATIONS[i + 1], az1, sunDir, moonDir);
                domeVertex(bb, pose, p, DOME_ELEVATIONS[i], az1, sunDir, moonDir);
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * A vertex's color depends only on its elevation and on how close its direction is to the sun
     * and moon. Shared corners of neighboring quads therefore get the same color, and the dome
     * shows no seams.
     */
    private static void domeVertex(BufferBuilder bb, Matrix4f pose, ClientRefugeSky.Palette p, float elevation,
                                   float azimuth, Vector3f sunDir, Vector3f moonDir) {
        Vector3f dir = direction(elevation, azimuth);
        Vector3f color;
        if (elevation >= 0f) {
            // horizonte -> cenit con curva de raíz cuadrada
            float t = (float) Math.pow(elevation / 90f, 0.5);
            color = new Vector3f(p.horizon()).lerp(p.zenith(), t);
        } else {
            // bajo el horizonte se funde hacia un cenit oscurecido
            color = new Vector3f(p.horizon()).lerp(new Vector3f(p.zenith()).mul(0.6f), Math.min(1f, -elevation / 40f));
        }
        // halos de sol y luna cerca del disco
        float sun = (float) Math.pow(Math.max(0f, dir.dot(sunDir)), 5.0) * p.sunGlow() * p.sunAlpha();
        float moon = (float) Math.pow(Math.max(0f, dir.dot(moonDir)), 8.0) * p.moonGlow() * p.moonAlpha();
        color.add(new Vector3f(p.glow()).mul(sun + moon));

        // Glow is added without limit, so each channel is capped at 1 here. The alpha is always 1,
        // which keeps the dome opaque.
        bb.m_252986_(pose, dir.x() * RADIUS, dir.y() * RADIUS, dir.z() * RADIUS)
                .m_85950_(Math.min(color.x(), 1f), Math.min(color.y(), 1f), Math.min(color.z(), 1f), 1f)
                .m_5752_();
    }

    // ---- estrellas multicolor + Vía Láctea ----

    private void drawStars(PoseStack poseStack, Matrix4f projection, float alpha, float time) {
        // Both layers are built on first use, from fixed seeds, so the star field is the same
        // every session.
        if (starsA == null) {
            starsA = buildStars(10842L);
            starsB = buildStars(77311L);
        }
        // The push is matched by the pop at the end. The field is tilted by 28 degrees and then
        // spun by 0.004 degrees per tick, which is one full turn every 90000 ticks.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-28F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 0.004F));

        // parpadeo suave intercambiando opacidad entre las dos capas
        float twinkle = Mth.m_14031_(time * 0.045F) * 0.22F;
        RenderSystem.setShaderColor(1F, 1F, 1F, alpha * (0.78F + twinkle));
        starsA.m_85921_();
        starsA.m_253207_(poseStack.m_85850_().m_252922_(), projection, GameRenderer.m_172811_());
        RenderSystem.setShaderColor(1F, 1F, 1F, alpha * (0.78F - twinkle));
        starsB.m_85921_();
        starsB.m_253207_(poseStack.m_85850_().m_252922_(), projection, GameRenderer.m_172811_());
        // The buffer is unbound and the shader color reset, so later immediate-mode draws are not
        // affected.
        VertexBuffer.m_85931_();

        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        poseStack.m_85849_();
    }

    /**
     * Construye un campo de estrellas: hasta 800 dispersas por toda la esfera + 700 en una
     * franja que simula la Vía Láctea (cruza el campo en diagonal). Cada una es un
     * quad corto de color variado (con alguna estrella más grande).
     */
    private static VertexBuffer buildStars(long seed) {
        // A seeded source makes every call with the same seed produce the same field.
        RandomSource rnd = RandomSource.m_216335_(seed);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // normal del plano de la banda de la Vía Láctea y dos ejes dentro de ese plano
        Vector3f bandNormal = new Vector3f(0.35f, 0.55f, 0.75f).normalize();
        // bandU is the normal crossed with world up. It is nonzero because the fixed normal is not
        // vertical, and bandU and bandV then span the band's great circle.
        Vector3f bandU = new Vector3f(bandNormal).cross(0f, 1f, 0f).normalize();
        Vector3f bandV = new Vector3f(bandNormal).cross(bandU).normalize();

        for (int i = 0; i < 1500; i++) {
            Vector3f dir;
            // The first 800 iterations sample the cube and keep points with squared length between
            // 0.01 and 1. Rejected points emit no quad, and with about pi/6 of the cube inside the
            // sphere, roughly half survive. The other 700 always emit.
            if (i < 800) {
                // esfera uniforme por rechazo
                dir = new Vector3f(rnd.m_188501_() * 2f - 1f, rnd.m_188501_() * 2f - 1f, rnd.m_188501_() * 2f - 1f);
                if (dir.lengthSquared() < 0.01f || dir.lengthSquared() > 1f) continue;
            } else {
                // franja densa: ángulo a lo largo de la banda + separación perpendicular gaussiana
                float angle = rnd.m_188501_() * 6.2831855F;
                // A Gaussian offset along the normal, scaled by 0.09, spreads the band. Most stars
                // lie close to the circle, with a soft edge.
                float spread = (float) rnd.m_188583_() * 0.09f;
                dir = new Vector3f(bandU).mul(Mth.m_14089_(angle)).add(new Vector3f(bandV).mul(Mth.m_14031_(angle)))
                        .add(new Vector3f(bandNormal).mul(spread));
            }
            dir.normalize();

            // One star in twenty is large (0.45 to 0.65); the rest are 0.12 to 0.30.
            float size = rnd.m_188501_() < 0.05f ? 0.45f + rnd.m_188501_() * 0.20f
                    : 0.12f + rnd.m_188501_() * 0.18f;

            float[] tint = STAR_TINTS[rnd.m_188503_(STAR_TINTS.length)];
            float bright = 0.45f + rnd.m_188501_() * 0.55f;

            // base perpendicular a la dirección de la estrella
            Vector3f u = new Vector3f(dir).cross(Math.abs(dir.y()) > 0.9f ? new Vector3f(1f, 0f, 0f) : new Vector3f(0f, 1f, 0f)).normalize();
            Vector3f v = new Vector3f(dir).cross(u).normalize();
            // A random rotation inside the plane keeps the small squares from all lining up the
            // same way.
            float rot = rnd.m_188501_() * 6.2831855F;
            Vector3f ru = new Vector3f(u).mul(Mth.m_14089_(rot)).add(new Vector3f(v).mul(Mth.m_14031_(rot))).mul(size);
            Vector3f rv = new Vector3f(v).mul(Mth.m_14089_(rot)).sub(new Vector3f(u).mul(Mth.m_14031_(rot))).mul(size);

            Vector3f c = new Vector3f(dir).mul(100f);
            // las 4 esquinas del quad
            for (int k = 0; k < 4; k++) {
                float su = (k == 0 || k == 3) ? -1f : 1f;
                float sv = (k < 2) ? -1f : 1f;
                // Positions are stored without the pose, because the pose stack's matrix is
                // applied when the buffer is drawn in drawStars.
                bb.m_5483_(c.x() + ru.x() * su + rv.x() * sv,
                        c.y() + ru.y() * su + rv.y() * sv,
                        c.z() + ru.z() * su + rv.z() * sv)
                        .m_85950_(tint[0] * bright, tint[1] * bright, tint[2] * bright, 1f)
                        .m_5752_();
            }
        }
        // The batch is uploaded once into a static buffer that must be bound during the upload and
        // unbound afterwards.
        VertexBuffer vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vbo.m_85921_();
        vbo.m_231221_(bb.m_231175_());
        VertexBuffer.m_85931_();
        return vbo;
    }

    // ---- estrellas fugaces deterministas con estela ----

    // {período en ticks, semilla}
    private static final int[][] SHOOTING_CHANNELS = {
            {36, 11}, {47, 23}, {58, 37}, {71, 51},
            {83, 67}, {97, 79}, {113, 89}, {131, 97}
    };
    /**
     * A meteor lives 18 ticks, or 27 if it is a hero. Every channel period is 36 or more, so each
     * meteor ends before its channel's next period begins. Each of the eight channels can show at
     * most one meteor per period.
     */
    private static final float SHOOTING_LIFE = 18f;
    /** Segmentos de la estela. */
    private static final int TRAIL_SEGMENTS = 10;

    /** Tintas de estela posibles (turquesa, violeta, oro cálido, azul). */
    private static final float[][] TRAIL_TINTS = {
            {0.35f, 1.00f, 0.85f}, {0.72f, 0.48f, 1.00f}, {1.00f, 0.85f, 0.50f}, {0.55f, 0.80f, 1.00f}
    };

    /**
     * Meteors are fully deterministic: the time is split into a period index per channel, and the
     * seed comes from that index and the channel seed. Every frame within a period rebuilds the
     * same meteor from the same random draws.
     */
    private void drawShootingStars(Matrix4f pose, float alpha, float time, Vector3f moonDir) {
        // eje horizontal perpendicular a la dirección de la luna
        Vector3f toMoon = new Vector3f(moonDir.x(), 0f, moonDir.z());
        // When the moon is almost straight up or down its horizontal bearing vanishes, so -Z is
        // used instead.
        if (toMoon.lengthSquared() < 1e-4f) {
            toMoon.set(0f, 0f, -1f);
        }
        toMoon.normalize();
        // The rotation axis is horizontal and perpendicular to the moon's bearing. Every meteor
        // therefore moves along a circle parallel to the vertical plane facing the moon.
        Vector3f axis = new Vector3f(0f, 1f, 0f).cross(toMoon).normalize();

        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int[] channel : SHOOTING_CHANNELS) {
            int period = channel[0];
            // With period 36 and time 80, index is 2 and local is 8. A normal meteor then has
            // progress 8/18 = 0.44, while at time 100 local is 28, past even a hero's 27, so the
            // channel is idle.
            int index = (int) (time / period);
            float local = time - index * period;
            // The order of rnd calls below fixes every meteor's properties. Non-hero meteors draw
            // extra values for travel and width, so adding or reordering a draw changes every
            // meteor that follows.
            RandomSource rnd = RandomSource.m_216335_(index * 341873128712L + channel[1] * 132897987541L);
            boolean hero = rnd.m_188501_() < 0.18f;
            float life = hero ? SHOOTING_LIFE * 1.5f : SHOOTING_LIFE;
            // About 30% of periods draw nothing, and any channel is idle once its local time
            // passes the lifetime.
            if (rnd.m_188501_() > 0.70f || local > life) {
                continue; // este canal está inactivo en este período
            }
            float progress = local / life;
            Vector3f origin = direction(12f + rnd.m_188501_() * 74f, rnd.m_188501_() * 360f);

            // propiedades estables por fugaz
            float travel = (hero ? 22f : 12f + rnd.m_188501_() * 10f) * 0.017453292F;
            float width = (hero ? 0.30f : 0.16f + rnd.m_188501_() * 0.06f);
            float[] tint = TRAIL_TINTS[rnd.m_188503_(TRAIL_TINTS.length)];
            // At progress 0.44 the flash term is already capped at 1 and the decay term is
            // 0.556^0.6, about 0.70. The fade then reaches zero at progress 1.
            float fade = alpha
                    * Math.min(1f, progress * 6f) // destello rápido de entrada
                    * (float) Math.pow(1f - progress, 0.6) // pierde brillo al apagarse
                    * (0.85f + 0.15f * Mth.m_14031_(local * 2.3f + channel[1])); // centelleo

            if (fade < 0.01f) continue;

            // cuerpo: tramos de listón entre muestras sucesivas de la trayectoria reciente
            float trail = (hero ? 0.50f : 0.38f); // cuánto del recorrido queda atrás
            Vector3f prev = null;
            float prevWidth = 0f;
            float[] prevColor = null;
            // The loop takes 11 samples, head first, and joins neighbors into 10 strips. Clamping
            // t to 0 bunches the tail at the origin early in the flight, and those zero-length
            // pieces are skipped by the length check.
            for (int s = 0; s <= TRAIL_SEGMENTS; s++) {
                float f = (float) s / TRAIL_SEGMENTS; // 0 = cabeza ... 1 = cola
                float t = Math.max(0f, progress - trail * f);
                Vector3f point = shootingPoint(axis, origin, travel * t);
                // The width narrows to zero at the tail and the alpha falls off quadratically. The
                // color moves from white at the head toward the tint at the tail.
                float w = width * (1f - f) * (1f - f * 0.3f);
                float a = fade * (1f - f) * (1f - f);
                float[] color = {
                        Mth.m_14179_(f, 1f, tint[0]),
                        Mth.m_14179_(f, 1f, tint[1]),
                        Mth.m_14179_(f, 1f, tint[2]),
                        a
                };
                if (prev != null) {
                    Vector3f along = new Vector3f(prev).sub(point);
                    if (along.lengthSquared() > 1e-6f) {
                        // Crossing the segment with the point's own direction gives a side vector
                        // perpendicular to both the motion and the line of sight, so the ribbon
                        // faces the viewer.
                        Vector3f side = new Vector3f(along).cross(point).normalize();
                        quadStrip(bb, pose, prev, point, side, prevWidth, w, prevColor, color);
                    }
                }
                prev = point;
                prevWidth = w;
                prevColor = color;
            }

            // cabeza: estrella brillante + halo + chispas desprendidas de la estela
            Vector3f head = shootingPoint(axis, origin, travel * progress);
            // The sample just ahead gives the head's heading. At progress 1 it equals the head,
            // and then the head and sparks are skipped for that frame.
            Vector3f ahead = shootingPoint(axis, origin, travel * Math.min(1f, progress + 0.05f));
            Vector3f dir = new Vector3f(ahead).sub(head);
            if (dir.lengthSquared() < 1e-6f) continue;
            dir.normalize();
            Vector3f side = new Vector3f(dir).cross(head).normalize();
            // The length of the glint pulses between 80% and 100% of 7 (hero) or 5.5 times the
            // width.
            float sparkle = width * (hero ? 7f : 5.5f) * (0.8f + 0.2f * Mth.m_14031_(local * 1.7f));
            billboard(bb, pose, head, dir, side, width * 3.2f, width * 3.2f, tint[0], tint[1], tint[2], fade * 0.35f); // halo de color
            billboard(bb, pose, head, dir, side, sparkle, width * 0.35f, 1f, 1f, 1f, fade); // pico a lo largo
            billboard(bb, pose, head, dir, side, width * 0.35f, sparkle * 0.6f, 1f, 1f, 1f, fade * 0.85f); // pico transversal
            billboard(bb, pose, head, dir, side, width * 1.1f, width * 1.1f, 1f, 1f, 1f, fade); // núcleo blanco

            // The lag grows with k; k=0 trails by 0.08 to 0.12 of the travel, and each spark stays
            // hidden until the progress passes its lag. A larger lag also dims a spark, so k=5
            // keeps only about 30% of the fade.
            for (int k = 0; k < (hero ? 6 : 3); k++) {
                float lag = 0.08f + k * 0.07f + rnd.m_188501_() * 0.04f;
                float t = progress - lag;
                if (t <= 0f) continue;
                Vector3f spark = shootingPoint(axis, origin, travel * t)
                        .add(new Vector3f(side).mul((rnd.m_188501_() - 0.5f) * width * 4f));
                float flicker = 0.5f + 0.5f * Mth.m_14031_(local * (3f + k) + k * 1.3f);
                float sa = fade * (1f - lag * 1.6f) * flicker;
                if (sa > 0.02f) {
                    billboard(bb, pose, spark, dir, side, width * 0.7f, width * 0.7f, tint[0], tint[1], tint[2], sa);
                }
            }
        }

        // All meteors share one batch, and only a non-null result is uploaded.
        BufferBuilder.RenderedBuffer built = bb.m_231168_();
        if (built != null) {
            BufferUploader.m_231202_(built);
        }
    }

    /** Punto de la trayectoria: el origen rotado {@code angle} alrededor del eje, justo dentro de la cúpula. */
    private static Vector3f shootingPoint(Vector3f axis, Vector3f origin, float angle) {
        // The origin is a unit vector, so the rotated point is scaled to just inside the dome.
        return new Quaternionf().rotateAxis(angle, axis).transform(new Vector3f(origin)).mul(RADIUS - 3f);
    }

    /** Dibuja un tramo de listón entre a y b, con ancho y color propios en cada extremo. */
    private static void quadStrip(BufferBuilder bb, Matrix4f pose, Vector3f a, Vector3f b, Vector3f side,
                                  float widthA, float widthB, float[] colorA, float[] colorB) {
        // The corners go a-, b-, b+, a+, so the strip is a single quad that tapers when the two
        // widths differ.
        bb.m_252986_(pose, a.x() - side.x() * widthA, a.y() - side.y() * widthA, a.z() - side.z() * widthA)
                .m_85950_(colorA[0], colorA[1], colorA[2], colorA[3]).m_5752_();
        bb.m_252986_(pose, b.x() - side.x() * widthB, b.y() - side.y() * widthB, b.z() - side.z() * widthB)
                .m_85950_(colorB[0], colorB[1], colorB[2], colorB[3]).m_5752_();
        bb.m_252986_(pose, b.x() + side.x() * widthB, b.y() + side.y() * widthB, b.z() + side.z() * widthB)
                .m_85950_(colorB[0], colorB[1], colorB[2], colorB[3]).m_5752_();
        bb.m_252986_(pose, a.x() + side.x() * widthA, a.y() + side.y() * widthA, a.z() + side.z() * widthA)
                .m_85950_(colorA[0], colorA[1], colorA[2], colorA[3]).m_5752_();
    }

    /**
     * Emits a diamond, not a rectangle: its corners lie at ±along on the heading and ±across on
     * the side, in order around the center.
     */
    private static void billboard(BufferBuilder bb, Matrix4f pose, Vector3f c, Vector3f dir, Vector3f side,
                                  float along, float across, float r, float g, float b, float a) {
        bb.m_252986_(pose, c.x() - dir.x() * along, c.y() - dir.y() * along, c.z() - dir.z() * along).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(pose, c.x() - side.x() * across, c.y() - side.y() * across, c.z() - side.z() * across).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(pose, c.x() + dir.x() * along, c.y() + dir.y() * along, c.z() + dir.z() * along).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(pose, c.x() + side.x() * across, c.y() + side.y() * across, c.z() + side.z() * across).m_85950_(r, g, b, a).m_5752_();
    }

    // ---- aurora ----

    private static void drawAurora(Matrix4f pose, float alpha, float time) {
        // Draws three curtains of 64 columns each, one quad per column pair, with translucent
        // vertex colors.
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        int segments = 64;
        int curtains = 3;
        for (int c = 0; c < curtains; c++) {
            // Higher curtains start higher and are shorter, and their spans narrow. Curtain 0 runs
            // from -85 to 85 degrees of azimuth starting at 12 degrees up, while curtain 2 runs
            // from -49 to 65 starting at 26 degrees.
            float baseEl = 12f + c * 7f;
            float height = 24f - c * 5f;
            float from = -85f + c * 18f;
            float to = 85f - c * 10f;
            for (int i = 0; i < segments; i++) {
                // The first call emits bottom then top of column i, and the second emits top then
                // bottom of column i+1, which closes one quad.
                auroraColumn(bb, pose, alpha, time, c, i, segments, baseEl, height, from, to, false);
                auroraColumn(bb, pose, alpha, time, c, i + 1, segments, baseEl, height, from, to, true);
            }
        }
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * Both calls for the same column index compute the same position and alpha, so neighboring
     * quads meet without gaps.
     */
    private static void auroraColumn(BufferBuilder bb, Matrix4f pose, float alpha, float time, int c, int i,
                                     int segments, float baseEl, float height, float from, float to, boolean second) {
        float t = (float) i / segments;
        float az = Mth.m_14179_(t, from, to) + Mth.m_14031_(time * 0.012f + i * 0.21f + c) * 5f;
        float el = baseEl + Mth.m_14031_(time * 0.010f + i * 0.17f + c * 2.1f) * 3.5f;
        // The sine of t*pi, raised to 1.5, is zero at both ends of the curtain and 1 in the
        // middle, so each curtain fades out at its sides. The time term then pulses the strength
        // between 10% and 100%.
        float strength = (float) Math.pow(Mth.m_14031_(t * 3.1415927F), 1.5)
                * (0.55f + 0.45f * Mth.m_14031_(time * 0.030f + i * 0.4f + c * 1.7f));
        float a = alpha * strength * 0.42f;
        Vector3f bottom = direction(el, az).mul(RADIUS - 5f);
        Vector3f top = direction(el + height, az).mul(RADIUS - 5f);
        if (!second) {
            // Green at the base carries the alpha, while the violet top has alpha 0, so each
            // column fades out going upward.
            bb.m_252986_(pose, bottom.x(), bottom.y(), bottom.z()).m_85950_(0.25f, 1f, 0.68f, a).m_5752_();
            bb.m_252986_(pose, top.x(), top.y(), top.z()).m_85950_(0.62f, 0.32f, 1f, 0f).m_5752_();
        } else {
            bb.m_252986_(pose, top.x(), top.y(), top.z()).m_85950_(0.62f, 0.32f, 1f, 0f).m_5752_();
            bb.m_252986_(pose, bottom.x(), bottom.y(), bottom.z()).m_85950_(0.25f, 1f, 0.68f, a).m_5752_();
        }
    }

    // ---- cuerpos celestes ----

    private static void drawBody(Matrix4f pose, ResourceLocation texture, Vector3f dir, float size,
                                 float spin, float r, float g, float b, float alpha) {
        // The helper axis switches to X near the vertical, so the cross product never collapses.
        // For the sun and moon this happens near the zenith or nadir.
        Vector3f u = new Vector3f(dir).cross(Math.abs(dir.y()) > 0.95f ? new Vector3f(1f, 0f, 0f) : new Vector3f(0f, 1f, 0f)).normalize();
        Vector3f v = new Vector3f(dir).cross(u).normalize();
        // The spin is in degrees. At zero the quad's edges follow the u and v basis, and the
        // half-size vectors are rotated inside the plane.
        float rot = spin * 0.017453292F;
        Vector3f ru = new Vector3f(u).mul(Mth.m_14089_(rot)).add(new Vector3f(v).mul(Mth.m_14031_(rot))).mul(size / 2f);
        Vector3f rv = new Vector3f(v).mul(Mth.m_14089_(rot)).sub(new Vector3f(u).mul(Mth.m_14031_(rot))).mul(size / 2f);
        // Bodies sit at radius 90, in front of the dome, the stars and the aurora.
        Vector3f c = new Vector3f(dir).mul(RADIUS - 10f);

        // This switches to a textured shader. The tint and alpha come from the shader color, since
        // the vertices carry only position and UV.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(r, g, b, alpha);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The UVs run from 0,0 to 1,1 around the four corners, so the whole texture covers the
        // quad.
        bb.m_252986_(pose, c.x() - ru.x() - rv.x(), c.y() - ru.y() - rv.y(), c.z() - ru.z() - rv.z()).m_7421_(0f, 0f).m_5752_();
        bb.m_252986_(pose, c.x() + ru.x() - rv.x(), c.y() + ru.y() - rv.y(), c.z() + ru.z() - rv.z()).m_7421_(1f, 0f).m_5752_();
        bb.m_252986_(pose, c.x() + ru.x() + rv.x(), c.y() + ru.y() + rv.y(), c.z() + ru.z() + rv.z()).m_7421_(1f, 1f).m_5752_();
        bb.m_252986_(pose, c.x() - ru.x() + rv.x(), c.y() - ru.y() + rv.y(), c.z() - ru.z() + rv.z()).m_7421_(0f, 1f).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
        // The shader color is reset, so the next body or later draws do not inherit this tint.
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }

}
