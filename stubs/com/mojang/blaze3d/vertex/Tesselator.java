// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator, written from this mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(256);

    public static Tesselator getInstance() { return INSTANCE; }

    public static Tesselator m_85913_() { return getInstance(); }

    public BufferBuilder getBuilder() { return builder; }

    public BufferBuilder m_85915_() { return getBuilder(); }
}
