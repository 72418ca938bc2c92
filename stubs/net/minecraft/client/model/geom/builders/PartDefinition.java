// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.PartDefinition, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A part's cubes, pose and named children, baked into a ModelPart tree. */
public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.partPose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        return addOrReplaceChild(name, cubes, pose);
    }

    public ModelPart bake(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        for (Map.Entry<String, PartDefinition> e : children.entrySet()) {
            baked.put(e.getKey(), e.getValue().bake(texWidth, texHeight));
        }
        // The texture size never reaches these cubes, unlike Minecraft, which bakes each cube's
        // texture coordinates against it.
        ModelPart part = new ModelPart(cubes.cubes(), baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
