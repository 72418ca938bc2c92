// Stand-in for Minecraft's net.minecraft.client.renderer.entity.BlazeRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class BlazeRenderer extends MobRenderer<Blaze, EntityModel<Blaze>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/blaze.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "blaze"), "main");

    public BlazeRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<Blaze>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Blaze entity) { return TEXTURE; }
}
