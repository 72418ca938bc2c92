/*
 * Renders runic minions through GeckoLib with one geometry, texture and animation file shared by
 * every minion, plus an auto-glowing layer that draws the texture's glowmask at full brightness.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.boss.RunicMinionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Renderer + model for the runic minions (geo/animations in assets). */
public class RunicMinionRenderer extends GeoEntityRenderer<RunicMinionEntity> {

    public RunicMinionRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
        // Ground shadow radius of 0.4 blocks.
        this.f_114477_ = 0.4f;
        // Glowmask layer drawn fullbright.
        this.addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * Returns the same three resources for every entity, so minions differ only in their animation
     * state.
     */
    private static final class Model extends GeoModel<RunicMinionEntity> {
        private static final ResourceLocation GEO =
            new ResourceLocation("fortressgolem", "geo/entity/runic_minion.geo.json");
        private static final ResourceLocation TEXTURE =
            new ResourceLocation("fortressgolem", "textures/entity/runic_minion.png");
        private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("fortressgolem", "animations/entity/runic_minion.animation.json");

        @Override public ResourceLocation getModelResource(RunicMinionEntity e) { return GEO; }
        @Override public ResourceLocation getTextureResource(RunicMinionEntity e) { return TEXTURE; }
        @Override public ResourceLocation getAnimationResource(RunicMinionEntity e) { return ANIMATIONS; }
    }
}
