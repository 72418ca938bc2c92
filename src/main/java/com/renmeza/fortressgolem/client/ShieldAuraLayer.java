package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** A swirling sky-blue aura on the golem's shell whenever {@link FortressGolemEntity#isShielded()}.
 *  Uses vanilla's creeper armor texture as an energy swirl, scrolled over time and re-rendered slightly
 *  larger, fullbright and with a pulsing tint. Renders nothing while the golem is not shielded. */
public class ShieldAuraLayer extends GeoRenderLayer<FortressGolemEntity> {

    private static final ResourceLocation SWIRL = new ResourceLocation("textures/entity/creeper/creeper_armor.png");

    public ShieldAuraLayer(GeoRenderer<FortressGolemEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, FortressGolemEntity animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        if (!animatable.isShielded()) {
            return;
        }
        float t = animatable.f_19797_ + partialTick;
        RenderType swirlType = RenderType.m_110436_(SWIRL, (t * 0.01F) % 1.0F, (t * 0.01F) % 1.0F);
        float light = 0.75F + 0.25F * Mth.m_14031_(t * 0.3F);

        // Slightly oversized so the aura sits just outside the model, re-drawn over the body it covers.
        poseStack.m_85836_();
        poseStack.m_85841_(1.06F, 1.03F, 1.06F);
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, swirlType,
                bufferSource.m_6299_(swirlType), partialTick, 0xF000F0 /* fullbright */, packedOverlay,
                0.35F * light, 0.9F * light, 1.0F * light, 1.0F);
        poseStack.m_85849_();
    }
}
