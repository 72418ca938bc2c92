/*
 * Draws a spinning star item above a pedestal block entity, plus light effects timed from the
 * pedestal's activation tick. Each frame it computes an animation age: world game time plus
 * partial tick, minus the activation start. That age sets how far the star has risen, how far the
 * sky beam has come down, the pulsing ring, and how far the leyline reaches toward the portal
 * center. An open pedestal with no activation start keeps a fixed low hover and a faint ring. One
 * ItemStack is built lazily and reused.
 */
package com.renmeza.fortressgolem.client.abyss;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.abyss.LunarPedestalBlockEntity;
import com.renmeza.fortressgolem.client.runeforge.BeamDrawer;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Lunar Star (the item) hovers above the Lunar Pedestal. On activation the
 * star rises while a beam comes down from the sky onto it; a ley-beam then
 * connects the star to the portal; once open, a faint ring glows under the star.
 */
public class LunarPedestalRenderer implements BlockEntityRenderer<LunarPedestalBlockEntity> {

    /**
     * Built on the first draw and then shared by every pedestal this renderer instance draws.
     */
    private ItemStack star;

    public LunarPedestalRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(LunarPedestalBlockEntity pedestal, float pt, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a star or a loaded client level; the level also supplies the
        // game time below.
        if (!pedestal.hasStar() || mc.f_91073_ == null) return;

        if (star == null) star = new ItemStack(ModItems.LUNAR_STAR.get());
        float time = mc.f_91073_.m_46467_() + pt;

        // -1 means no animation. 999 lies past every timed window, so an open pedestal skips them
        // and takes the dormant branch. For example, activation at 1000 with time 1030.5 gives
        // anim 30.5.
        float anim = -1f;
        if (pedestal.getActivateStart() >= 0) anim = time - pedestal.getActivateStart();
        else if (pedestal.isOpen()) anim = 999f;

        // star rises 1.2 blocks over 20 ticks after activation
        double rise = anim < 0 ? 0 : Math.min(1.0, anim / 20f) * 1.2;
        // Open overrides the rise: anim 10 would give 0.6 blocks, but open pins it at 0.35.
        if (pedestal.isOpen()) rise = 0.35;

        // Adds a slow bob of at most 0.05 blocks up or down.
        Vec3 starCenter = new Vec3(0.5, 1.15 + rise + Math.sin(time * 0.07f) * 0.05, 0.5);

        // --- star item ---
        pose.m_85836_();
        pose.m_85837_(starCenter.f_82479_, starCenter.f_82480_, starCenter.f_82481_);
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 2.0f));
        pose.m_85841_(0.7f, 0.7f, 0.7f);
        mc.m_91291_().m_269128_(star, ItemDisplayContext.GROUND, 15728880, OverlayTexture.f_118083_,
                pose, buffers, mc.f_91073_, 0);
        pose.m_85849_();

        // --- beams & rings ---
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
        // Taken after the pop, so beams share the block-local frame that starCenter uses.
        Matrix4f mat = pose.m_85850_().m_252922_();
        // The window opens at tick 20, once the star has finished rising.
        if (anim >= 20 && anim < 110) {
            // At anim 35 this is 0.5, so the beam tip sits halfway down from 60 blocks up.
            float beamA = Mth.m_14036_((anim - 20) / 30f, 0f, 1f);
            // Fades over the last 10 ticks: anim 105 gives 0.5.
            float fade = anim > 100 ? 1f - (anim - 100) / 10f : 1f;
            // beam coming down from the sky towards the star
            Vec3 skyTop = starCenter.m_82520_(0, 60, 0);
            Vec3 skyEnd = skyTop.m_165921_(starCenter, beamA);
            BeamDrawer.beam(vc, mat, skyTop, skyEnd, 0.35f, 0.8f, 0.88f, 1f, 0.45f * fade);
            // ring below the star
            BeamDrawer.ring(vc, mat, starCenter.m_82520_(0, -0.4, 0), 0.6f + 0.1f * (float) Math.sin(time * 0.3f),
                    0.05f, 24, 0.85f, 0.9f, 1f, 0.6f * fade);
            // leyline to portal
            BlockPos portal = pedestal.getPortalCenter();
            if (anim >= 50 && portal != null) {
                BlockPos pp = pedestal.m_58899_();
                // Portal offset relative to this block, plus 0.5 to aim at the block center.
                Vec3 portalVec = new Vec3(portal.m_123341_() - pp.m_123341_() + 0.5,
                        portal.m_123342_() - pp.m_123342_() + 0.5, portal.m_123343_() - pp.m_123343_() + 0.5);
                Vec3 pStart = starCenter;
                // The leyline grows from the star to the portal between ticks 50 and 60.
                float reach = Mth.m_14036_((anim - 50) / 10f, 0f, 1f);
                Vec3 pEnd = pStart.m_165921_(portalVec, reach);
                BeamDrawer.beam(vc, mat, pStart, pEnd, 0.12f, 0.75f, 0.85f, 1f, 0.6f * fade);
            }
        } else if (pedestal.isOpen()) {
            // dormant gentle under-glow disc
            BeamDrawer.ring(vc, mat, starCenter.m_82520_(0, -0.35, 0), 0.45f, 0.03f, 20, 0.8f, 0.88f, 1f, 0.35f);
        }
    }

    @Override
    public boolean m_5932_(LunarPedestalBlockEntity be) { return true; }

    @Override
    public int m_142163_() { return 128; }
}
