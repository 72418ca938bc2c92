// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import net.minecraft.world.level.dimension.DimensionType;

/** Light level helpers: packing block/sky light and the brightness curve. */
public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    /** Brightness 0..1 of a light level 0..15: f / (4 - 3f), for a dimension without ambient light. */
    public static float getBrightness(DimensionType dimension, int level) {
        float f = level / 15f;
        return f / (4f - 3f * f);
    }

    public static float m_234316_(DimensionType dimension, int level) { return getBrightness(dimension, level); }
}
