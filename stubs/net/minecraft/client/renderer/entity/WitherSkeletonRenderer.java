// Stand-in for Minecraft's net.minecraft.client.renderer.entity.WitherSkeletonRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;

public class WitherSkeletonRenderer extends SkeletonRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/skeleton/wither_skeleton.png");

    public WitherSkeletonRenderer(EntityRendererProvider.Context context) {
        // Only the body layer is passed; Minecraft also passes inner and outer armour layers.
        super(context, new ModelLayerLocation(new ResourceLocation("minecraft", "wither_skeleton"), "main"));
    }

    @Override
    public ResourceLocation m_5478_(AbstractSkeleton entity) { return TEXTURE; }

    @Override
    protected void m_7546_(AbstractSkeleton entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) {
        poseStack.scale(1.2f, 1.2f, 1.2f);
    }
}
