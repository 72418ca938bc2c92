// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * The layer definitions by location. Layers given to register, or recorded by Forge's
 * RegisterLayerDefinitions event, are baked from their definition; vanilla ("minecraft") layers that were not registered are baked from the
 * humanoid mesh (the player mesh for player layers), so models built on them find their parts.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition def = roots.get(location);
        if (def == null) {
            Supplier<LayerDefinition> registered =
                    EntityRenderersEvent.RegisterLayerDefinitions.layerDefinitions().get(location);
            if (registered != null) {
                def = registered.get();
                roots.put(location, def);
            }
        }
        if (def == null && location.getModel().toString().startsWith("minecraft:")) {
            def = vanilla(location);
            roots.put(location, def);
        }
        if (def == null) throw new IllegalArgumentException("No model for layer " + location);
        return def.bakeRoot();
    }

    public ModelPart m_171103_(ModelLayerLocation location) { return bakeLayer(location); }

    private static LayerDefinition vanilla(ModelLayerLocation location) {
        String layer = location.getLayer();
        boolean player = location.getModel().m_135815_().startsWith("player");
        if (layer.equals("inner_armor")) {
            return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5f), 0f), 64, 32);
        }
        if (layer.equals("outer_armor")) {
            return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0f), 64, 32);
        }
        if (player) {
            boolean slim = location.getModel().m_135815_().endsWith("slim");
            return LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, slim), 64, 64);
        }
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0f), 64, 64);
    }
}
