// Stand-in for Minecraft's net.minecraft.client.renderer.entity.SpiderRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Spider;

/** The vanilla spider renderer (its model baked from the humanoid mesh here); draws nothing. */
public class SpiderRenderer<T extends Spider> extends MobRenderer<T, EntityModel<T>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider/spider.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "spider"), "main");

    public SpiderRenderer(EntityRendererProvider.Context context) {
        this(context, LAYER);
    }

    public SpiderRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context, new HumanoidModel<T>(context.m_174023_(layer)), 0.8f);
    }

    @Override
    public ResourceLocation m_5478_(T entity) { return TEXTURE; }
}
