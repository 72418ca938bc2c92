// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder, written from this mod's calls; not the real class.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects the cubes of one part; texOffs sets the texture corner for the boxes after it. */
public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs, yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }
    public static CubeListBuilder m_171558_() { return create(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    public CubeListBuilder m_171514_(int u, int v) { return texOffs(u, v); }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        // The mirror flag is not passed on here, unlike Minecraft, where cubes added after
        // mirror() come out mirrored.
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x, y, z, w, h, d, 0f));
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        // Only growX is used for all three axes, unlike Minecraft, which grows each axis by its
        // own amount.
        cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x, y, z, w, h, d, grow.growX));
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        return addBox(x, y, z, w, h, d, grow);
    }

    public List<ModelPart.Cube> cubes() { return new ArrayList<>(cubes); }
}
