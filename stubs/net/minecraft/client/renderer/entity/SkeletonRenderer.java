// Stand-in for Minecraft's net.minecraft.client.renderer.entity.SkeletonRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class SkeletonRenderer extends HumanoidMobRenderer<AbstractSkeleton, HumanoidModel<AbstractSkeleton>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/skeleton/skeleton.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "skeleton"), "main");

    public SkeletonRenderer(EntityRendererProvider.Context context) {
        this(context, LAYER);
    }

    protected SkeletonRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context, new HumanoidModel<>(context.m_174023_(layer)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(AbstractSkeleton entity) { return TEXTURE; }
}
