// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The vanilla model layers the mod bakes (EntityModelSet builds them from the humanoid meshes). */
public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = main("player");  // PLAYER
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "inner_armor");  // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "outer_armor");  // PLAYER_OUTER_ARMOR
    public static final ModelLayerLocation PLAYER = f_171162_;
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main");
    }
}
