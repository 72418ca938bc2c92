// Stand-in for Minecraft's net.minecraft.client.renderer.entity.MagmaCubeRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class MagmaCubeRenderer extends MobRenderer<MagmaCube, EntityModel<MagmaCube>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/slime/magmacube.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "magma_cube"), "main");

    public MagmaCubeRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<MagmaCube>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(MagmaCube entity) { return TEXTURE; }
}
