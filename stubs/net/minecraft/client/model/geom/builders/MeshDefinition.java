// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.MeshDefinition, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(CubeListBuilder.create(), PartPose.f_171404_);

    public MeshDefinition() {}

    public PartDefinition getRoot() { return root; }
    public PartDefinition m_171576_() { return root; }
}
