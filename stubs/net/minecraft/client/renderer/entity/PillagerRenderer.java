// Stand-in for Minecraft's net.minecraft.client.renderer.entity.PillagerRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class PillagerRenderer extends MobRenderer<Pillager, EntityModel<Pillager>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/illager/pillager.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "pillager"), "main");

    public PillagerRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<Pillager>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Pillager entity) { return TEXTURE; }
}
