// Stand-in for Minecraft's net.minecraft.client.renderer.FogRenderer, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

/** Fog set-up calls; nothing is drawn. */
public class FogRenderer {
    public static void setupNoFog() {}

    public static void m_109017_() { setupNoFog(); }

    public static void levelFogColor() {}

    public static void m_109036_() { levelFogColor(); }

    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
