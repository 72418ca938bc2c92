/*
 * Draws the golem in one of two modes, chosen by its emerge tick count. While ticks remain, it
 * draws a growing, spinning and fading circle texture on the ground and moves the model down so it
 * rises out of the ground as the summon runs. Otherwise it scales the model by the awaken scale
 * and may add a health bar that turns toward the camera, with a text readout. The layers added in
 * the constructor are drawn through the parent render call in both modes. A cinematic flag from
 * ClientCinematic can hide every golem. The quad, vertex and fill helpers write raw vertices
 * straight into buffers taken from the MultiBufferSource.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

/**
 * GeckoLib renderer: glow, portal, rune and shield layers, a chest on the back, the
 * summoning circle and rise-from-the-ground animation, and a health bar shown when the
 * golem is damaged or targeted by the crosshair.
 */
public class FortressGolemRenderer extends GeoEntityRenderer<FortressGolemEntity> {

    /**
     * Distance limit in blocks; shouldShowHealth compares against its square, 576.
     */
    private static final double HEALTH_BAR_RANGE = 24.0;
    /**
     * Half the bar length in bar units; with the 0.025 scale in renderHealthBar the full 60-unit
     * bar is 1.5 blocks wide.
     */
    private static final float BAR_HALF_WIDTH = 30.0F;

    private static final ResourceLocation SUMMON_CIRCLE = new ResourceLocation(
            "fortressgolem", "textures/entity/summon_circle.png");
    /** Footprint of the summoning circle (block units, +-x/+-z). */
    private static final float CIRCLE_RADIUS = 3.0F;
    /** How far below ground the golem is buried at the start of the emerge movie. */
    private static final float EMERGE_DEPTH = 4.0F;

