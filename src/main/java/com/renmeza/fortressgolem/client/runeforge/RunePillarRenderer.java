/*
 * Draws the rune pillar's GeckoLib model and, when the pillar holds a rune, that rune as an item
 * floating and spinning above it. While the pillar is in a ritual with a loaded
 * RuneForgeAltarBlockEntity, renderFinal reads that altar's phase boundaries and moves the rune in
 * step with the altar's own effects: it rises during the gather-to-beams phase, then spirals in
 * toward the point 2.1 above the altar, where the altar renderer's beams converge. All positions
 * are pillar-local, so the altar's position is turned into an offset from this pillar.
 */
package com.renmeza.fortressgolem.client.runeforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.runeforge.RuneForgeAltarBlockEntity;
import com.renmeza.fortressgolem.runeforge.RunePillarBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Renders the rune floating above a pillar, and its motion toward the altar during a ritual. */
public class RunePillarRenderer extends GeoBlockRenderer<RunePillarBlockEntity> {

    public RunePillarRenderer(BlockEntityRendererProvider.Context context) {
        super(new DefaultedBlockGeoModel<RunePillarBlockEntity>(
                new ResourceLocation("fortressgolem", "rune_pillar")));
        addRenderLayer(new AutoGlowingGeoLayer<RunePillarBlockEntity>(this));
    }

    @Override
    public boolean m_5932_(RunePillarBlockEntity pBlockEntity) {
        return true;
    }

    @Override
    public void renderFinal(PoseStack poseStack, RunePillarBlockEntity pillar, BakedGeoModel model,
                            MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick,
                            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        super.renderFinal(poseStack, pillar, model, bufferSource, buffer, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);

        Minecraft mc = Minecraft.m_91087_();
        // Without a rune or a client level only the model is drawn.
        if (pillar.getRune().m_41619_() || mc.f_91073_ == null) return;
        float time = mc.f_91073_.m_46467_() + partialTick;

        // The bob is ±0.06, with its phase shifted by a value taken from the pillar's position so
        // neighbouring pillars do not bob in step.
        Vec3 base = new Vec3(0.5, 1.35 + Math.sin(time * 0.08 + pillar.m_58899_().hashCode()) * 0.06, 0.5);
        Vec3 at = base;
        float spin = time * 3.0f;
        float scale = 0.6f;

        // the rune's motion during a ritual
        if (pillar.inRitual() && pillar.getAltar() != null
                && mc.f_91073_.m_7702_(pillar.getAltar()) instanceof RuneForgeAltarBlockEntity altar) {
            // Uses the pillar's own copy of the ritual start, measured against the altar's phase
            // boundaries.
            float t = time - pillar.getRitualStart();
            // point above the altar, relative to this pillar
            BlockPos a = pillar.getAltar();
            BlockPos p = pillar.m_58899_();
            Vec3 center = new Vec3(a.m_123341_() - p.m_123341_() + 0.5,
                    a.m_123342_() - p.m_123342_() + 2.1,
                    a.m_123343_() - p.m_123343_() + 0.5);
            Vec3 risen = base.m_82520_(0, 0.9, 0);

            // Before gatherEnd the rune stays at base; from there to beamsEnd it rises 0.9 over 20
            // ticks and then holds.
            if (t >= altar.gatherEnd() && t < altar.beamsEnd()) {
                // lift gently off the pillar
                float f = Mth.m_14036_((t - altar.gatherEnd()) / 20f, 0f, 1f);
                at = base.m_165921_(risen, f);
            } else if (t >= altar.beamsEnd()) {
                // accelerating spiral in toward the point above the altar
                float f = Mth.m_14036_((t - altar.beamsEnd())
                        / Math.max(1f, altar.orbitEnd() - altar.beamsEnd()), 0f, 1f);
                // The risen position is turned into an angle and radius around the altar centre in
                // the horizontal plane, so the spiral starts exactly where the rise ended.
                double a0 = Math.atan2(risen.f_82481_ - center.f_82481_, risen.f_82479_ - center.f_82479_);
                double r0 = Math.hypot(risen.f_82479_ - center.f_82479_, risen.f_82481_ - center.f_82481_);
                // Squaring f makes the motion accelerate: the angle gains up to three full turns
                // and the radius shrinks toward 0.4, while height moves linearly. At f=0.5 the
                // rune has made three quarters of a turn and covered a quarter of the radius
                // change.
                double a1 = a0 + f * f * Math.PI * 6.0;           // accelerating spin
                double r1 = Mth.m_14139_(f * f, r0, 0.4);          // spiral inward
                double y1 = Mth.m_14139_(f, risen.f_82480_, center.f_82480_); // move to the center's height
                at = new Vec3(center.f_82479_ + Math.cos(a1) * r1, y1,
                        center.f_82481_ + Math.sin(a1) * r1);
                // Spin speeds up from 3 to 23 degrees per tick while the rune shrinks from 0.6 to
                // 0.4. After orbitEnd f stays at 1, so the rune holds still at radius 0.4, full
                // height and fast spin until the ritual ends.
                float s = t - altar.beamsEnd();
                float d = Math.max(1f, altar.orbitEnd() - altar.beamsEnd());
                spin = time * 3.0f + 20.0f * (s - f * d + f * f * d / 2f);
                scale = 0.6f - f * 0.2f;
            }
        }

        // Whichever position, spin and scale were chosen above are applied in one pushed pose and
        // dropped again after the item is drawn.
        poseStack.m_85836_();
        poseStack.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_85841_(scale, scale, scale);
        mc.m_91291_().m_269128_(pillar.getRune(), ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.f_118083_, poseStack, bufferSource, mc.f_91073_, 0);
        poseStack.m_85849_();
    }
}
