/*
 * GeckoLib render layer that re-renders the golem's baked model a second time with the portal
 * texture at full brightness, overlaying the normal pass. It draws only while the golem's portal
 * phase reports the portal as visible, and draws nothing in any other phase.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.texture.AnimatableTexture;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Adds a fullbright portal texture overlay on the golem while its portal is visible. */
public class PortalGlowLayer extends GeoRenderLayer<FortressGolemEntity> {

    private static final ResourceLocation PORTAL_TEXTURE =
            new ResourceLocation("fortressgolem", "textures/entity/fortress_golem_portal.png");

    public PortalGlowLayer(GeoRenderer<FortressGolemEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, FortressGolemEntity animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource,
                       VertexConsumer buffer,
                       float partialTick, int packedLight, int packedOverlay) {
        if (!animatable.getPortalPhase().isPortalVisible()) return;

        // The texture is prepared through GeckoLib before the render type that uses it is created
        // and handed to reRender.
        AnimatableTexture.setAndUpdate(PORTAL_TEXTURE);
        RenderType glow = RenderType.m_110488_(PORTAL_TEXTURE);
        // 15728880 equals 0xF000F0, the full-bright packed light, and the all-ones colour leaves
        // the texture untinted and opaque.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable,
                glow, bufferSource.m_6299_(glow), partialTick,
                15728880, packedOverlay,
                1.0f, 1.0f, 1.0f, 1.0f);
    }
}
