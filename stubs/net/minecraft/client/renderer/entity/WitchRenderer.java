// Stand-in for Minecraft's net.minecraft.client.renderer.entity.WitchRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class WitchRenderer extends MobRenderer<Witch, EntityModel<Witch>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/witch.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "witch"), "main");

    public WitchRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<Witch>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Witch entity) { return TEXTURE; }
}
