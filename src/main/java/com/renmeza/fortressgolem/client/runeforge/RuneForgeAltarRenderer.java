/*
 * Draws the animated altar model through GeckoLib, then adds extra geometry that depends on the
 * altar's state. renderFinal works from one clock, the level's game time plus partialTick, and
 * shows the tilted plan item when a plan is set, calls renderRitual while a ritual runs, shows the
 * finished result with a pulsing ring, and shows a floating text panel when none of the others
 * apply and the player is looking at the altar or one of its pillars. renderRitual times its
 * effects from ticks since the ritual start against the altar's phase boundaries gatherEnd,
 * beamsEnd, orbitEnd and mergeEnd. SHAKEN is static, shared by every altar this renderer draws.
 */
package com.renmeza.fortressgolem.client.runeforge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.renmeza.fortressgolem.client.ClientShake;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RuneType;
import com.renmeza.fortressgolem.runeforge.RuneForgeAltarBlockEntity;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;
import com.renmeza.fortressgolem.runeforge.RunePillarBlockEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/** Animated Rune Forge renderer — displayed plan, the ritual, overlay panel, result ring. */
public class RuneForgeAltarRenderer extends GeoBlockRenderer<RuneForgeAltarBlockEntity> {

    /** Ritual start of the last shake per altar, so each ritual shakes only once across repaints. */
    private static final Map<RuneForgeAltarBlockEntity, Long> SHAKEN = new WeakHashMap<>();

    public RuneForgeAltarRenderer(BlockEntityRendererProvider.Context context) {
        // Loads the default block model for the rune_forge_altar resource and adds a glowing layer
        // on top of it.
        super(new DefaultedBlockGeoModel<RuneForgeAltarBlockEntity>(
                new ResourceLocation("fortressgolem", "rune_forge_altar")));
        addRenderLayer(new AutoGlowingGeoLayer<RuneForgeAltarBlockEntity>(this));
    }

    @Override
    public boolean m_5932_(RuneForgeAltarBlockEntity pBlockEntity) {
        return true;
    }

    @Override
    public void renderFinal(PoseStack poseStack, RuneForgeAltarBlockEntity altar, BakedGeoModel model,
                            MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick,
                            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The model is drawn first; everything below is drawn in the same block-local pose, after
        // it.
        super.renderFinal(poseStack, altar, model, bufferSource, buffer, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
        Minecraft mc = Minecraft.m_91087_();
        // Without a client level there is no clock, so only the model is drawn.
        if (mc.f_91073_ == null) return;
        float time = mc.f_91073_.m_46467_() + partialTick;

        // ---- the displayed plan, lying tilted on top of the altar ----
        if (!altar.getPlan().m_41619_()) {
            // Each item is drawn inside a push and pop so its translate, rotate and scale stay out
            // of the later effects.
            poseStack.m_85836_();
            poseStack.m_85837_(0.5, 1.0, 0.5);
            // tilt the plan back
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-67.5F));
            poseStack.m_85841_(0.55f, 0.55f, 0.55f);
            mc.m_91291_().m_269128_(altar.getPlan(), ItemDisplayContext.FIXED, 15728880,
                    OverlayTexture.f_118083_, poseStack, bufferSource, mc.f_91073_, 0);
            poseStack.m_85849_();
        }

        if (altar.inRitual()) {
            renderRitual(altar, time, poseStack, bufferSource);
        }