    /**
     * Built once when the class loads, so ModBlocks.GOLEM_STORAGE must already be available by
     * then; the facing is fixed to SOUTH for the block drawn on the back.
     */
    private static final BlockState CHEST_ON_BACK = ModBlocks.GOLEM_STORAGE.get()
            .m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);

    public FortressGolemRenderer(EntityRendererProvider.Context context) {
        super(context, new FortressGolemModel());
        this.f_114477_ = 1.4F;
        addRenderLayer(new AutoGlowingGeoLayer<>(this) {
            @Override // no rune glow once the golem knows lightning
            public void render(PoseStack poseStack, FortressGolemEntity golem, BakedGeoModel bakedModel,
                    RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                    float partialTick, int packedLight, int packedOverlay) {
                if (!golem.knowsLightning()) {
                    super.render(poseStack, golem, bakedModel, renderType, bufferSource, buffer,
                            partialTick, packedLight, packedOverlay);
                }
            }
        });
        addRenderLayer(new PortalGlowLayer(this));
        addRenderLayer(new StormRunesLayer(this));
        addRenderLayer(new AwakenRunesLayer(this));
        addRenderLayer(new ShieldAuraLayer(this));
        // The item function always returns null, so this layer only places a block: CHEST_ON_BACK
        // on the bone named storage, and only while hasChest is true.
        addRenderLayer(new BlockAndItemGeoLayer<>(this, (bone, golem) -> null,
                (bone, golem) -> "storage".equals(bone.getName()) && golem.hasChest() ? CHEST_ON_BACK : null));
    }

    @Override
    public boolean m_5523_(FortressGolemEntity golem, Frustum frustum,
                                      double camX, double camY, double camZ) {
        if (ClientCinematic.hidesGolems()) {
            return false; // golems are hidden while a cinematic asks for it
        }
        return super.m_5523_(golem, frustum, camX, camY, camZ);
    }

    @Override
    public void m_7392_(FortressGolemEntity golem, float entityYaw, float partialTick,
                           PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A positive emerge count selects the summon path below; zero or less draws the normal
        // golem.
        int remaining = golem.getEmergeTicks();
        if (remaining <= 0) {
            poseStack.m_85836_();
            float scale = golem.getAwakenScale();
            poseStack.m_85841_(scale, scale, scale);
            super.m_7392_(golem, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            poseStack.m_85849_();
            // The health bar is drawn after m_85849_, outside the awaken scale, and never on the
            // summon path.
            if (shouldShowHealth(golem)) {
                renderHealthBar(golem, poseStack, bufferSource, packedLight);
            }
            return;
        }
        // 0 at the start of the summon, 100 at its end
        float elapsed = Math.min(100.0F, 100 - remaining + partialTick);
        // Example: remaining 60 with partialTick 0.5 gives elapsed 40.5. A count above 100 gives a
        // negative elapsed, for which the circle has zero size and is skipped, and the golem stays
        // at full depth.
        renderSummonCircle(poseStack, bufferSource, elapsed);
        poseStack.m_85836_();
        // Stays buried while the circle builds, then rises out of the ground.
        poseStack.m_85837_(0.0, riseOffset(elapsed), 0.0);
        super.m_7392_(golem, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    /** -EMERGE_DEPTH while the circle builds, easing up to 0 between ticks 20 and 65. */
    private static float riseOffset(float elapsed) {
        // Example: elapsed 42.5 gives dig 0.5, eased 1 - 0.125 = 0.875 and an offset of -4 * 0.125
        // = -0.5; at 20 or below the offset is -4, and from 65 on it is 0.
        float dig = Mth.m_14036_((elapsed - 20.0F) / 45.0F, 0.0F, 1.0F);
        float eased = 1.0F - (1.0F - dig) * (1.0F - dig) * (1.0F - dig); // fast start, slow finish
        return -EMERGE_DEPTH * (1.0F - eased);
    }

    private void renderSummonCircle(PoseStack poseStack, MultiBufferSource bufferSource, float elapsed) {
        // grow reaches 1 at elapsed 20; e.g. elapsed 10 gives grow 0.5 and scale 3 * 0.75 = 2.25
        // blocks.
        float grow = Mth.m_14036_(elapsed / 20.0F, 0.0F, 1.0F);
        float scale = CIRCLE_RADIUS * (1.0F - (1.0F - grow) * (1.0F - grow)); // ease-out expansion
        // fade stays 1 until elapsed 80 and falls to 0 at 100, so the circle is gone as the summon
        // ends.
        float fade = Mth.m_14036_((100.0F - elapsed) / 20.0F, 0.0F, 1.0F);
        // gentle pulse between 60% and 100% brightness
        float pulse = 0.8F + 0.2F * Mth.m_14031_(elapsed * 0.4F);
        int alpha = (int) (255.0F * fade * pulse);
        // Skips drawing while the circle is nearly invisible or not yet grown, such as at a
        // negative elapsed or in the last frames, where fade is near 0.
        if (alpha <= 4 || scale <= 0.01F) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, 0.03, 0.0); // float just above the ground to avoid z-fighting
        poseStack.m_252781_(Axis.f_252436_.m_252977_(elapsed * 2.2F)); // slow spin
        // Scaling only x and z turns the unit quads from quad into a square reaching CIRCLE_RADIUS
        // on each side at full size.
        poseStack.m_85841_(scale, 1.0F, scale);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_234338_(SUMMON_CIRCLE));
        // Two quads with opposite winding and normals so the circle is visible from both sides.
        quad(vc, pose, normal, -1.0F, 1.0F, alpha, 1.0F);
        quad(vc, pose, normal, 1.0F, -1.0F, alpha, -1.0F);
        poseStack.m_85849_();
    }

    /**
     * Emits four corners (x0,x0), (x0,x1), (x1,x1), (x1,x0) in the xz plane with UVs from 0 to 1;
     * swapping x0 and x1 reverses the winding, which is how the second quad faces the other way.
     */
    private static void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                             float x0, float x1, int alpha, float normalY) {
        vertex(vc, pose, normal, x0, x0, 0.0F, 0.0F, alpha, normalY);
        vertex(vc, pose, normal, x0, x1, 0.0F, 1.0F, alpha, normalY);
        vertex(vc, pose, normal, x1, x1, 1.0F, 1.0F, alpha, normalY);
        vertex(vc, pose, normal, x1, x0, 1.0F, 0.0F, alpha, normalY);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                               float x, float z, float u, float v, int alpha, float normalY) {
        vc.m_252986_(pose, x, 0.0F, z).m_6122_(255, 255, 255, alpha).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(normal, 0.0F, normalY, 0.0F).m_5752_();
    }

    /**
     * Any of the tests in the first condition hides the bar; past them, it shows when m_21223_ is
     * below m_21233_ or when mc.f_91076_ is this golem.
     */
    private boolean shouldShowHealth(FortressGolemEntity golem) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || golem.m_20145_() || !golem.m_6084_()
                || this.f_114476_.m_114471_(golem) > HEALTH_BAR_RANGE * HEALTH_BAR_RANGE) {
            return false;
        }
        return golem.m_21223_() < golem.m_21233_() || mc.f_91076_ == golem;
    }

    private void renderHealthBar(FortressGolemEntity golem, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int light) {
        // ratio picks the color: above 0.5 the first, above 0.25 the second, otherwise the third,
        // so 0.4 gives 0xFFF5C518.
        float ratio = Mth.m_14036_(golem.m_21223_() / golem.m_21233_(), 0.0F, 1.0F);
        int color = ratio > 0.5F ? 0xFF4CD137 : ratio > 0.25F ? 0xFFF5C518 : 0xFFE84118;
        poseStack.m_85836_();
        // The bar sits above m_20206_, 0.3 higher when m_8077_ is true.
        poseStack.m_85837_(0.0, golem.m_20206_() + (golem.m_8077_() ? 0.85 : 0.55), 0.0);
        poseStack.m_252781_(this.f_114476_.m_253208_()); // billboard toward the camera
        // The negative x and y scale flips both axes, so a negative y in bar units lies above the
        // bar, which puts the text at -11 over it.
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer quads = bufferSource.m_6299_(RenderType.m_269058_());
        float left = -BAR_HALF_WIDTH;
        // The background reaches one unit past the bar on every side and sits at z 0.02, behind
        // the fill at z 0; e.g. ratio 0.5 fills from -30 to 0.
        fill(quads, matrix, left - 1, -1, BAR_HALF_WIDTH + 1, 4, 0.02F, 0xC0101010, light);
        fill(quads, matrix, left, 0, left + BAR_HALF_WIDTH * 2 * ratio, 3, 0.0F, color, light);
        Font font = m_114481_();
        String text = Mth.m_14167_(golem.m_21223_()) + " / " + Mth.m_14167_(golem.m_21233_());
        // Subtracting half the text width centers the health text on the bar.
        font.m_271703_(text, -font.m_92895_(text) / 2.0F, -11, 0xFFFFFFFF, false, matrix, bufferSource,
                Font.DisplayMode.NORMAL, 0x40000000, light);
        poseStack.m_85849_();
    }

    private static void fill(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1,
                             float z, int argb, int light) {
        // The unsigned shift keeps an alpha such as 0xC0 at 192 instead of turning it negative;
        // the other channels are masked to 0..255.
        int alpha = argb >>> 24;
        int red = argb >> 16 & 255;
        int green = argb >> 8 & 255;
        int blue = argb & 255;
        // Writes the rectangle once in each winding, eight vertices in all, so it is visible from
        // either side.
        vc.m_252986_(m, x0, y0, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x0, y1, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x1, y1, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x1, y0, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x1, y0, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x1, y1, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x0, y1, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, x0, y0, z).m_6122_(red, green, blue, alpha).m_85969_(light).m_5752_();
    }
}
