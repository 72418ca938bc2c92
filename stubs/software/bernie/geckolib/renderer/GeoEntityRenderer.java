// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer, written from this mod's calls; not the real class.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renderer for GeckoLib entities. Drawing the entity (m_7392_) runs the GeoRenderer steps: the
 * model's animations are run with the entity's walk speed and head angles, then the layers and
 * renderFinal are called; nothing reaches the screen.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public long getInstanceId(T animatable) {
        return animatable.m_19879_();
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return getTextureLocation(animatable);
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return GeoRenderer.super.getTextureLocation(animatable);
    }

    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource,
                                    float partialTick) {
        return GeoRenderer.super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return GeoRenderer.super.getRenderColor(animatable, partialTick, packedLight);
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        this.animatable = entity;
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource,
                          @Nullable VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
        this.animatable = animatable;
        scaleModelForRender(scaleWidth, scaleHeight, poseStack, animatable, model, isReRender, partialTick,
                packedLight, packedOverlay);
    }

    /** Turns the pose to the body's yaw and, on the main pass, runs the animations. */
    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                               MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                               float partialTick, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        LivingEntity living = animatable instanceof LivingEntity l ? l : null;
        // Unlike GeckoLib and vanilla, which use a wrapping rotLerp for yaw, this lerp is plain. A
        // body yaw going from 179 to -179 at partialTick 0.5 gives 0 here instead of about 180.
        float bodyYaw = living != null ? lerp(partialTick, living.f_20884_, living.f_20883_) : animatable.m_146908_();
        float headYaw = living != null ? lerp(partialTick, living.f_20886_, living.f_20885_) : bodyYaw;
        float netHeadYaw = headYaw - bodyYaw;
        float headPitch = lerp(partialTick, animatable.f_19860_, animatable.m_146909_());
        float ageInTicks = animatable.f_19797_ + partialTick;
        applyRotations(animatable, poseStack, ageInTicks, bodyYaw, partialTick);
        if (!isReRender) {
            float limbSwingAmount = 0;
            boolean moving;
            if (living != null) {
                limbSwingAmount = Math.min(1f, living.f_267362_.m_267731_());
                moving = !(limbSwingAmount > -0.15f && limbSwingAmount < 0.15f);
            } else {
                Vec3 motion = animatable.m_20184_();
                moving = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 1.0E-6;
            }
            // Baby state is not asked of the entity here (the mod has no baby GeckoLib mobs).
            AnimationState<T> state = new AnimationState<>(animatable, 0, limbSwingAmount, partialTick, moving);
            // The state above gets 0 as limb swing, whereas GeckoLib passes the entity's
            // walk-animation position there.
            state.setData(DataTickets.TICK, animatable.getTick(animatable));
            state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(
                    animatable.m_20159_(), false, -wrapDegrees(netHeadYaw), -headPitch));
            this.model.handleAnimations(animatable, getInstanceId(animatable), state);
        }
        // Nothing is drawn. GeckoLib draws the bones after running the animations, and this stub
        // leaves that step out.
        poseStack.m_85849_();
    }

    /** Turns the pose to face the body's yaw; subclasses add tilts and such. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick) {
        // Only the yaw turn is applied here. GeckoLib's applyRotations also tips a dying mob over
        // and handles sleeping poses, as vanilla living-entity renderers do.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - rotationYaw));
    }

    private static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }
}
