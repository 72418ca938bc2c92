// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u = white flash (0..15), v = red hurt tint (3) or none (10). */
public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10);  // NO_OVERLAY

    public static int u(float whiteOverlayProgress) { return (int) (whiteOverlayProgress * 15f); }

    public static int v(boolean hurt) { return hurt ? 3 : 10; }

    public static int pack(int u, int v) { return u | v << 16; }
}
