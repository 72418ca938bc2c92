// Stand-in for Minecraft's net.minecraft.client.renderer.entity.CaveSpiderRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.CaveSpider;

public class CaveSpiderRenderer extends SpiderRenderer<CaveSpider> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider/cave_spider.png");

    public CaveSpiderRenderer(EntityRendererProvider.Context context) {
        super(context, new ModelLayerLocation(new ResourceLocation("minecraft", "cave_spider"), "main"));
        this.f_114477_ = 0.56f;
    }

    @Override
    protected void m_7546_(CaveSpider entity, PoseStack poseStack, float partialTick) {
        poseStack.scale(0.7f, 0.7f, 0.7f);
    }

    @Override
    public ResourceLocation m_5478_(CaveSpider entity) { return TEXTURE; }
}
