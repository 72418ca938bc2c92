// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

/** A named vertex layout; only its name is kept. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }

    public enum Mode {
        TRIANGLES, QUADS
    }
}
