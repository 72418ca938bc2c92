// Stand-in for Minecraft's net.minecraft.client.renderer.entity.VindicatorRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class VindicatorRenderer extends MobRenderer<Vindicator, EntityModel<Vindicator>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/illager/vindicator.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "vindicator"), "main");

    public VindicatorRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<Vindicator>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Vindicator entity) { return TEXTURE; }
}
