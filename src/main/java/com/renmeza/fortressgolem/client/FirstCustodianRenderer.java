/*
 * Renders FirstCustodianEntity with GeckoLib from its own geometry and texture while reusing the
 * golem's animation file. The nested Model returns the same three fixed resources for every
 * entity, the constructor scales the model to 1.3 and adds an AutoGlowingGeoLayer on top of the
 * base render, and getRenderColor tints the whole model by phase.
 */
package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class FirstCustodianRenderer extends GeoEntityRenderer<FirstCustodianEntity> {

    /**
     * The resources don't depend on the entity instance, so one set of constants serves every
     * custodian.
     */
    private static final class Model extends GeoModel<FirstCustodianEntity> {
        private static final ResourceLocation GEO = new ResourceLocation("fortressgolem", "geo/entity/first_custodian.geo.json");
        private static final ResourceLocation TEXTURE = new ResourceLocation("fortressgolem", "textures/entity/first_custodian.png");
        // reutiliza as animações do golem
        private static final ResourceLocation ANIMATIONS = new ResourceLocation("fortressgolem", "animations/entity/fortress_golem.animation.json");

        @Override
        public ResourceLocation getModelResource(FirstCustodianEntity entity) {
            return GEO;
        }

        @Override
        public ResourceLocation getTextureResource(FirstCustodianEntity entity) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(FirstCustodianEntity entity) {
            return ANIMATIONS;
        }
    }

    public FirstCustodianRenderer(EntityRendererProvider.Context context) {
        super(context, new Model());
        this.f_114477_ = 1.8F;
        this.withScale(1.3F);
        this.addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * Below phase 2 the colour is plain white; from 2 up the multiplier 255, 190, 180 lowers green
     * and blue for a red cast.
     */
    @Override
    public Color getRenderColor(FirstCustodianEntity animatable, float partialTick, int packedLight) {
        // a partir da fase 2, tinta avermelhada
        return animatable.getPhase() >= 2 ? Color.ofRGBA(255, 190, 180, 255) : Color.WHITE;
    }
}
