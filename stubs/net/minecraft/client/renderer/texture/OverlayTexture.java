// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u = white flash (0..15), v = red hurt tint (3) or none (10). */
public class OverlayTexture {
    public static final int NO_WHITE_U = 0;
    public static final int RED_OVERLAY_V = 3;
    public static final int WHITE_OVERLAY_V = 10;
    public static final int f_118083_ = pack(0, 10);  // NO_OVERLAY
    public static final int NO_OVERLAY = f_118083_;

    public static int u(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15f); }
    public static int m_118088_(float whiteOverlayProgress) { return u(whiteOverlayProgress); }

    public static int v(boolean hurt) { return hurt ? 3 : 10; }
    public static int m_118096_(boolean hurt) { return v(hurt); }

    public static int pack(int u, int v) { return u | v << 16; }
    public static int m_118093_(int u, int v) { return pack(u, v); }

    public static int pack(float u, boolean hurt) { return pack(u(u), v(hurt)); }
    public static int m_118090_(float u, boolean hurt) { return pack(u, hurt); }
}