        // ---- the finished result, rising, bobbing and spinning ----
        if (!altar.getResult().m_41619_()) {
            // since counts ticks after the result appeared, so the rise term min(1, since/10)*0.3
            // lifts the item 0.3 over its first 10 ticks, for example 0.15 at since 5, on top of a
            // base of 1.7 and a bob of 0.08.
            float since = time - altar.getResultAt();
            poseStack.m_85836_();
            poseStack.m_85837_(0.5, 1.7 + Math.sin(time * 0.1f) * 0.08 + Math.min(1f, since / 10f) * 0.3, 0.5);
            // The item turns 4 degrees per tick of game time.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 4f));
            poseStack.m_85841_(0.9f, 0.9f, 0.9f);
            mc.m_91291_().m_269128_(altar.getResult(), ItemDisplayContext.GROUND, 15728880,
                    OverlayTexture.f_118083_, poseStack, bufferSource, mc.f_91073_, 0);
            poseStack.m_85849_();
            // soft cyan pulsing ring on top of the altar
            VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110502_());
            Matrix4f m = poseStack.m_85850_().m_252922_();
            BeamDrawer.ring(vc, m, new Vec3(0.5, 1.05, 0.5), 0.7f + (float) Math.sin(time * 0.2f) * 0.05f,
                    0.04f, 24, 0.5f, 1.0f, 1.0f, 0.6f);
        }

        // ---- the overlay panel, only while looking at a planned altar ----
        if (!altar.inRitual() && altar.getResult().m_41619_() && !altar.getPlan().m_41619_()
                && lookedAt(altar)) {
            // The panel is only for a planned altar that is idle, with no ritual running and no
            // result waiting.
            renderPanel(altar, poseStack, bufferSource, mc);
        }
    }

    /**
     * True when the crosshair's block is the altar itself, or a RunePillarBlockEntity exactly 3
     * blocks away on the larger of the x and z offsets, with y ignored. For an altar at
     * (10,64,10), a pillar at (13,70,8) counts because max(3,2)=3, and one at (14,64,10) does not.
     */
    private boolean lookedAt(RuneForgeAltarBlockEntity altar) {
        HitResult hit = Minecraft.m_91087_().f_91077_;
        // Misses and entity hits never count.
        if (!(hit instanceof BlockHitResult b) || hit.m_6662_() != HitResult.Type.BLOCK) return false;
        BlockPos p = b.m_82425_();
        return p.equals(altar.m_58899_()) || (altar.m_58904_() != null
                && altar.m_58904_().m_7702_(p) instanceof RunePillarBlockEntity pillar
                && Math.max(Math.abs(p.m_123341_() - altar.m_58899_().m_123341_()),
                Math.abs(p.m_123343_() - altar.m_58899_().m_123343_())) == 3);
    }

    // ---- the ritual ----

    private void renderRitual(RuneForgeAltarBlockEntity altar, float time, PoseStack poseStack,
                              MultiBufferSource bufferSource) {
        // t is in ticks since this ritual began, the same scale as the phase boundaries; all
        // positions below are relative to the altar block.
        float t = time - altar.getRitualStart();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110502_());
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Vec3 top = new Vec3(0.5, 2.1, 0.5);
        BlockPos origin = altar.m_58899_();

        // The order of this list sets which pillar's beam starts first.
        List<BlockPos> used = altar.usedPillars();

        // colored beams growing from each used pillar toward the top, staggered per pillar
        if (t >= altar.gatherEnd() && t < altar.orbitEnd()) {
            // The beam window from gatherEnd to beamsEnd is shared out evenly with integer
            // division. For a window of 40 and 4 pillars span is 10, so pillar i starts at
            // gatherEnd+10i; both max calls keep an empty list or a short window from dividing by
            // zero or giving span 0.
            int span = Math.max(1, (altar.beamsEnd() - altar.gatherEnd()) / Math.max(1, used.size()));
            for (int i = 0; i < used.size(); i++) {
                float on = (t - altar.gatherEnd() - i * span);
                if (on < 0) continue;
                BlockPos p = used.get(i);
                // The colour comes from the pillar's rune type; if the level is gone or the block
                // is no longer a pillar, the beam falls back to a pale cyan.
                RuneType type = altar.m_58904_() != null
                        && altar.m_58904_().m_7702_(p) instanceof RunePillarBlockEntity pillar
                        ? pillar.runeType() : null;
                float r = type == null ? 0.4f : type.red();
                float g = type == null ? 0.9f : type.green();
                float b = type == null ? 1.0f : type.blue();
                // Each beam reaches full length 6 ticks after it starts.
                float grow = Mth.m_14036_(on / 6f, 0f, 1f);
                // Pillar position turned into altar-local space, 1.3 above the pillar block's
                // base, so it lines up with the matrix taken from the altar's pose.
                Vec3 from = new Vec3(p.m_123341_() - origin.m_123341_() + 0.5,
                        p.m_123342_() - origin.m_123342_() + 1.3, p.m_123343_() - origin.m_123343_() + 0.5);
                Vec3 to = from.m_165921_(top, grow);
                // pulse swings from 0.3 to 1.0, and the +i offset puts neighbouring beams out of
                // step; width then runs from 0.079 to 0.1 and alpha from 0.365 to 0.75.
                float pulse = 0.65f + 0.35f * (float) Math.sin(time * 0.6f + i);
                BeamDrawer.beam(vc, m, from, to, 0.07f + 0.03f * pulse, r, g, b, 0.55f * pulse + 0.2f);
            }
        }

        // the energy lattice spreading on the ground around the altar
        if (t >= altar.beamsEnd() && t < altar.mergeEnd()) {
            // f grows from 0 to 1 over the first 10 ticks of this phase, so five ticks in the
            // rings have radii 1.8 and 1.3 instead of 3.6 and 2.6.
            float f = Mth.m_14036_((t - altar.beamsEnd()) / 10f, 0f, 1f);
            Vec3 c = new Vec3(0.5, 0.06, 0.5);
            BeamDrawer.ring(vc, m, c, 3.6f * f, 0.06f, 48, 0.4f, 0.95f, 1.0f, 0.7f);
            BeamDrawer.ring(vc, m, c, 2.6f * f, 0.04f, 40, 0.75f, 0.5f, 1.0f, 0.6f);
            // the lattice strut-lines
            for (int i = 0; i < 6; i++) {
                // Six struts 60 degrees apart; outer ends turn at +0.05 radians per tick and inner
                // ends at -0.07, offset by 0.5 radians, so the lattice keeps twisting.
                double a1 = time * 0.05f + i * Math.PI / 3;
                double a2 = -time * 0.07f + i * Math.PI / 3 + 0.5;
                Vec3 p1 = c.m_82520_(Math.cos(a1) * 3.6f * f, 0, Math.sin(a1) * 3.6f * f);
                Vec3 p2 = c.m_82520_(Math.cos(a2) * 2.6f * f, 0, Math.sin(a2) * 2.6f * f);
                BeamDrawer.beam(vc, m, p1, p2, 0.025f, 0.6f, 0.9f, 1.0f, 0.5f);
            }
        }

        // widening rings around the top as the orbit closes
        if (t >= altar.orbitEnd() - 10 && t < altar.mergeEnd()) {
            // Ramps over the last 10 ticks before orbitEnd, widening each ring from 0.25 to 0.65;
            // the three rings sit at heights 1.8, 2.1 and 2.4 around top.
            float f = Mth.m_14036_((t - (altar.orbitEnd() - 10)) / 10f, 0f, 1f);
            for (int i = 0; i < 3; i++) {
                BeamDrawer.ring(vc, m, top.m_82520_(0, -0.3 + i * 0.3, 0), 0.25f + f * 0.4f,
                        0.08f, 20, 0.8f, 1.0f, 1.0f, 0.8f);
            }
            // one-time light shake per ritual once the orbit ends, for nearby players
            Long last = SHAKEN.get(altar);
            // Comparing against the stored ritual start lets a later ritual on the same altar
            // shake again while repaints of the current one do nothing; the weak keys let unloaded
            // altars drop out of the map.
            if (t >= altar.orbitEnd() && (last == null || last != altar.getRitualStart())) {
                SHAKEN.put(altar, altar.getRitualStart());
                Minecraft mc = Minecraft.m_91087_();
                // Only the local player, and only when the 256 check on its distance to the
                // altar's centre passes.
                if (mc.f_91074_ != null && mc.f_91074_.m_20238_(Vec3.m_82512_(origin)) < 256.0) {
                    ClientShake.add(0.8f, 12);
                }
            }
        }
    }

    // ---- overlay panel ----

    private void renderPanel(RuneForgeAltarBlockEntity altar, PoseStack poseStack,
                             MultiBufferSource bufferSource, Minecraft mc) {
        PlanType plan = altar.planType();
        RuneForgingRecipe recipe = altar.recipe();
        // Any missing piece hides the panel instead of drawing part of it.
        if (plan == null || recipe == null || mc.f_91074_ == null || altar.m_58904_() == null) return;

        // Counts rune types across every pillar found around the altar, not just the ones a ritual
        // would use, so the panel reflects the whole layout.
        List<RunePillarBlockEntity> pillars = RuneForgeAltarBlockEntity.pillars(altar.m_58904_(), altar.m_58899_());
        Map<RuneType, Integer> have = new EnumMap<>(RuneType.class);
        for (RunePillarBlockEntity p : pillars) {
            RuneType t = p.runeType();
            if (t != null) have.merge(t, 1, Integer::sum);
        }

        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237110_("item.fortressgolem.rune_plan.named", plan.displayName())
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // More pillars than the recipe needs still passes.
        boolean pillarsOk = pillars.size() >= recipe.pillars();
        lines.add(mark(pillarsOk).m_7220_(Component.m_237110_("panel.fortressgolem.forge.pillars",
                pillars.size(), recipe.pillars())));
        for (var e : recipe.runeCounts().entrySet()) {
            int n = have.getOrDefault(e.getKey(), 0);
            // A rune count is marked as met only on an exact match, so having 3 where 2 are needed
            // shows a red 3/2.
            lines.add(mark(n == e.getValue()).m_7220_(Component.m_237113_(n + "/" + e.getValue() + " "))
                    .m_7220_(e.getKey().displayName()));
        }
        // Surplus per type, including types the recipe never names; with 3 of one needed type
        // where 2 are required, plus 1 of an unlisted type, extra is 2.
        int extra = 0;
        for (var e : have.entrySet()) extra += Math.max(0, e.getValue()
                - recipe.runeCounts().getOrDefault(e.getKey(), 0));
        if (extra > 0) lines.add(mark(false).m_7220_(Component.m_237110_("panel.fortressgolem.forge.extra", extra)));

        Inventory inv = mc.f_91074_.m_150109_();
        for (RuneForgingRecipe.Material mat : recipe.materials()) {
            int n = 0;
            // Sums stack sizes over every inventory slot whose stack passes the ingredient test.
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (mat.ingredient().test(s)) n += s.m_41613_();
            }
            ItemStack[] items = mat.ingredient().m_43908_();
            // The label uses the first item the ingredient lists, or ? when it lists none.
            Component name = items.length > 0 ? items[0].m_41786_() : Component.m_237113_("?");
            // A material is also marked met when the player's ability field f_35937_ is set, and
            // the shown count is capped at the required amount.
            lines.add(mark(n >= mat.count() || mc.f_91074_.m_150110_().f_35937_)
                    .m_7220_(Component.m_237113_(Math.min(n, mat.count()) + "/" + mat.count() + " "))
                    .m_7220_(name));
        }
        lines.add(Component.m_237115_("panel.fortressgolem.forge.hint")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // draw as world-space text facing the camera
        Font font = mc.f_91062_;
        poseStack.m_85836_();
        // Rows run downward 0.22 blocks each, 10 font units at scale 0.022, so raising the top by
        // 0.11 per line keeps the panel centred near 2.2; six lines span 2.86 down to 1.54.
        poseStack.m_85837_(0.5, 2.2 + lines.size() * 0.11, 0.5);
        // Applies the camera's orientation so the text always faces the viewer.
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        float scale = 0.022f;
        // The negative x and y scale turn font space into world space so the text reads upright
        // and not mirrored.
        poseStack.m_85841_(-scale, -scale, scale);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        int y = 0;
        for (Component line : lines) {
            // Each line is centred on the altar by shifting it left by half its width.
            float x = -font.m_92852_(line) / 2f;
            // SEE_THROUGH keeps the panel readable behind blocks; the 0x66000000 background is a
            // translucent black backing.
            font.m_272077_(line, x, y, 0xFFFFFF, false, m, bufferSource, Font.DisplayMode.SEE_THROUGH,
                    0x66000000, 15728880);
            y += 10;
        }
        poseStack.m_85849_();
    }

    private static MutableComponent mark(boolean ok) {
        // A green check or a red cross, each followed by a space, put in front of the line it
        // marks.
        return Component.m_237113_(ok ? "\u2714 " : "\u2718 ").m_130940_(ok ? ChatFormatting.GREEN : ChatFormatting.RED);
    }
}
