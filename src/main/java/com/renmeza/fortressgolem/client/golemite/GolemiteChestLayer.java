/*
 * Draws an animated portal on the player's chest when the chest slot holds either of two mod items
 * and player.m_20145_() is false. It follows the body part of the parent model, scales to model
 * pixels and picks one of sixteen vertically stacked frames from the entity age. It then emits a
 * bright quad and a slightly larger halo quad with pulsing alpha, each into its own render type
 * and each double-sided.
 */
package com.renmeza.fortressgolem.client.golemite;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Renders the swirling portal on the player's chest while the Golemite Chestplate or Eclipse Wings are worn. */
public class GolemiteChestLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation PORTAL =
            new ResourceLocation("fortressgolem", "textures/entity/golemite_chest_portal.png");
    /**
     * The texture is read as FRAMES equal slices stacked along v.
     */
    private static final int FRAMES = 16;

    // Quad just in front of the chest.
    private static final float X0 = -2.5f, X1 = 2.5f, Y0 = 2.5f, Y1 = 8.33f, Z = -3.03f;

    public GolemiteChestLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // The check runs before the pose is pushed, so the early return leaves the stack balanced.
        if (player.m_20145_()
                || (!chest.m_150930_(ModItems.GOLEMITE_CHESTPLATE.get()) && !chest.m_150930_(ModItems.ECLIPSE_WINGS.get()))) {
            return;
        }

        poseStack.m_85836_();
        // Following the body part's transform keeps the quad on the torso as it moves; the 1/16
        // scale lets X0 through Z be given in model pixels.
        this.m_117386_().f_102810_.m_104299_(poseStack);
        poseStack.m_85841_(1 / 16f, 1 / 16f, 1 / 16f);

        // Step through the 16 stacked frames so the portal "swirls" in place.
        float time = ageInTicks / 2f;
        // The cast applies before %, so the time is floored first. Example: ageInTicks 37 gives
        // time 18.5, frame 18 % 16 = 2, v0 0.125 and v1 0.1875, and each frame lasts two ticks.
        int frame = (int) time % FRAMES;
        float v0 = (float) frame / FRAMES;
        float v1 = (float) (frame + 1) / FRAMES;

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        // Bright pass: the portal is emissive.
        quad(buffers.m_6299_(RenderType.m_234338_(PORTAL)), pose, normal, v0, v1, 1f);
        // Slightly larger, pulsing glow pass.
        float haloAlpha = 0.55f + 0.25f * (float) Math.sin(ageInTicks * 0.15f);
        // The sine term keeps the halo alpha between 0.3 and 0.8.
        quadHalo(buffers.m_6299_(RenderType.m_110488_(PORTAL)), pose, normal, v0, v1, haloAlpha);

        // Must match the push above, or the body transform and scale would leak into layers drawn
        // after this one.
        poseStack.m_85849_();
    }

    // Both quads are emitted front and back so they show from either side.
    private static void quad(VertexConsumer vc, Matrix4f m, Matrix3f n, float v0, float v1, float a) {
        // The second group of four repeats the corners in reverse order, flipping the winding for
        // the back face.
        vc(vc, m, n, X0, Y0, Z, 0, v0, a);
        vc(vc, m, n, X0, Y1, Z, 0, v1, a);
        vc(vc, m, n, X1, Y1, Z, 1, v1, a);
        vc(vc, m, n, X1, Y0, Z, 1, v0, a);
        vc(vc, m, n, X1, Y0, Z, 1, v0, a);
        vc(vc, m, n, X1, Y1, Z, 1, v1, a);
        vc(vc, m, n, X0, Y1, Z, 0, v1, a);
        vc(vc, m, n, X0, Y0, Z, 0, v0, a);
    }

    private static void quadHalo(VertexConsumer vc, Matrix4f m, Matrix3f n, float v0, float v1, float a) {
        // The halo extends 0.35 pixels past each edge, making it 5.7 by 6.53 against 5 by 5.83. It
        // sits 0.02 further out on z, so the two surfaces never share the same depth.
        float grow = 0.35f;
        vc(vc, m, n, X0 - grow, Y0 - grow, Z - 0.02f, 0, v0, a);
        vc(vc, m, n, X0 - grow, Y1 + grow, Z - 0.02f, 0, v1, a);
        vc(vc, m, n, X1 + grow, Y1 + grow, Z - 0.02f, 1, v1, a);
        vc(vc, m, n, X1 + grow, Y0 - grow, Z - 0.02f, 1, v0, a);
        vc(vc, m, n, X1 + grow, Y0 - grow, Z - 0.02f, 1, v0, a);
        vc(vc, m, n, X1 + grow, Y1 + grow, Z - 0.02f, 1, v1, a);
        vc(vc, m, n, X0 - grow, Y1 + grow, Z - 0.02f, 0, v1, a);
        vc(vc, m, n, X0 - grow, Y0 - grow, Z - 0.02f, 0, v0, a);
    }

    private static void vc(VertexConsumer vc, Matrix4f m, Matrix3f n,
                           float x, float y, float z, float u, float v, float a) {
        // Color is white and only alpha varies. The light value is a fixed constant instead of the
        // layer's incoming light, so brightness ignores the surroundings, and the normal is the
        // same for both windings.
        vc.m_252986_(m, x, y, z)
                .m_85950_(1f, 1f, 1f, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(n, 0f, 0f, -1f)
                .m_5752_();
    }
}
