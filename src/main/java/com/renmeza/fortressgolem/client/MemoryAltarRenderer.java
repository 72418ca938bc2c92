/*
 * Block-entity renderer that draws the altar's offering as a floating item, animated from the
 * level's clock relative to the time the offering began. One progress value, clamped to 0..1 over
 * 80 ticks, drives height, spin rate and size together. All three settle once progress reaches 1,
 * while the bob and spin go on.
 */
package com.renmeza.fortressgolem.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.block.MemoryAltarBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Floats the altar's offering above it with a bobbing spin; as the offering
 * progresses it rises higher, grows and spins faster.
 */
public class MemoryAltarRenderer implements BlockEntityRenderer<MemoryAltarBlockEntity> {

    private static final int FULL_BRIGHT = 0xF000F0;

    public MemoryAltarRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(MemoryAltarBlockEntity altar, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = altar.getOffering();
        // Nothing is drawn without an offering or a level, since the timing below reads the level.
        if (stack.m_41619_() || altar.m_58904_() == null) {
            return;
        }
        // Ticks since the offering started.
        float time = altar.m_58904_().m_46467_() - altar.getStartTime() + partialTick;
        // progress climbs 0→1 over four seconds (80 ticks).
        float progress = Mth.m_14036_(time / 80.0F, 0.0F, 1.0F);

        pose.m_85836_();
        // Centred on the block. At progress 0.5 the item sits 1.85 blocks up and reaches 2.55 at
        // full progress, plus a bob of ±0.05.
        pose.m_85837_(0.5, 1.15 + 1.4 * progress + Mth.m_14031_(time * 0.2F) * 0.05, 0.5);
        // Spin speeds up with progress.
        pose.m_252781_(Axis.f_252436_.m_252977_(time * (4.0F + 12.0F * progress)));
        // Scale goes from 0.6 at the start to 0.85 at full progress.
        float scale = 0.6F + 0.25F * progress;
        pose.m_85841_(scale, scale, scale);
        // Full-bright light is passed instead of the block's light, so the item looks lit whatever
        // its surroundings.
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED,
                FULL_BRIGHT, OverlayTexture.f_118083_, pose, buffers, altar.m_58904_(), 0);
        pose.m_85849_();
    }
}
