// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture, written from this mod's calls; not the real class.
package net.minecraft.client.renderer;

import net.minecraft.world.level.dimension.DimensionType;

/** Light level helpers: packing block/sky light and the brightness curve. */
public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;
    public static final int f_173040_ = FULL_BRIGHT;
    public static final int FULL_SKY = 15728640;
    public static final int FULL_BLOCK = 240;

    /** Brightness 0..1 of a light level 0..15: f / (4 - 3f), for a dimension without ambient light. */
    public static float getBrightness(DimensionType dimension, int level) {
        float f = level / 15f;
        return f / (4f - 3f * f);
    }

    public static float m_234316_(DimensionType dimension, int level) { return getBrightness(dimension, level); }

    public static int pack(int blockLight, int skyLight) { return blockLight << 4 | skyLight << 20; }
    public static int m_109885_(int blockLight, int skyLight) { return pack(blockLight, skyLight); }

    public static int block(int packed) { return packed >> 4 & 0xFFFF; }
    public static int m_109883_(int packed) { return block(packed); }

    public static int sky(int packed) { return packed >> 20 & 0xFFFF; }
    public static int m_109894_(int packed) { return sky(packed); }
}
