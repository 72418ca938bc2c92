// Stand-in for GeckoLib's software.bernie.geckolib.core.object.Color, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.object;

/** A colour packed as ARGB in one int. */
public final class Color {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public static Color ofRGBA(int red, int green, int blue, int alpha) {
        return new Color(((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
    }

    /** Channels 0..1 (rounded to 0..255). */
    public static Color ofRGBA(float red, float green, float blue, float alpha) {
        return ofRGBA(channel(red), channel(green), channel(blue), channel(alpha));
    }

    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    public int getAlpha() { return argb >>> 24; }
    public int getRed() { return (argb >> 16) & 0xFF; }
    public int getGreen() { return (argb >> 8) & 0xFF; }
    public int getBlue() { return argb & 0xFF; }
    public float getAlphaFloat() { return getAlpha() / 255f; }
    public float getRedFloat() { return getRed() / 255f; }
    public float getGreenFloat() { return getGreen() / 255f; }
    public float getBlueFloat() { return getBlue() / 255f; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public String toString() {
        return String.format("Color[#%08X]", argb);
    }
}
