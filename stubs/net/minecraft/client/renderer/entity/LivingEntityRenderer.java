// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A model-based renderer with layers. render posts Forge's RenderLivingEvent.Pre (a cancel skips the
 * entity), scales, poses the model (setupAnim), "draws" it, runs each layer in the order added and
 * posts RenderLivingEvent.Post; no vertex reaches a screen.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;  // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();  // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }  // addLayer

    public List<RenderLayer<T, M>> layers() { return f_115291_; }

    @Override
    public M m_7200_() { return f_115290_; }  // getModel

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, poseStack, buffers, light))) return;
        poseStack.pushPose();
        m_7546_(entity, poseStack, partialTick);
        float age = entity.f_19797_ + partialTick;
        float swingAmount = Math.min(1f, entity.f_267362_.m_267731_());
        float pitch = entity.m_146909_();
        f_115290_.m_6973_(entity, 0f, swingAmount, age, 0f, pitch);
        RenderType type = m_7225_(entity, !entity.m_20145_(), false, false);
        if (type != null) {
            f_115290_.m_7695_(poseStack, buffers.m_6299_(type), light, m_115338_(entity, 0f), 1f, 1f, 1f, 1f);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffers, light, entity, 0f, swingAmount, partialTick, age, 0f, pitch);
        }
        poseStack.popPose();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, poseStack, buffers, light));
    }

    protected RenderType m_7225_(T entity, boolean visible, boolean translucent, boolean glowing) {  // getRenderType
        return visible ? RenderType.m_110458_(m_5478_(entity)) : null;
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {}  // scale

    /** Overlay coordinates: the white flash progress, red once the entity is dead. */
    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {  // getOverlayCoords
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(!entity.m_6084_()));
    }
}
