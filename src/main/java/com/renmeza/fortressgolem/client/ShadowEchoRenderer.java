/*
 * Renders the shadow echo through GeckoLib with the fortress golem's geometry and animation files
 * but its own texture. The model is shrunk to 85% and drawn through a translucent render type with
 * a fixed white tint at reduced alpha, so it appears as a see-through copy of the golem.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.ShadowEchoEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders the shadow echo with the fortress golem's mesh and its own texture,
 * scaled down and drawn translucent.
 */
public class ShadowEchoRenderer extends GeoEntityRenderer<ShadowEchoEntity> {

    public ShadowEchoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        // Shadow radius of 0.9 blocks, set separately from the 0.85 model scale.
        this.f_114477_ = 0.9f;
        this.withScale(0.85f); // a shade, not a copy
    }

    @Override
    public RenderType getRenderType(ShadowEchoEntity echo, ResourceLocation texture,
                                    @Nullable MultiBufferSource buffers,
                                    float partialTick) {
        // A translucent type is needed for the alpha from getRenderColor to show; the buffers and
        // partial tick are not used.
        return RenderType.m_110473_(texture); // translucent
    }

    @Override
    public Color getRenderColor(ShadowEchoEntity echo, float partialTick, int packedLight) {
        // Alpha 170 of 255 leaves about two thirds opacity, and white leaves the texture's colours
        // unchanged.
        return Color.ofRGBA(255, 255, 255, 170); // a faint shade of the golem
    }

    /**
     * Only the texture differs from the golem's files, so the echo plays the golem's animations on
     * the golem's bones.
     */
    private static final class Model extends GeoModel<ShadowEchoEntity> {
        private static final ResourceLocation GEO =
            new ResourceLocation("fortressgolem", "geo/entity/fortress_golem.geo.json");
        private static final ResourceLocation TEXTURE =
            new ResourceLocation("fortressgolem", "textures/entity/golem_echo.png");
        private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("fortressgolem", "animations/entity/fortress_golem.animation.json");

        @Override public ResourceLocation getModelResource(ShadowEchoEntity e) { return GEO; }
        @Override public ResourceLocation getTextureResource(ShadowEchoEntity e) { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(ShadowEchoEntity e) { return ANIMATIONS; }
    }
}
