/*
 * Renders the wings held by a WingStandBlockEntity above the block, turned to match the block's
 * FACING and bobbing and pulsing with the level tick plus partialTick. The pose stack is pushed,
 * translated, rotated and scaled, and then drawing is handed to EclipseWingsLayer.renderWings with
 * a display pose for the same time, a style from WingUpgrades and a glow factor. The final pop
 * restores the stack for later renderers.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.block.WingStandBlock;
import com.renmeza.fortressgolem.block.WingStandBlockEntity;
import com.renmeza.fortressgolem.item.WingUpgrades;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;

/**
 * Renders the stored pair of Eclipse Wings on a Wing Stand block, bobbing and
 * glowing with the level's game time.
 */
public class WingStandRenderer implements BlockEntityRenderer<WingStandBlockEntity> {

    /**
     * Uniform scale applied after the forward nudge, so that 0.12 offset is not scaled.
     */
    private static final float SCALE = 0.55F;

    public WingStandRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(WingStandBlockEntity stand, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        // Draws nothing for an empty stand or when no level is loaded.
        if (!stand.hasWings() || Minecraft.m_91087_().f_91073_ == null) return;
        float time = Minecraft.m_91087_().f_91073_.m_46467_() + partialTick;
        float yaw = stand.m_58900_().m_61143_(WingStandBlock.FACING).m_122435_();

        // Every push here must be matched by the pop at the end, or later block entities inherit
        // these transforms.
        pose.m_85836_();
        // Centres horizontally in the block at a fixed height, bobbing by 0.02 blocks either way.
        pose.m_85837_(0.5, 0.90625 + 0.02 * Mth.m_14031_(time * 0.05F), 0.5);
        // The rotation about this axis uses the negated facing angle from m_122435_.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // Nudge the wings forward so they don't clip into the stand.
        pose.m_85837_(0.0, 0.0, 0.12);
        pose.m_85841_(SCALE, SCALE, SCALE);
        // Glow swings between 0.5 and 1.0 at a slower rate than the bobbing.
        float glow = 0.75F + 0.25F * Mth.m_14031_(time * 0.08F);
        EclipseWingsLayer.renderWings(pose, buffers, light,
                EclipseWingsLayer.displayPose(time), WingUpgrades.style(stand.getWings()), glow);
        pose.m_85849_();
    }

    @Override
    public boolean m_5932_(WingStandBlockEntity stand) {
        return true;
    }
}
