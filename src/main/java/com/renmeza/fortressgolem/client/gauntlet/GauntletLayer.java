/*
 * Draws both gauntlets on the third-person player model for every visible player holding them,
 * following the arm parts the parent model posed this frame, including the angles set by
 * applyPose. The player is passed on so GauntletModel can add an elbow bend while an animation
 * plays.
 */
package com.renmeza.fortressgolem.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.renmeza.fortressgolem.item.gauntlet.RunicGauntletsItem;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** Renders the Runic Gauntlets on the player model's arms. */
public class GauntletLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public GauntletLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
        // Invisible players or players without the gauntlets get nothing drawn.
        if (player.m_20145_() || !RunicGauntletsItem.isHolding(player)) return;
        PlayerModel<AbstractClientPlayer> model = this.m_117386_();
        GauntletModel.render(poseStack, buffers, light, true, model.f_102811_, player);
        GauntletModel.render(poseStack, buffers, light, false, model.f_102812_, player);
    }
}
