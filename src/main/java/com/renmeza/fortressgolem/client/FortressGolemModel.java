package com.renmeza.fortressgolem.client;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

/**
 * GeckoLib model for the golem. Picks the matching tier texture and turns the head bone
 * toward the look direction from {@link DataTickets#ENTITY_MODEL_DATA}, except while a
 * portal phase is running.
 */
public class FortressGolemModel extends DefaultedEntityGeoModel<FortressGolemEntity> {

    private static final ResourceLocation[] TIER_TEXTURES = Arrays.stream(GolemTier.values())
            .map(tier -> new ResourceLocation("fortressgolem",
                    "textures/entity/fortress_golem" + tier.textureSuffix + ".png"))
            .toArray(ResourceLocation[]::new);

    public FortressGolemModel() {
        // Automatic head turning is off; the head rotation is applied in setCustomAnimations.
        super(new ResourceLocation("fortressgolem", "fortress_golem"), false);
    }

    @Override
    public ResourceLocation getTextureResource(FortressGolemEntity animatable) {
        return TIER_TEXTURES[animatable.getTier().ordinal()];
    }

    @Override
    public void setCustomAnimations(FortressGolemEntity animatable, long instanceId,
                                    AnimationState<FortressGolemEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        if (animatable.getPortalPhase() != PortalPhase.NONE) {
            return; // no head tracking during a portal phase
        }
        CoreGeoBone head = getAnimationProcessor().getBone("head");
        EntityModelData data = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
        if (head != null && data != null) {
            head.setRotX(head.getRotX() + data.headPitch() * 0.017453292F);
            head.setRotY(head.getRotY() + data.netHeadYaw() * 0.017453292F);
        }
    }
}
