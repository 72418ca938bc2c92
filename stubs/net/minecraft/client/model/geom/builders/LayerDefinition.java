// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh with its texture size; bakeRoot builds a fresh ModelPart tree each time. */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int texWidth, texHeight;

    private LayerDefinition(MeshDefinition mesh, int texWidth, int texHeight) {
        this.mesh = mesh;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }

    public static LayerDefinition create(MeshDefinition mesh, int texWidth, int texHeight) {
        return new LayerDefinition(mesh, texWidth, texHeight);
    }

    public static LayerDefinition m_171565_(MeshDefinition mesh, int texWidth, int texHeight) {
        return create(mesh, texWidth, texHeight);
    }

    public ModelPart bakeRoot() { return mesh.getRoot().bake(texWidth, texHeight); }
    public ModelPart m_171564_() { return bakeRoot(); }
}
