/*
 * Adds an extra gold-glow render pass over the golem, but only while the golem reports being
 * awakened. It reuses the already-baked model and pose from the main renderer and draws it a
 * second time with a separate gold texture. That copy is drawn at full light, and its brightness
 * pulses with the entity's tick count.
 */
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

/**
 * Extra gold-glow pass over the awakened golem: draws the same model again with
 * a pulsating gold texture at full light.
 */
public class AwakenRunesLayer extends GeoRenderLayer<FortressGolemEntity> {

    private static final ResourceLocation GOLD_GLOW = new ResourceLocation("fortressgolem",
            "textures/entity/fortress_golem_awaken_glow.png");

    public AwakenRunesLayer(GeoRenderer<FortressGolemEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, FortressGolemEntity golem, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                       float partialTick, int packedLight, int packedOverlay) {
        // Without this early return, every golem would get the second draw, not just awakened
        // ones.
        if (!golem.isAwakened()) {
            return;
        }
        // The sine runs from -1 to 1, so pulse stays in 0.4–1.0. At tick 0 with partialTick 0,
        // sin(0)=0 gives 0.7. The argument advances 0.3 per tick, so one full cycle takes about 21
        // ticks.
        float pulse = 0.7f + 0.3f * Mth.m_14031_((golem.f_19797_ + partialTick) * 0.3f);
        RenderType glow = RenderType.m_110488_(GOLD_GLOW);
        // 0xF000F0 packs maximum block and sky light, so the glow ignores world lighting. Pulse is
        // passed as red, green and blue to dim or brighten the texture uniformly, and alpha stays
        // 1.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, golem,
                glow, bufferSource.m_6299_(glow),
                partialTick, 0xF000F0, packedOverlay,
                pulse, pulse, pulse, 1.0f);
    }
}
