// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ZombieRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.resources.ResourceLocation;

/** The vanilla renderer (its model baked from the humanoid mesh here); draws nothing. */
public class ZombieRenderer extends HumanoidMobRenderer<Zombie, HumanoidModel<Zombie>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
    static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "zombie"), "main");

    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(LAYER)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) { return TEXTURE; }
}
