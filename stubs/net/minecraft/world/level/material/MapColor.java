// Stand-in for Minecraft's MapColor, written from this mod's calls; not the real class.
package net.minecraft.world.level.material;

/** A map colour: an id and an RGB value. */
public class MapColor {
    public static final MapColor f_283818_ = new MapColor(6, 0xA7A7A7);   // METAL
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);  // STONE
    public static final MapColor f_283757_ = new MapColor(15, 0xD87F33);  // COLOR_ORANGE
    public static final MapColor f_283772_ = new MapColor(18, 0xE5E533); // COLOR_YELLOW
    public static final MapColor f_283889_ = new MapColor(25, 0x334CB2); // COLOR_BLUE
    public static final MapColor f_283927_ = new MapColor(29, 0x191919); // COLOR_BLACK
    public static final MapColor f_283942_ = new MapColor(30, 0xFAEE4D); // GOLD

    public final int f_283805_; // id
    public final int f_283871_; // col

    public MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
    }
}
