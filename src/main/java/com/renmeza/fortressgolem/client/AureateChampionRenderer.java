/*
 * Renders the Aureate Champion with GeckoLib. The constructor hands the base renderer a nested
 * model that resolves every champion to one fixed geometry file, texture and animation file, then
 * sets the shadow radius and adds an auto-glowing layer that draws on top of the main model pass.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.boss.AureateChampionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * GeckoLib renderer for the Aureate Champion, with an auto-glow layer.
 */
public class AureateChampionRenderer extends GeoEntityRenderer<AureateChampionEntity> {

    public AureateChampionRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        // The shadow radius is 0.6 blocks, wider than the base renderer's default.
        this.f_114477_ = 0.6F;
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * Each getter ignores its entity argument and returns a shared static constant, so every
     * champion uses the same model, skin and animations.
     */
    private static final class Model extends GeoModel<AureateChampionEntity> {
        private static final ResourceLocation GEO = new ResourceLocation("fortressgolem",
                "geo/entity/aureate_champion.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation("fortressgolem",
                "textures/entity/aureate_champion.png");
        private static final ResourceLocation ANIMATIONS = new ResourceLocation("fortressgolem",
                "animations/entity/aureate_champion.animation.json");

        @Override
        public ResourceLocation getModelResource(AureateChampionEntity champion) {
            return GEO;
        }

        @Override
        public ResourceLocation getTextureResource(AureateChampionEntity champion) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(AureateChampionEntity champion) {
            return ANIMATIONS;
        }
    }
}
