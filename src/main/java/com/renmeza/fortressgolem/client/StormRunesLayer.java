package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Storm runes for golems that know lightning: the storm-glow texture re-drawn fullbright while the golem
 *  is storming or the camera is within 48 blocks, plus a pulsing eyes-style pass while
 *  {@link FortressGolemEntity#isStorming()}. */
public class StormRunesLayer extends GeoRenderLayer<FortressGolemEntity> {

    private static final ResourceLocation STORM_GLOW = new ResourceLocation("fortressgolem", "textures/entity/fortress_golem_storm_glow.png");

    public StormRunesLayer(GeoRenderer<FortressGolemEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, FortressGolemEntity animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        if (!animatable.knowsLightning()) {
            return;
        }
        // Outside a storm the runes only show when the camera is within 48 blocks.
        if (!animatable.isStorming()) {
            double distSq = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82557_(animatable.m_20182_());
            if (distSq > 48.0 * 48.0) {
                return;
            }
        }
        RenderType glowType = RenderType.m_234338_(STORM_GLOW);
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glowType,
                bufferSource.m_6299_(glowType), partialTick, 0xF000F0 /* fullbright */, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);

        if (animatable.isStorming()) {
            // While storming, the same runes are re-drawn over themselves with a pulsing brightness.
            float t = animatable.f_19797_ + partialTick;
            float pulse = 0.65F + 0.35F * Mth.m_14031_(t * 0.9F);
            RenderType shimmerType = RenderType.m_110488_(STORM_GLOW);
            getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, shimmerType,
                    bufferSource.m_6299_(shimmerType), partialTick, 0xF000F0 /* fullbright */, packedOverlay, pulse, pulse, pulse, 1.0F);
        }
    }
}
