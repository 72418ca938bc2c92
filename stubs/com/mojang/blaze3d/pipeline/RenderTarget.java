// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderTarget, written from this mod's calls; not the real class.
package com.mojang.blaze3d.pipeline;

/** A frame buffer of a given size; binding does nothing. */
public class RenderTarget {
    public int f_83915_;  // width
    public int f_83916_;  // height

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }

    public void bindWrite(boolean setViewport) {}

    public void m_83947_(boolean setViewport) { bindWrite(setViewport); }
}
